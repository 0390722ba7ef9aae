package app.ui.base.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.app.core.reflect.mirror.fragment.app.FragmentMirror;
import app.resources.ids.StringDecryptor;

public class DialogFragmentHelper implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    private BaseDialogFragment fragment;
    /**
     * Default dialog style.
     */
    public static final int STYLE_NORMAL = 0;

    /**
     * Dialog without a title.
     */
    public static final int STYLE_NO_TITLE = 1;

    /**
     * Dialog without a frame; uses the panel theme.
     */
    public static final int STYLE_NO_FRAME = 2;

    /**
     * Like {@link #STYLE_NO_FRAME}, and the dialog's window is neither
     * focusable nor touchable.
     */
    public static final int STYLE_NO_INPUT = 3;
    public static final String KEY_DIALOG_STATE = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String KEY_STYLE = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String KEY_THEME = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String KEY_CANCELABLE = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String KEY_SHOWS_DIALOG = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String KEY_BACK_STACK_ID = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

    private Handler handler;
    private boolean dismissed;
    private boolean shown;
    private int style = STYLE_NORMAL;
    private int theme = 0;
    private boolean cancelable = true;
    private boolean showsDialog = true;
    private int backStackId = -1;
    private Dialog dialog;
    private boolean viewDestroyed;
    private boolean creatingDialog;

    public DialogFragmentHelper(BaseDialogFragment fragment) {
        this.fragment = fragment;
    }

    public void restoreState(Bundle savedInstanceState) {
        handler = new Handler();
        showsDialog = FragmentMirror.mContainerId.getFieldValue(fragment) == 0;
        if (savedInstanceState != null) {
            style = savedInstanceState.getInt(KEY_STYLE, STYLE_NORMAL);
            theme = savedInstanceState.getInt(KEY_THEME, 0);
            cancelable = savedInstanceState.getBoolean(KEY_CANCELABLE, true);
            showsDialog = savedInstanceState.getBoolean(KEY_SHOWS_DIALOG, showsDialog);
            backStackId = savedInstanceState.getInt(KEY_BACK_STACK_ID, -1);
        }
    }

    public void showFragment(FragmentManager manager, Fragment fragment, String tag) {
        dismissed = false;
        shown = true;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(fragment, tag);
        ft.commit();
    }

    public void markDetached() {
        if (!shown && !dismissed) {
            // Not explicitly shown and now detached: treat as dismissed.
            dismissed = true;
        }
    }

    /**
     * Return whether the fragment is shown in a dialog.
     */
    public boolean shouldShowDialog() {
        return showsDialog;
    }

    public void destroyView() {
        if (dialog != null) {
            viewDestroyed = true;
            // Dismissing here only hides the dialog; the fragment itself is not removed.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            if (!dismissed) {
                onDismiss(dialog);
            }
            dialog = null;
        }
    }

    public int showInTransaction(FragmentTransaction transaction, Fragment fragment, String tag) {
        dismissed = false;
        shown = true;
        transaction.add(fragment, tag);
        viewDestroyed = false;
        backStackId = transaction.commit();
        return backStackId;
    }

    public void hide() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    /**
     * Return whether the fragment's dialog is cancelable.
     */
    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * Return the dialog that is shown by this fragment, or null if none has
     * been created.
     */
    public Dialog getDialog() {

        return dialog;
    }

    /**
     * Set a style and theme to be used for the fragment's dialog.
     * {@link #STYLE_NO_FRAME} and {@link #STYLE_NO_INPUT} select the panel
     * theme unless a theme is given.
     *
     * @param style   one of {@link #STYLE_NORMAL}, {@link #STYLE_NO_TITLE},
     *                {@link #STYLE_NO_FRAME}, or {@link #STYLE_NO_INPUT}
     * @param theme   Optional custom theme, or 0.
     */
    public void setStyle(int style, int theme) {
        this.style = style;
        if (this.style == STYLE_NO_FRAME || this.style == STYLE_NO_INPUT) {
            this.theme = android.R.style.Theme_Panel;
        }
        if (theme != 0) {
            this.theme = theme;
        }
    }

    public void showDialog() {
        if (dialog != null) {
            viewDestroyed = false;
            dialog.show();
        }
    }

    public void onAttachContext(Context context) {
        if (!shown) {
            // Not explicitly shown: attaching clears the dismissed state.
            dismissed = false;
        }
    }

    public LayoutInflater createInflater(Context context, LayoutInflater layoutInflater) {
        if (showsDialog && !creatingDialog) {
            // Creates dialog and inflates views using created dialog's context.
            try {
                creatingDialog = true;
                dialog = createDialog(context);
                applyStyle(dialog, style);
            } finally {
                creatingDialog = false;
            }
            return layoutInflater.cloneInContext(requireDialog().getContext());
        } else {
            return layoutInflater;
        }
    }

    /**
     * Applies the given style to {@code dialog}.
     *
     * @param style one of {@link #STYLE_NORMAL}, {@link #STYLE_NO_TITLE},
     *              {@link #STYLE_NO_FRAME}, or {@link #STYLE_NO_INPUT}
     */
    public void applyStyle(Dialog dialog, int style) {
        switch (style) {
            case STYLE_NO_INPUT:
                Window window = dialog.getWindow();
                if (window != null) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                // fall through...
            case STYLE_NO_FRAME:
            case STYLE_NO_TITLE:
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    /**
     * Controls whether the dialog is cancelable, also for a dialog that is
     * already created.
     *
     * @param cancelable {@code true} to make the dialog cancelable
     *
     * @see #isCancelable()
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public final Dialog requireDialog() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            throw new IllegalStateException(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + this
                    + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        }
        return dialog;
    }

    public Dialog createDialog(Context context) {
        return new Dialog(context, getTheme());
    }

    public void dismissAllowingStateLoss(Fragment fragment) {
        dismissInternal(fragment, true, false);
    }

    public void dismiss(Fragment fragment) {
        dismissInternal(fragment, false, false);
    }

    public void setShowsDialog(boolean showsDialog) {
        this.showsDialog = showsDialog;
    }
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissListener.onDismiss(dialog);
        }
    };

    private void dismissInternal(Fragment fragment, boolean allowStateLoss, boolean fromOnDismiss) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        shown = false;
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            if (!fromOnDismiss) {
                if (Looper.myLooper() == handler.getLooper()) {
                    onDismiss(dialog);
                } else {
                    handler.post(dismissRunnable);
                }
            }
        }
        viewDestroyed = true;
        if (backStackId >= 0) {
            fragment.getParentFragmentManager().popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            backStackId = -1;
        } else {
            FragmentTransaction ft = fragment.getParentFragmentManager().beginTransaction();
            ft.remove(fragment);
            if (allowStateLoss) {
                ft.commitAllowingStateLoss();
            } else {
                ft.commit();
            }
        }
    }

    public void showNow(FragmentManager manager,  Fragment fragment,  String tag) {
        dismissed = false;
        shown = true;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(fragment, tag);
        ft.commitNow();
    }
    /**
     * Return the current theme to use with the fragment's dialog.
     *
     * @return Returns the current theme identifier.
     * @see #setStyle(int, int)
     */
    public int getTheme() {
        return theme;
    }

    public void setupDialog(Fragment fragment, Bundle savedInstanceState) {
        if (!showsDialog) {
            return;
        }

        View view = fragment.getView();
        if (dialog != null) {
            if (view != null) {
                if (view.getParent() != null) {
                    throw new IllegalStateException(
                            StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                }
                dialog.setContentView(view);
            }
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                dialog.setOwnerActivity(activity);
            }
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnDismissListener(dismissListener);
            if (savedInstanceState != null) {
                Bundle dialogState =
                        savedInstanceState.getBundle(KEY_DIALOG_STATE);
                if (dialogState != null) {
                    dialog.onRestoreInstanceState(dialogState);
                }
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!viewDestroyed) {
            // Dismissed by the user: remove the fragment too, allowing state loss.
            dismissInternal(fragment, true, true);
        }
        fragment.onDismiss(dialog);
    }

    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (DialogFragmentHelper.this.dialog != null) {
                DialogFragmentHelper.this.onCancel(DialogFragmentHelper.this.dialog);
            }
        }
    };

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (DialogFragmentHelper.this.dialog != null) {
                DialogFragmentHelper.this.onDismiss(DialogFragmentHelper.this.dialog);
            }
        }
    };
}
