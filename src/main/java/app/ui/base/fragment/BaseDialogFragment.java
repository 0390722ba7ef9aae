package app.ui.base.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.base.TitlePresenter;

public abstract class BaseDialogFragment<Presenter extends TitlePresenter> extends BasePresenterFragment<Presenter> {
    public DialogFragmentHelper helper;
    public BaseDialogFragment() {
        if (isDialogEnabled()) {
            helper = new DialogFragmentHelper(this);
        }
    }

    public void showNow(FragmentManager manager,  String tag) {
        if (helper != null) {
            helper.showNow(manager, this, tag);
        }
    }

    public Dialog getDialog() {
        return helper != null ? helper.getDialog(): null;
    }

    /**
     * Return the value of the <code>showsDialog</code> property, determining if
     * this fragment will be placed in a dialog.
     *
     * @return Returns the current value of ShowsDialog.
     */
    public boolean getShowsDialog() {
        return helper != null ? helper.shouldShowDialog() : false;
    }

    /**
     * Return the current theme to use with the fragment's dialog.
     *
     * @return Returns the current theme identifier.
     * @see #setStyle(int, int)
     */
    public int getTheme() {
        return helper != null ? helper.getTheme() : 0;
    }
    public boolean isCancelable() {
        return helper != null ? helper.isCancelable() : false;
    }

    /**
     * Version of {@link #dismiss()} that allows state loss.
     */
    public void dismissAllowingStateLoss() {
        if (helper != null) {
            helper.dismissAllowingStateLoss(this);
        }
    }

    public void show(FragmentManager manager,  String tag) {
        if (helper != null) {
            helper.showFragment(manager, this, tag);
        }
    }

    public int showInTransaction(FragmentTransaction transaction,  String tag) {
        if (helper != null) {
            return helper.showInTransaction(transaction, this, tag);
        }
        return -1;
    }

    public void dismiss() {
        if (helper != null) {
            helper.dismiss(this);
        }
    }

    /**
     * Called when the dialog is canceled.
     *
     * @param dialog The dialog that was canceled.
     */
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * Called when the dialog is dismissed.
     *
     * @param dialog The dialog that was dismissed.
     */
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (helper != null) {
            helper.setupDialog(this, savedInstanceState);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (helper != null) {
            helper.onAttachContext(context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (helper != null) {
            helper.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (helper != null) {
            helper.destroyView();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (helper != null) {
            helper.markDetached();
        }
    }

    /**
     * Returns a layout inflater cloned with the dialog's context when the
     * fragment is shown in a dialog.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return helper != null ? helper.createInflater(hostActivity, inflater) : inflater;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (helper != null) {
            helper.showDialog();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (helper != null) {
            helper.hide();
        }
    }

    /**
     * Controls whether this fragment should be cancelable.
     *
     * @param cancelable {@code true} to make the dialog cancelable
     *
     * @see #isCancelable()
     */
    public void setCancelable(boolean cancelable) {
        if (helper != null) {
            helper.setCancelable(cancelable);
        }
    }

    /**
     * Controls whether this fragment should be shown in a dialog.
     *
     * @param showsDialog {@code true} if this fragment should be shown in a dialog.
     *
     * @see #getShowsDialog()
     */
    public void setShowsDialog(boolean showsDialog) {
        if (helper != null) {
            helper.setShowsDialog(showsDialog);
        }
    }

    /**
     * Sets the style and theme of the fragment's dialog. Calling this after
     * the dialog is created has no effect.
     *
     * @param style one of the helper's STYLE_ constants
     * @param theme Optional custom theme, or 0.
     */
    public void setStyle(int style, int theme) {
        if (helper != null) {
            helper.setStyle(style, theme);
        }
    }

    public boolean isDialogEnabled() {
        return false;
    }
}
