package app.ui.base.fragment;

import app.ui.dialog.NoticeDialog;
import app.ui.base.TitlePresenter;
import app.ui.widget.util.DialogManager;

public abstract class BaseDraftFragment<Presenter extends TitlePresenter> extends BasePresenterFragment<Presenter> {

  @Override
  public void showToast(final String message) {
    // The dialog work always runs on the main thread. An existing NoticeDialog for the activity
    // is reused, so repeated messages do not stack dialogs.
    runOnMainThread(new Runnable() {
      @Override
      public void run() {
        NoticeDialog dialog = DialogManager.getInstance().findDialog(hostActivity,
            NoticeDialog.class);
        if (dialog == null) dialog = new NoticeDialog(hostActivity);
        dialog.setContent(message);
        DialogManager.getInstance().showDialog(dialog);
      }
    });
  }

  @Override
  public void showPage(int id) {
    showToast(getString(id));
  }

  @Override
  public void showEmpty() {
    showToast("");
  }

  @Override
  public void finishRefresh() {

  }

  @Override
  public void showProgress() {

  }

  @Override
  public void showLoading() {
    runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // Dismisses any NoticeDialog shown by showToast for this activity.
        DialogManager.getInstance().dismissDialogs(hostActivity, NoticeDialog.class);
      }
    });
  }
}
