package com.ralrivia.cctool.helper.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralrivia.cctool.app.App;

import app.download.broadcast.DownloadManager;
import app.resources.ids.StringDecryptor;

/**
 * The download service: the static entry points send it an intent with an action and a task, and
 * it hands each intent to DownloadManager.handleIntent, whose keys and actions it uses.
 */
public class VSDownloadServer extends Service {

    public static void startDownload(VSDownloadFileBean bean) {
        send(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), bean);
    }

    /** Cancels the task. */
    public static void startRetry(VSDownloadFileBean bean) {
        send(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), bean);
    }

    /** Stops the task and deletes its file and record. */
    public static void startDelete(VSDownloadFileBean bean) {
        send(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), bean);
    }

    private static void send(String action, VSDownloadFileBean bean) {
        Intent intent = new Intent(App.getApp(), VSDownloadServer.class);
        intent.putExtra(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), action);
        intent.putExtra(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), bean);
        App.getApp().startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadManager.getInstance().handleIntent(intent);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
