/*
 * Robolectric tests that follow an app update from the version response, through the dialog, to
 * the download service, and also cover the download classes behind it. A shared Proxy recorder
 * logs the name of each DownloadListener callback into events, so tests can assert the order of
 * notifications. Other tests check TaskQueue's priority order and FileDownloadTask's shortcut for
 * a file that is already complete. They also check DownloadManager's task map and how
 * DownloadTaskManager's pending and finished records change as callbacks arrive.
 */
package app.download.broadcast;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralrivia.cctool.activity.InitActivity;
import com.ralrivia.cctool.helper.download.VSDownloadFileBean;
import com.ralrivia.cctool.helper.download.VSDownloadServer;
import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;

import app.config.settings.VersionConfig;
import app.home.ui.HomeFragment;
import app.net.task.RequestTask;
import app.net.task.ResponseDispatcher;
import app.resources.ids.StringDecryptor;
import app.response.ApiResponse;
import app.version.AppVersionInfo;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Names of DownloadListener methods called on recorder, in call order; each test instance
     * starts with a fresh list.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Dynamic proxy implementing every DownloadListener method at once instead of writing each by
     * hand.
     */
    private final DownloadListener recorder = (DownloadListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{DownloadListener.class},
            (proxy, method, args) -> {
                // equals compares identity and hashCode gives the identity hash, so the proxy
                // works as a list or set member; neither call is recorded.
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
                }
                events.add(method.getName());
                return null;
            });

    @Test
    public void newerVersionDialogGoStartsTheDownloadServiceWhereHandleIntentFindsNoAction() {
        // setup() brings the activity to resumed; idling lets the home screen's posted startup
        // work run.
        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RequestTask<AppVersionInfo> request = null;
        // Looks for the version request among the presenter's requests; if there are several, the
        // last VersionConfig found is kept.
        for (RequestTask<?> task : ((HomeFragment) activity.fragment).presenter.protocols) {
            if (task instanceof VersionConfig) {
                request = (VersionConfig) task;
            }
        }
        AppVersionInfo info = new AppVersionInfo();
        info.packageName = "update.flow";
        info.versionCode = 7;
        info.downloadUrl = "http://example.invalid/update.apk";
        info.updateDetails = "<b>Faster</b> copy";
        ApiResponse<AppVersionInfo> response = new ApiResponse<>();
        response.results = info;
        // Delivers the response to the request's own listener, as a real successful call would.
        ResponseDispatcher.dispatchSuccess(request.listener, response);
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dlg_update_title),
                ((TextView) dialog.findViewById(R.id.dlg_notice_title)).getText().toString());
        // The details are rendered as HTML, so the bold tags are gone from the shown text.
        assertEquals("Faster copy", ((TextView) dialog.findViewById(R.id.dlg_notice_content)).getText().toString());
        assertEquals(activity.getString(R.string.dlg_cancel),
                ((TextView) dialog.findViewById(R.id.dlg_close)).getText().toString());
        // Confirming closes the dialog and starts the download.
        dialog.findViewById(R.id.dlg_sure).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        // The next started service should be the download service, carrying the bean built from
        // the info.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(VSDownloadServer.class.getName(), intent.getComponent().getClassName());
        // Action and bean are put under the same hidden key: the bean, written last, is all that is left
        String key = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        VSDownloadFileBean bean = intent.getParcelableExtra(key);
        assertEquals("update.flow", bean.packageName);
        assertEquals(info.downloadUrl, bean.downloadUrl);
        assertEquals(7, bean.versionCode);
        assertNull(intent.getStringExtra(key));
        // handleIntent reads that null action, matches no branch and queues nothing: no task, so no event
        Robolectric.buildService(VSDownloadServer.class, intent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void taskQueueHandsOutTheHigherPriorityFirst() {
        // getQueue exposes the singleton's underlying PriorityBlockingQueue.
        TaskQueue queue = TaskQueue.getInstance();
        PriorityBlockingQueue<?> tasks = TaskQueue.getQueue(queue);
        // Added out of order, so the result shows ordering by priority rather than insertion.
        PriorityTask low = task(1), high = task(9), middle = task(5);
        // The workers take from the queue under this lock, so here the head is read as they would take it
        synchronized (tasks) {
            queue.add(low);
            queue.add(high);
            queue.add(middle);
            // Highest priority first: 9, then 5, then 1.
            assertSame(high, tasks.poll());
            assertSame(middle, tasks.poll());
            assertSame(low, tasks.poll());
        }
    }

    @Test
    public void fileDownloadTaskReportsACompleteFileWithoutDownloading() throws Exception {
        VSDownloadFileBean bean = new VSDownloadFileBean();
        bean.packageName = "complete.file";
        bean.file = new File(app.getFilesDir(), "complete.apk");
        try (FileOutputStream out = new FileOutputStream(bean.file)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The file on disk already has totalBytes bytes, so the task treats it as complete.
        bean.totalBytes = 3;
        FileDownloadTask task = new FileDownloadTask(app, bean, recorder);
        assertTrue(task.execute());
        assertEquals(asList("onAdded", "onStarted", "onCompleted"), events);
        // The file still holds its 3 bytes, so nothing was fetched or truncated.
        assertEquals(3, bean.file.length());

        events.clear();
        // After cancel, execute returns false and notifies no listener.
        task.cancel();
        assertFalse(task.execute());
        assertTrue(events.isEmpty());
    }

    @Test
    public void managerKeepsTheRunningTaskAndThePausedFileAndDropsTheCompletedTask() throws Exception {
        // Reflection reaches the manager's private task map and internal listener, so the test
        // drives the callbacks a running task would.
        DownloadManager manager = DownloadManager.getInstance();
        Map<String, FileDownloadTask> tasks = ReflectionHelpers.getField(manager, "tasks");
        DownloadListener listener = ReflectionHelpers.getField(manager, "listener");
        VSDownloadFileBean bean = new VSDownloadFileBean();
        bean.packageName = "running.task";
        // A 2-byte file stands for a partly downloaded package.
        bean.file = new File(app.getFilesDir(), "running.apk");
        try (FileOutputStream out = new FileOutputStream(bean.file)) {
            out.write(new byte[]{1, 2});
        }
        FileDownloadTask task = new FileDownloadTask(app, bean, listener);
        tasks.put(bean.packageName, task);
        // Starting keeps the running task in the map.
        listener.onStarted(bean);
        assertSame(task, tasks.get(bean.packageName));
        // a paused task leaves the map, and its partial file stays for the resume
        listener.onPaused(bean);
        assertFalse(tasks.containsKey(bean.packageName));
        assertEquals(2, bean.file.length());
        // The task is put back to show that completion also removes it.
        tasks.put(bean.packageName, task);
        listener.onCompleted(bean);
        assertFalse(tasks.containsKey(bean.packageName));
    }

    @Test
    public void downloadTaskManagerKeepsPendingAndFinishedBeans() {
        // Singleton manager; the package name is used by no other test.
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        String pkg = "bookkeeping";
        VSDownloadFileBean bean = new VSDownloadFileBean();
        bean.packageName = pkg;
        bean.versionCode = 5;
        bean.downloadUrl = "stored-url";
        // recorder receives every callback the manager passes on, checked in order at the end.
        manager.addListener(recorder);
        manager.onProgress(bean);
        // Completion turns the pending package into a finished bean.
        manager.onCompleted(bean);
        assertEquals("finished", state(manager, pkg));
        // onAdded leaves an existing finished bean in place.
        manager.onAdded(bean);
        assertEquals("finished", state(manager, pkg));
        // Compared with the finished bean's versionCode 5: 5 is newer than 4 but not newer than 5,
        // and an unknown package has no newer version.
        assertTrue(manager.hasNewerVersion(pkg, 4));
        assertFalse(manager.hasNewerVersion(pkg, 5));
        assertFalse(manager.hasNewerVersion("never.downloaded", 0));
        manager.onProgress(bean);
        assertEquals("pending", state(manager, pkg));
        // A failure stores the bean as finished, just as completion does.
        manager.onFailed(bean, "");
        assertEquals("finished", state(manager, pkg));
        manager.onCancelled(bean);
        assertEquals("pending", state(manager, pkg));
        // Pausing clears both the pending and the finished record.
        manager.onPaused(bean);
        assertEquals("none", state(manager, pkg));
        manager.onAdded(bean);
        manager.onStarted(bean);
        assertEquals("none", state(manager, pkg));
        manager.removeListener(recorder);
        // Every callback reached the listener in order, including those that left the state
        // unchanged.
        assertEquals(asList("onProgress", "onCompleted", "onAdded", "onProgress", "onFailed", "onCancelled", "onPaused",
                "onAdded", "onStarted"), events);

        // A finished bean of the same package is started again in place of a new one from the info
        manager.onAdded(bean);
        // Info with a different URL; the stored finished bean, holding "stored-url", is what gets
        // sent instead.
        AppVersionInfo info = new AppVersionInfo();
        info.packageName = pkg;
        info.downloadUrl = "new-url";
        // startFromInfo starts the download service, and the bean is read back from that started
        // intent.
        manager.startFromInfo(info);
        VSDownloadFileBean sent = shadowOf(app).getNextStartedService()
                .getParcelableExtra(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        assertEquals("stored-url", sent.downloadUrl);
        // Starting it removes the finished record.
        assertEquals("none", state(manager, pkg));
    }

    /**
     * Reduces the manager's two records to one word, checking pending first.
     */
    private static String state(DownloadTaskManager manager, String pkg) {
        return manager.isPending(pkg) ? "pending" : manager.getFinishedBean(pkg) != null ? "finished" : "none";
    }

    /**
     * Minimal task whose only property is its priority; execute just returns true.
     */
    private static PriorityTask task(final int priority) {
        return new PriorityTask() {
            @Override
            public boolean execute() {
                return true;
            }

            @Override
            public int getPriority() {
                return priority;
            }
        };
    }
}
