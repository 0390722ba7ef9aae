package com.ralrivia.cctool.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.danke.R;

import app.analytics.UmengHelper;
import app.core.base.tracking.IntentHelper;
import app.detail.AppDetailInfo;
import app.download.broadcast.DownloadBroadcastReceiver;
import app.download.broadcast.DownloadTaskManager;
import app.download.store.DownloadStore;
import app.ui.dialog.NoticeDialog;
import app.ui.widget.util.DialogManager;
import app.ui.widget.util.LogUtils;

/**
 * The application: the one place that creates and connects what the code expects at start, and
 * the app-wide helpers (main thread, settings, view inflation, page tracking) its classes call.
 */
public class App extends Application {
    private static final String TAG = App.class.getSimpleName();
    private static App app;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debug;
    private boolean homeActive;

    public static App getApp() {
        return app;
    }

    public static App getInstance() {
        return app;
    }

    public static Context getContext() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        UmengHelper.preInit(this);
        DownloadBroadcastReceiver.registerReceiver(this);
        DownloadTaskManager.getInstance().restoreBeans(this);
    }

    /**
     * Shown when the copy limit is used up: the game's own tip, or the default one, and a button
     * that opens the game's page when the game has one.
     */
    public static void showGotoSearchDialog(Context context) {
        final AppDetailInfo task = DownloadStore.getInstance().getTask();
        NoticeDialog dialog = new NoticeDialog(context);
        dialog.setContent(TextUtils.isEmpty(task.trialEndTips)
                ? context.getString(R.string.text_copy_limit_notice) : task.trialEndTips);
        dialog.setSureTextById(R.string.dlg_goto_search);
        if (!TextUtils.isEmpty(task.goCcplayUrl)) {
            dialog.setSureListener(v -> IntentHelper.openUrl(context, task.goCcplayUrl));
        }
        DialogManager.getInstance().addDialog(context, dialog);
    }

    public void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * The server answered that the client must set itself up again (code 1010).
     */
    public void onNetworkReady() {
        LogUtils.logAll(TAG, "onNetworkReady");
    }

    /**
     * Marks the content view with the fragment or dialog that shows it.
     */
    public void attachContent(Object owner, View content) {
        content.setTag(owner);
    }

    public View inflateView(int layoutId) {
        return LayoutInflater.from(this).inflate(layoutId, null);
    }

    public void trackScreen(String pageName) {
        UmengHelper.onPageStart(null, pageName);
    }

    public void trackScreenEnd(String pageName) {
        UmengHelper.onPageEnd(null, pageName);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setHomeActive(boolean homeActive) {
        this.homeActive = homeActive;
    }

    public SharedPreferences getSettings() {
        return getSharedPreferences("settings", MODE_PRIVATE);
    }

    /**
     * Where a floating window first appears: {x, y} of its top-left corner.
     */
    public int[] getPopupPosition(boolean fullScreen) {
        if (fullScreen) {
            return new int[]{0, 0};
        }
        return new int[]{0, getResources().getDisplayMetrics().heightPixels / 3};
    }
}
