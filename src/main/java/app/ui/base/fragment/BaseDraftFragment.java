package app.ui.base.fragment;

import app.ui.base.dialog.MessageDialog;
import app.ui.base.BasePresenter;
import app.ui.widget.util.DialogManager;

public abstract class BaseDraftFragment<Presenter extends BasePresenter> extends BasePresenterFragment<Presenter> {

  @Override
  public void showToast(final String message) {
    // The dialog work always runs on the main thread. An existing MessageDialog for the activity
    // is reused, so repeated messages do not stack dialogs.
    runOnMainThread(new Runnable() {
      @Override
      public void run() {
        MessageDialog dialog = (MessageDialog) DialogManager.getInstance().findDialog(hostActivity,
            MessageDialog.class);
        if (dialog == null) dialog = new MessageDialog(hostActivity);
        dialog.setMessage(message);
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
        // Dismisses any MessageDialog shown by showToast for this activity.
        DialogManager.getInstance().dismissDialogs(hostActivity, MessageDialog.class);
      }
    });
  }
}
