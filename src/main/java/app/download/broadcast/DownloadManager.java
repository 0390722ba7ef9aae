/*
 * Turns intents into download task operations (start, pause, cancel one, cancel all) and reports
 * every task lifecycle change back out as a broadcast. Running tasks are kept in a map keyed by
 * package name and in the shared TaskQueue: starting adds to both, and pausing or cancelling
 * removes from both. The inner TaskListener is handed to every FileDownloadTask. Each of its
 * callbacks saves the bean through DownloadRecords and then sends an action through
 * DownloadBroadcastReceiver. The added, paused, completed and failed callbacks also drop the
 * package from the map, so a later start intent can create a fresh task for it.
 */
package app.download.broadcast;

import android.content.Context;
import android.content.Intent;

import app.resources.ids.StringDecryptor;
import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {

    private static final String EMPTY = "";

    /**
     * Written only inside getInstance while the class lock is held.
     */
    private static volatile DownloadManager instance;

    /**
     * A map of the package name and task
     */
    private ConcurrentHashMap<String, FileDownloadTask> tasks =
            new ConcurrentHashMap<>();
    /**
     * One listener is shared by all tasks, so every callback lands in this manager and can clear
     * the map entry for its package.
     */
    private TaskListener listener = new TaskListener();
    private Context context;

    private DownloadManager() {
        // Holds the application object from App, not a short-lived context, because the singleton
        // outlives any caller.
        context = App.getApp();
    }

    /**
     * Locks on every call and creates the instance lazily the first time.
     */
    public static DownloadManager getInstance() {
        synchronized (DownloadManager.class) {
            if (instance == null) {
                instance = new DownloadManager();
            }
        }
        return instance;
    }

    /**
     * The map entry is removed before the task is cancelled, so a new start intent for the same
     * package is not ignored. onCancelled fires even when no task was running, which still saves
     * and broadcasts the bean. A null bean throws at the field access and is caught, so nothing is
     * reported for it.
     */
    private synchronized void cancelTask(VSDownloadFileBean fileBean) {
        try {
            FileDownloadTask task = tasks.remove(fileBean.packageName);
            TaskQueue.getInstance().remove(task);
            if (task != null) {
                task.cancel();
            }
            listener.onCancelled(fileBean);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The queue is cleared before iterating so no queued task starts while the running ones are
     * being cancelled. The map is emptied only after every non-null task has been cancelled and
     * reported.
     */
    private synchronized void cancelAll() {
        if (tasks != null) {
            Set<Map.Entry<String, FileDownloadTask>> entries = tasks.entrySet();
            Iterator<Map.Entry<String, FileDownloadTask>> iterator = entries.
                    iterator();
            TaskQueue.getInstance().clear();
            while (iterator.hasNext()) {
                FileDownloadTask task = iterator.next().getValue();
                if (task != null) {
                    task.cancel();
                    listener.onCancelled(task.getFileBean());
                }
            }
            tasks.clear();
        }
    }

    /**
     * Works like cancelTask but keeps the task's progress by calling pause. onPaused removes the
     * package again, which does nothing because it is already gone.
     */
    private synchronized void pauseTask(final VSDownloadFileBean fileBean) {
        try {
            FileDownloadTask task = tasks.remove(fileBean.packageName);
            TaskQueue.getInstance().remove(task);
            if (task != null) {
                task.pause();
            }
            listener.onPaused(fileBean);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The action comes from a string extra and is matched against four decrypted constants in
     * turn. An action that matches none of them does nothing. Only the start branch null-checks
     * the bean here; the cancel and pause methods catch the failure themselves.
     */
    public void handleIntent(Intent intent) {
        String action = intent.getStringExtra(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        VSDownloadFileBean fileBean = null;
        if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equals(action)) {
            cancelAll();
        } else if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equals(action)) {
            fileBean = intent.getParcelableExtra(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            cancelTask(fileBean);
        } else if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equals(action)) {
            fileBean = intent.getParcelableExtra(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            pauseTask(fileBean);
        } else if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equals(action)) {
            try {
                fileBean = intent.getParcelableExtra(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                if (fileBean != null) {
                    String packageName = fileBean.packageName;
                    // A start for a package that already has a task is ignored, so each package
                    // has at most one task.
                    if (!tasks.containsKey(packageName)) {
                        // Looks up the previously stored bean for this package. If there is none,
                        // the URL comparison throws, the exception is caught, and no task is
                        // created.
                        VSDownloadFileBean bean =
                                DownloadTaskManager.getInstance()
                                        .getBeanFromStore(packageName);
                        // the stored file belongs to another task, drop it
                        if (!fileBean.downloadUrl.equals(bean.downloadUrl)) {
                            if (bean.file != null) {
                                bean.file.delete();
                            }
                        }
                        FileDownloadTask task =
                                new FileDownloadTask(context, fileBean, listener);
                        // The task is queued before it is put in the map, so the queue may hold it
                        // for a moment before the map does.
                        TaskQueue.getInstance().add(task);
                        tasks.put(packageName, task);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Synchronized on the same lock as cancel and pause, so listener cleanup cannot interleave
     * with them.
     */
    private synchronized void removeTaskByPackage(String packageName) {
        tasks.remove(packageName);
    }

    /**
     * The constructor is private, so only the enclosing manager creates the listener. Each
     * callback sends its own decrypted action name.
     */
    public class TaskListener implements DownloadListener {
        private TaskListener() {
        }

        @Override
        public void onAdded(VSDownloadFileBean fileBean) {
            // Removes the entry even on the added event.
            DownloadManager.this.removeTaskByPackage(fileBean.packageName);
            DownloadRecords.save(fileBean);
            DownloadBroadcastReceiver.sendActionWithoutSource(context, fileBean,
                    StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onProgress(VSDownloadFileBean fileBean) {
            // Progress keeps the map entry, so repeated start intents stay ignored while the
            // download runs.
            DownloadRecords.save(fileBean);
            DownloadBroadcastReceiver.sendActionWithoutSource(context, fileBean,
                    StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onStarted(VSDownloadFileBean fileBean) {
            DownloadRecords.save(fileBean);
            DownloadBroadcastReceiver.sendActionWithoutSource(context, fileBean,
                    StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onPaused(VSDownloadFileBean fileBean) {
            DownloadManager.this.removeTaskByPackage(fileBean.packageName);
            DownloadRecords.save(fileBean);
            DownloadBroadcastReceiver.sendActionWithoutSource(context, fileBean,
                    StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onCompleted(VSDownloadFileBean fileBean) {
            DownloadManager.this.removeTaskByPackage(fileBean.packageName);
            DownloadRecords.save(fileBean);
            DownloadBroadcastReceiver.sendActionWithoutSource(context, fileBean,
                    StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onFailed(VSDownloadFileBean fileBean, String msg) {
            DownloadManager.this.removeTaskByPackage(fileBean.packageName);
            // Set before saving so both the stored record and the broadcast carry the failure
            // text.
            fileBean.errorMessage = msg;// error msg
            DownloadRecords.save(fileBean);
            DownloadBroadcastReceiver.sendActionWithoutSource(context, fileBean,
                    StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onCancelled(VSDownloadFileBean fileBean) {
            // Leaves the map alone because cancelTask and cancelAll have already removed the
            // entry.
            DownloadRecords.save(fileBean);
            DownloadBroadcastReceiver.sendActionWithoutSource(context, fileBean,
                    StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        }
    }
}
