/*
 * Uploads a list of file paths one at a time to cloud storage and reports progress, per-file
 * completion, errors and the end of the batch to an UploadCallback. start() resets the counters
 * and adds up the sizes of local files. If any path needs uploading, it fetches an upload token,
 * key prefix and domain through UploadTokenConfig, then calls uploadFrom(0). Each successful file
 * calls uploadFrom(fileIndex + 1), so files go in list order and the chain stops at the first
 * error. Paths starting with either of two decrypted prefixes are not uploaded but are mapped to
 * themselves, and getResults() turns the collected mapping into a list.
 */
package app.upload.batch;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config.module.UploadTokenConfig;
import app.core.base.tracking.FileHasher;
import app.net.task.ResponseDispatcher;
import app.resources.ids.StringDecryptor;
import app.response.ApiResponse;
import app.upload.UploadConfig;

import org.json.JSONObject;

/**
 * T is used only by notifySuccess; the upload chain itself never produces a T.
 */
public class BatchUploader<T> {
    private static final String EMPTY_TEXT = "";
    //上传监听
    public UploadCallback<T> listener;
    /**
     * Sets the upload order and the index space used by uploadFrom; getResults walks this list in
     * the same order.
     */
    public List<String> paths;
    /*服务器返回key对应本地路径*/
    public HashMap<String, String> pathToKey = new HashMap<>();
    public String uploadToken;
    public String keyPrefix;
    public String domain;
    /**
     * The bare key of the most recent successful upload, without the domain.
     */
    public String lastKey;
    /**
     * When true, start() finishes at once without uploading, and getResults returns paths
     * unchanged.
     */
    public boolean rawPaths;
    /**
     * Same mapping as pathToKey, but it holds the bare key with no domain.
     */
    public HashMap<String, String> rawKeys = new HashMap<>();
    public Context context;
    /*总上传文件大小*/
    private long totalSize;
    /*已经上传的文件大小*/
    private long uploadedSize;
    /**
     * Polled by the SDK through UpCancellationSignal; set by cancel() and cleared by start().
     */
    private boolean cancelled = false;

    /**
     * Highest whole percent reported for the current file. Both the SDK progress handler and the
     * timer raise it, and uploadFile resets it to 0 for each file.
     */
    private int lastPercent = 0;
    /**
     * Each new file or completion cancels the previous timer, so at most one runs at a time.
     */
    private CountDownTimer timer;

    public BatchUploader() {
    }

    public void setListener(UploadCallback<T> listener) {
        this.listener = listener;
    }

