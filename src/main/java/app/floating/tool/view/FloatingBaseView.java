/*
 * Base for one overlay window. The constructor prepares the layout parameters and a start
 * position, attachLayout inflates the subclass layout and registers this object for its move
 * events, and addOrUpdateView places the window at position. setWindowManager must be called
 * before any window call. Subclass close requests go through onClose to the WindowCloseAction set
 * by the owner.
 */
package app.floating.tool.view;

import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralrivia.cctool.app.App;
import com.ralrivia.floating.widget.FloatingLayout;

import app.floating.tool.listener.FloatingMoveListener;
import app.floating.tool.listener.WindowCloseAction;

public abstract class FloatingBaseView implements FloatingMoveListener, WindowCloseAction {
    public WindowManager windowManager;
    public FloatingLayout layout;
    public WindowManager.LayoutParams layoutParams;
    public WindowCloseAction closeAction;
    public int[] position;

    public FloatingBaseView() {
        // position holds x at index 0 and y at index 1; onMove writes it and addOrUpdateView
        // copies it into the layout parameters.
        position = App.getApp().getPopupPosition(false);

        this.layoutParams = new WindowManager.LayoutParams();
        // The window type depends on the device: a matching device name forces TYPE_SYSTEM_ALERT,
        // otherwise API 26 and up uses TYPE_APPLICATION_OVERLAY and older releases use TYPE_PHONE.
        if (Build.DEVICE.toLowerCase().contains("vivo")) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        // By default the window neither takes focus nor blocks touches outside it;
        // FloatingSearchView replaces these flags while its keyboard is up.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // With TOP|LEFT gravity, x and y are offsets from the top-left corner, so position maps
        // straight onto the window.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; //隐藏虚拟按键
    }

    public void removeView() {
        try {
            // Removing a view that is not attached can throw; the catch only prints it.
            windowManager.removeViewImmediate(layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void dismiss() {
        removeView();
    }

    public void attachLayout() {
        layout = (FloatingLayout) App.getApp().inflateView(getLayoutId());
        if (layout != null) {
            layout.setOnFloatingLayoutChangeListener(this);
        }
    }

    public void addOrUpdateView() {
        try {
            layoutParams.x = position[0];
            layoutParams.y = position[1];
            // A layout without a parent has not been added yet, so the first call adds the window
            // and later calls only move or resize it.
            if(layout.getParent() == null) {
                windowManager.addView(layout, layoutParams);
            }else {
                windowManager.updateViewLayout(layout, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract int getLayoutId();

    public void setCloseAction(WindowCloseAction windowCloseAction) {
        this.closeAction = windowCloseAction;
    }

    @Override
    public void onMove(View view, int x, int y) {
        // 记录当前位置，以便 addOrUpdateView 更新位置
        position[0] = x;
        position[1] = y;
        // 特殊更新
        if (this instanceof FloatingIconView) {
            addOrUpdateView();
        }
    }

    @Override
    public void onRelease(View view, int x, int y) {

    }

    public View getView() {
        return layout;
    }

    public Resources getResources() {
        return App.getApp().getResources();
    }

    @Override
    public void onClose(int x, int y) {
        if (closeAction != null) {
            closeAction.onClose(x, y);
        }
    }
}
