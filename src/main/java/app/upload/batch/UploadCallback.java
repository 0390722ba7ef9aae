package app.upload.batch;

/**
 * What a BatchUploader reports: start, progress in bytes, each finished file, the result, an
 * error, and the end.
 */
public interface UploadCallback<T> {
    void onStart();

    void onProgress(long total, long uploaded);

    void onFileUploaded(int done, int total);

    void onSuccess(T result);

    void onError(String message);

    void onFinish();
}