    /**
     * Adds to totalSize rather than assigning it, which is why start() zeroes it first. A missing
     * file has length 0 and adds nothing.
     */
    private void computeTotalSize() {
        if (paths != null && !paths.isEmpty()) {
            for (String path : paths) {
                if (path.startsWith(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                    continue;
                }
                if (path.startsWith(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                    continue;
                }
                File file = new File(path);
                totalSize += file.length();
            }
        }
    }

    /**
     * Asynchronous: uploading begins only once the token request succeeds. On failure the server
     * message goes to onError and no file is sent.
     */
    private void fetchUploadConfig() {
        UploadTokenConfig uploadTokenConfig = new UploadTokenConfig();
        uploadTokenConfig.setListener(new ResponseDispatcher<UploadConfig>() {
            @Override
            public void onSuccess(ApiResponse<UploadConfig> configApiResponse) {
                uploadToken = configApiResponse.results.uploadToken;
                keyPrefix = configApiResponse.results.keyPrefix;
                domain = configApiResponse.results.domain;

                // Token, prefix and domain must be set before the first uploadFile call reads
                // them.
                uploadFrom(0);
            }

            @Override
            public void onFailure(ApiResponse<UploadConfig> configApiResponse) {
                notifyError(configApiResponse.message);
            }
        });
        uploadTokenConfig.execute();
    }

    private void notifyFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * Prefixed paths are recorded and skipped right away by calling uploadFrom directly. Local
     * files move on only from the SDK completion callback.
     */
    private void uploadFile(final String filePath, final int fileIndex) {
        if (filePath.startsWith(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // A prefixed path serves as its own key in both maps.
            pathToKey.put(filePath, filePath);
            rawKeys.put(filePath, filePath);
            notifyFileUploaded(pathToKey.size());
            uploadFrom(fileIndex + 1);
            return;
        }
        if (filePath.startsWith(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            pathToKey.put(filePath, filePath);
            rawKeys.put(filePath, filePath);
            notifyFileUploaded(pathToKey.size());
            uploadFrom(fileIndex + 1);
            return;
        }
        try {
            // Bytes counted for earlier files, captured now so this file reports baseOffset plus
            // its own share. Example: after a 1000-byte file reported at 100%, a 400-byte file at
            // 50% reports 1000 + 200 = 1200.
            final long baseOffset = uploadedSize;
            //文件总大小
            final long fileSize = new File(filePath).length();

            // Each file's percent starts again from zero.
            lastPercent = 0;

            UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    // The SDK gives a fraction from 0 to 1, truncated to whole percent, so 0.457
                    // becomes 45.
                    int curPercent = (int) (percent * 100);
                    // Reaching 95 stops the timer and resets lastPercent to 0, so this 95 and
                    // later SDK values are reported even if the timer had already pushed
                    // lastPercent that high.
                    if (curPercent == 95) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        lastPercent = 0;
                    }
                    // Reports only a percent higher than the last one, so SDK values below the
                    // timer's estimate are dropped.
                    if (curPercent > lastPercent) {
                        lastPercent = curPercent;
                        //前面的文件进度
                        long uploadSize = baseOffset + (long) (fileSize * percent);
                        //当前文件所输出上传进度
                        reportProgress(filePath, uploadSize);
                    }
                }
            }, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    // Read by the SDK while the upload runs; cancel() is the only method that sets
                    // it to true.
                    return cancelled;
                }
            });
            // The recorder keeps resumable-upload state under the app files directory. keyGen
            // names each record by the file's MD5, so a retry of the same content finds its
            // record.
            FileRecorder fileRecorder = new FileRecorder(StoragePaths.getFilesPath(context));
            final File file = new File(filePath);
            final String fileMd5 = FileHasher.getFileMd5(file);

            // Object key is keyPrefix plus the content MD5, so identical files get the same key.
            final String key = keyPrefix + fileMd5;
            KeyGenerator keyGen = new KeyGenerator() {
                @Override
                public String gen(String s, File file) {
                    return fileMd5;
                }
            };
            Configuration config = new Configuration.Builder()
                    .recorder(fileRecorder, keyGen)
                    .build();

