/*
 * Keeps one process-wide controller that gates and toggles the floating tool. Callers use
 * checkPrerequisites first. It shows a notice dialog when the target package is not installed, or
 * starts an overlay permission request when drawing over other apps is not allowed, and it returns
 * true only when neither applies. show lazily creates a FloatingViewManager and has it show the
 * icon, and hide has it remove every window. The showing flag only records whether show or hide
 * ran last.
 */
package app.floating.tool;

import android.app.Activity;

import com.ralrivia.danke.R;

import app.ui.dialog.NoticeDialog;
import app.ui.widget.util.DialogManager;
import app.autostart.settings.PermissionHelper;
import app.floating.common.manager.permission.request.OverlayPermissionRequester;
import app.core.base.tracking.StringChecker;
import app.floating.tool.view.FloatingViewManager;

public class FloatingController {

    private static FloatingController instance;

    private boolean showing = false;

    private FloatingController() {

    }

    /**
     * Locking on the class object for the whole check lets only one instance be created, even with
     * calls from several threads.
     */
    public static FloatingController getInstance() {
        synchronized (FloatingController.class) {
            if (instance == null) {
                instance = new FloatingController();
            }
            return instance;
        }
    }

    private FloatingViewManager viewManager;

    public void show() {
        // The flag is set before any window work, so isShowing reflects this call and not whether
        // a window was actually added.
        showing = true;
        if (viewManager == null) {
            viewManager = new FloatingViewManager();
        }
        viewManager.show();
    }


    public boolean isShowing() {
        return showing;
    }

    /**
     * 检测是否有该游戏
     *
     * @return true 已经有安装游戏切获得了权限, false 未安装游戏或者未获得权限
     */
    public boolean checkPrerequisites(Activity activity, String packageName, int requestCode) {
        if (StringChecker.getInstalledPackage(packageName) == null) {
            //玩家游戏没安装，弹出提示
            NoticeDialog noticeDialog = new NoticeDialog(activity);
            noticeDialog.setContentById(R.string.text_game_not_install_notice);
            noticeDialog.setHideCancel(true);
            noticeDialog.setSureTextById(R.string.dlg_sure_2);
            DialogManager.getInstance().addDialog(activity, noticeDialog);
            return false;
        } else {
            // 已安装游戏
            boolean hasPermission = PermissionHelper.canDrawOverlay(activity);
            if (!hasPermission) {
                //没有作用域窗口权限
                OverlayPermissionRequester.requestPermission(activity, requestCode);
                return false;
            } else {
                return true;
            }
        }
    }

    public void hide() {
        // The manager object is kept after hide, so the next show reuses it while building new
        // views, because dismissAll cleared them.
        if (viewManager != null) {
            viewManager.dismissAll();
        }
        showing = false;
    }
}
