/*
 * Drives the home detail screen. On create it records an analytics event and requests version
 * info, and each refresh requests game info and categories through executeProtocol. Each
 * ResponseDispatcher stores results in DownloadStore and then tells the DetailView to show the
 * update dialog, game info or gift list. A click counter turns on debug mode, which makes reload
 * also refetch game info.
 */
package app.presenter.home;

import com.ralrivia.cctool.app.App;

import java.util.List;

import app.resources.ids.StringDecryptor;
import app.download.store.DownloadStore;
import app.model.CategoryItem;
import app.detail.AppDetailInfo;
import app.response.ApiResponse;
import app.version.AppVersionInfo;
import app.mvp.detail.DetailView;
import app.net.task.ResponseDispatcher;
import app.config.settings.GameInfoConfig;
import app.config.settings.VersionConfig;
import app.config.settings.CategoryConfig;
import app.ui.base.TitlePresenter;
import app.core.base.tracking.DeviceInfo;
import app.core.base.tracking.ToastManager;
import app.analytics.AnalyticsEvents;

public class HomePresenter extends TitlePresenter<DetailView> {

    /**
     * Counts onTestClick calls since the last debug switch; reset to 0 once it reaches 10.
     */
    private int testClickCount = 0;

    // Shows the update info only when its version code is above the installed one
    private void showIfNewer(AppDetailInfo bean) {
        // With either one null there is no version code to compare, so no dialog appears.
        if (bean == null || bean.updateInfo == null) {
            return;
        }
        int currentVersion = DeviceInfo.getInstance().getVersionCode(context);
        // Example: installed code 5 and update code 6 shows the dialog; equal codes 6 and 6 return
        // here.
        if (currentVersion >= bean.updateInfo.versionCode) {
            return;
        }
        view.showUpdateDialog(bean.updateInfo);
    }

    private void loadGameInfo() {
        executeProtocol(new GameInfoConfig(), new ResponseDispatcher<AppDetailInfo>() {
            @Override
            public void onSuccess(ApiResponse<AppDetailInfo> bean) {
                // The result is stored before the version check, so it is saved even when no
                // dialog appears.
                DownloadStore.getInstance().saveTask(bean.results);
                showIfNewer(bean.results);
            }

            @Override
            public void onFinish(ApiResponse<AppDetailInfo> bean) {
                super.onFinish(bean);
                view.showGameInfo();
            }
        });
    }

    private void loadCategories() {
        executeProtocol(new CategoryConfig(), new ResponseDispatcher<List<CategoryItem>>() {
            @Override
            public void onSuccess(ApiResponse<List<CategoryItem>> bean) {
                super.onSuccess(bean);
                DownloadStore.getInstance().saveCategoryList(bean.results);
            }

            @Override
            public void onFinish(ApiResponse bean) {
                super.onFinish(bean);
                // Both the gift list display and the end of the refresh wait for the category
                // request to finish.
                view.showGiftList();
                HomePresenter.this.finishRefresh();
            }
        });
    }

    private void loadVersion() {
        executeProtocol(new VersionConfig(), new ResponseDispatcher<AppVersionInfo>() {
            @Override
            public void onSuccess(ApiResponse<AppVersionInfo> bean) {
                // No version code comparison here, unlike showIfNewer; the dialog gets whatever
                // version info arrives.
                view.showUpdateDialog(bean.results);
            }

            @Override
            public void onFailure(ApiResponse<AppVersionInfo> bean) {

            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsEvents.recordSimpleEvent(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
                StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        // Only the version check runs on create; game info and categories wait for refreshIfNeeded
        // or reload.
        loadVersion();
    }

    public void onTestClick() {
        testClickCount++;
        // Example: clicks one to nine only count; the tenth enables debug, shows a toast and
        // resets, so ten more clicks repeat it.
        if (testClickCount >= 10) {
            App.getApp().setDebug(true);
            ToastManager.getInstance().showShort(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            testClickCount = 0;
        }
    }

    @Override
    public void refreshIfNeeded() {
        super.refreshIfNeeded();
        loadGameInfo();
        loadCategories();
    }

    @Override
    public void removeCallbacks() {
        super.removeCallbacks();
    }

    public void reload() {
        // Outside debug mode only the category list is reloaded.
        if (App.getApp().isDebug()) {
            loadGameInfo();
        }
        loadCategories();
    }
}
