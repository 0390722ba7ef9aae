/*
 * Owns the two overlay windows, a movable icon and the search panel, and switches between them so
 * that only one stays attached. The icon's close action opens the panel and calls
 * PipFloatingManager.enterPip, and the panel's close action brings back the icon and discards the
 * panel. views lists the created windows for dismissAll, and currentView records the last shown
 * one.
 */
package app.floating.tool.view;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.ralrivia.cctool.app.App;

import java.util.ArrayList;
import java.util.List;

import app.floating.tool.PipFloatingManager;
import app.floating.tool.listener.WindowCloseAction;

public class FloatingViewManager {

    private FloatingSearchView searchView;
    private FloatingIconView iconView;
    private FloatingBaseView currentView;
    private List<FloatingBaseView> views = new ArrayList<>();
    private WindowManager windowManager;

    public FloatingViewManager() {
        // A single WindowManager from the application is handed to every view created here.
        windowManager = (WindowManager) App.getApp().getSystemService(Context.WINDOW_SERVICE);
    }

    public void show() {
        showIcon();
    }

    private void showIcon() {
        // The icon is built once and reused until dismissAll clears it; each call re-adds or moves
        // it and removes an attached panel.
        if (iconView == null) {
            iconView = new FloatingIconView();
            iconView.setWindowManager(windowManager);
            iconView.setCloseAction(new WindowCloseAction() {
                @Override
                public void onClose(int x, int y) {
                    showPanel();
                }
            });
            iconView.attachLayout();
            views.add(iconView);
        }
        // searchView may still be null here; showView skips null entries.
        showView(iconView, searchView);
    }

    /**
     * The panel's close action shows the icon and drops the panel and its entry in views. The next
     * open therefore builds a new panel and reads the tabs again.
     */
    private void showPanel() {
        if (searchView == null) {
            searchView = new FloatingSearchView();
            searchView.setWindowManager(windowManager);
            searchView.setCloseAction(new WindowCloseAction() {
                @Override
                public void onClose(int x, int y) {
                    showIcon();
                    // The field is read when the callback runs, so this removes the panel being
                    // closed; showIcon has already taken its window off screen.
                    views.remove(searchView);
                    searchView = null;
                }
            });
            searchView.attachLayout();
            views.add(searchView);
        }
        // 触发画中画状态
        PipFloatingManager.getInstance().enterPip();
        // 展示工具栏
        showView(searchView, iconView);
    }

    private void showView(final FloatingBaseView toShowView, FloatingBaseView... closeViews) {
        currentView = toShowView;
        if (closeViews != null && closeViews.length > 0) {
            for (int i = 0; i < closeViews.length; i++) {
                FloatingBaseView closeView = closeViews[i];
                // A view passed both as the target and as one to close is left attached.
                if (toShowView.equals(closeView)) {
                    continue;
                }
                if (closeView != null) {
                    View view = closeView.getView();
                    // Only views whose layout is attached are removed, so a window that is already
                    // off screen is not removed again.
                    if (view != null && view.getParent() != null) {
                        try {
                            closeView.removeView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        toShowView.addOrUpdateView();
    }

    /**
     * Removes every tracked window and forgets it. Clearing both references makes the next show
     * build new views.
     */
    public void dismissAll() {
        if (views != null && views.size() > 0) {
            for (int i = 0; i < views.size(); i++) {
                views.get(i).dismiss();
            }
            views.clear();
        }
        iconView = null;
        searchView = null;
    }
}