            UploadManager uploadManager = new UploadManager(config);
            //调用UpLoadManager的put方法进行上传
            uploadManager.put(file, key, uploadToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // Stops any running timer first, so no estimated progress is reported
                            // after the result arrives.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            // A null info is reported as an error, and the chain stops.
                            if (info == null) {
                                notifyError(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                                return;
                            }

                            int statusCode = info.statusCode;

                            // Every branch except isOK reports an error without calling
                            // uploadFrom, so later files are never uploaded after a failure.
                            if (ResponseInfo.ZeroSizeFile == statusCode) {
                                notifyError(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                            } else if (ResponseInfo.InvalidToken == statusCode) {
                                notifyError(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                            } else if (ResponseInfo.InvalidArgument == statusCode) {
                                notifyError(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                            } else if (ResponseInfo.InvalidFile == statusCode) {
                                notifyError(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                            } else if (ResponseInfo.Cancelled == statusCode) {
                                // Cancellation is reported with an empty message.
                                notifyError(EMPTY_TEXT);
                            } else if (info.isNetworkBroken()) {
                                notifyError(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                            } else if (info.isServerError()) {
                                notifyError(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                            } else if (info.isNotQiniu()) {
                                notifyError(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                            } else if (info.isOK()) {
                                // lastKey and rawKeys get the bare key, while pathToKey gets the
                                // domain-prefixed form.
                                lastKey = key;
                                rawKeys.put(filePath, key);
                                String visitKey = key;
                                if (!TextUtils.isEmpty(domain)) {
                                    visitKey = domain + key;
                                }
                                pathToKey.put(filePath, visitKey);
                                notifyFileUploaded(pathToKey.size());
                                // The next file starts only after this one has succeeded.
                                uploadFrom(fileIndex + 1);
                            } else {
                                notifyError(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                            }
                        }
                    },
                    uploadOptions
            );
            // Replaces any timer left over from a previous file.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // advances the reported progress by one percent per tick until 95%
            timer = new CountDownTimer(DateUtils.MINUTE_IN_MILLIS, 100) {
                public void onTick(long millisUntilFinished) {
                    lastPercent += 1;
                    // Example: baseOffset 1000, fileSize 400 and lastPercent 30 give 1000 + 120 =
                    // 1120.
                    long uploadSize = baseOffset + (long) (fileSize * ((double) lastPercent / 100));
                    reportProgress(filePath, uploadSize);
                    if (lastPercent >= 95 && timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }

                public void onFinish() {
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(EMPTY_TEXT);
        }
    }

    /**
     * True when at least one path has neither prefix and so needs a real upload; false for a null
     * or empty list.
     */
    private boolean hasLocalPaths() {
        if (this.paths == null || this.paths.isEmpty()) {
            return false;
        }
        for (String path : this.paths) {
            if (path.startsWith(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                continue;
            }
            if (path.startsWith(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * totalFiles is paths.size(), or 0 when paths is null.
     */
    private void notifyFileUploaded(final int uploadedCount) {
        if (listener != null) {
            int totalFiles = 0;
            if (this.paths != null) {
                totalFiles = this.paths.size();
            }
            listener.onFileUploaded(uploadedCount, totalFiles);
        }
    }


    /**
     * uploadedSize changes only when a listener is set, so without one each later file starts from
     * a baseOffset of 0.
     */
    private void reportProgress(String filePath, long uploadSize) {
        if (listener != null) {
            uploadedSize = uploadSize;
            listener.onProgress(totalSize, uploadedSize);
        }
    }

    /**
     * An index past the end means every file is done: onFinish is sent, then finish() is called.
     */
    private void uploadFrom(final int pos) {
        if (pos >= paths.size()) {
            notifyFinish();
            finish();
            return;
        }
        uploadFile(paths.get(pos), pos);
    }

    public void notifyError(final String message) {
        if (listener != null) {
            listener.onError(message);
        }
    }

    public void setPaths(List<String> selectedList) {
        this.paths = selectedList;
    }

    public boolean isReady() {
        return true;
    }

    /**
     * Not called inside this class; callers use it to hand a T result to the listener.
     */
    public void notifySuccess(T t) {
        if (listener != null) {
            listener.onSuccess(t);
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Builds results in paths order from pathToKey and skips paths that never got a value.
     * Prefixed values are cut after the first occurrence of a decrypted marker. Other values lose
     * domain plus a decrypted separator when they start with it.
     */
    public List<String> getResults() {
        if (paths == null) {
            return null;
        }

        if (this.rawPaths) {
            return paths;
        }

        List<String> results = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (pathToKey.containsKey(paths.get(i))) {
                String result = pathToKey.get(paths.get(i));
                if (result.startsWith(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))
                        || result.startsWith(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                    int pos = result.indexOf(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    if (pos != -1) {
                        result = result.substring(pos + StringDecryptor.decrypt(new byte[]{}, new byte[]{}).length());
                    }
                } else {
                    if (!TextUtils.isEmpty(domain)) {
                        String domainPrefix = domain + StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                        if (result.startsWith(domainPrefix)) {
                            result = result.substring(domainPrefix.length());
                        }
                    }
                }
                results.add(result);
            }
        }
        return results;
    }

    /**
     * Resets cancelled and both byte counters, but not pathToKey, rawKeys or lastKey, so entries
     * from an earlier run on the same instance remain.
     */
    public void start() {
        cancelled = false;
        uploadedSize = 0;
        totalSize = 0;
        // rawPaths skips uploading entirely.
        if (this.rawPaths) {
            notifyFinish();
            finish();
            return;
        }

        if (this.paths == null || this.paths.isEmpty()) {
            notifyFinish();
            finish();
        } else {
            computeTotalSize();
            // When every path is prefixed, each maps to itself and the batch finishes without
            // onStart or a token request.
            if (!hasLocalPaths()) {
                if (paths != null && !paths.isEmpty()) {
                    for (String path : paths) {
                        pathToKey.put(path, path);
                        rawKeys.put(path, path);
                    }
                }
                notifyFinish();
                finish();
                return;
            }

            // onStart fires before the token request, so a token failure arrives as onError after
            // onStart.
            notifyStart();
            fetchUploadConfig();
        }
    }

    /**
     * Only the SDK cancellation signal reads this flag, so the token request and the prefixed-path
     * shortcut do not check it.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Called right after every onFinish this class sends.
     */
    public void finish() {
    }
}
