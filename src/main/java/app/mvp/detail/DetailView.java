/*
 * Detail screen contract: update dialog, gift list and game info display.
 */
package app.mvp.detail;

import app.version.AppVersionInfo;
import app.mvp.base.BaseView;

public interface DetailView extends BaseView {

    void showUpdateDialog(AppVersionInfo versionInfo);

    void showGiftList();

    void showGameInfo();
}
