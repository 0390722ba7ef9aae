/*
 * Builds dialogs from a layout that each subclass supplies, inside a fixed-width DialogWrapper or
 * a plain LinearLayout. The final onCreate inflates the layout, installs it as content, then calls
 * bindView and onInit in that order, so subclasses must set their fields before the dialog is
 * first created. Confirm and cancel clicks run an optional listener and then dismiss. show and
 * dismiss are forwarded to the main thread when called from another thread.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrivia.cctool.app.App;

import app.core.base.tracking.InputMethodHelper;
import app.ui.widget.util.ContextUtils;
import app.ui.widget.util.DialogManager;
import app.ui.widget.util.DisplayUtils;
import app.core.base.tracking.HandlerUtils;
import app.view.dialog.DialogWrapper;

public abstract class BaseDialog extends AlertDialog {
    public View contentView;
    public LayoutInflater inflater;
    public Context context;
    public View.OnClickListener cancelListener;
    /**
     * Applies only to the confirm path; onCancelClick dismisses regardless of this flag.
     */
    private boolean dismissOnClick = true;
    public abstract void bindView(View contentView);
    public View.OnClickListener sureListener;
    public boolean useWrapper;
    public BaseDialog self;
    public void onInit() {
    }

    /**
     * The default of -1 is passed straight to DialogWrapper as its theme id; subclasses override
     * it to pick another.
     */
    public int getThemeId() {
        return -1;
    }

    /**
     * Bound to the main looper, so anything posted here (show, dismiss, keyboard hiding) runs on
     * the UI thread whatever thread posted it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public BaseDialog(Context context) {
        this(context, AlertDialog.THEME_TRADITIONAL);

    }

    /**
     * Back and outside touches do not close the dialog unless setCancelableChain(true) is called;
     * a subclass may set useWrapper to false before onCreate to skip the fixed-width wrapper.
     */
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        useWrapper = true;
        inflater = LayoutInflater.from(context);
        setCancelable(false);

    }


    public static void dismissDialog(BaseDialog dlg) {
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    public Context getUnwrappedContext() {
        return ContextUtils.unwrap(context);
    }

    public abstract int getLayoutId();

    public void bindCancel(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick(v);
            }
        });
    }

    public void bindSure(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSureClick(v);
            }
        });
    }

    /**
     * Waits 250 ms on the main handler before hiding the soft keyboard for the given view.
     */
    public void postDelayedHide(final View view) {
        HandlerUtils.postDelayed(handler, new Runnable() {
            @Override
            public void run() {
                InputMethodHelper.INSTANCE.hideKeyboard(view);
            }
        }, 250L);
    }

    /**
     * The cast to T is unchecked, so a wrong target type fails with ClassCastException at the
     * caller's assignment, not here.
     */
    public <T> T setCancelListener(View.OnClickListener cancelClickListener) {
        this.cancelListener = cancelClickListener;
        return (T) this;
    }


    /**
     * The listener runs before dismiss, so it still sees the dialog showing.
     */
    public void onCancelClick(View view) {
        if (cancelListener != null) {
            cancelListener.onClick(view);
        }
        dismiss();
    }
    public BaseDialog setCancelableChain(boolean cancel) {
        setCancelable(cancel);
        return this;
    }

    public <T> T setSureListener(View.OnClickListener sureClickListener) {
        this.sureListener = sureClickListener;
        return (T) this;
    }


    /**
     * Unlike cancel, dismissal here can be turned off with setDismissOnClick(false), which keeps
     * the dialog open after the listener runs.
     */
    public void onSureClick(View view) {
        if (sureListener != null) {
            sureListener.onClick(view);
        }
        if (dismissOnClick) {
            dismiss();
        }
    }

    /**
     * Uses the overridden findViewById, which searches contentView, so call it only once onCreate
     * has inflated the layout, for example from bindView.
     */
    public void bindSureById(int id) {
        bindSure(findViewById(id));
    }

    public void bindCancelById(int id) {
        bindCancel(findViewById(id));
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public int getDialogWidth() {
        DisplayMetrics metrics = DisplayUtils.getDisplayMetrics();
        // For a 1080x1920 px screen where dpToPx(13) gives 39, the width is 1080 - 78 = 1002 px,
        // in both portrait and landscape.
        return Math.min(metrics.widthPixels, metrics.heightPixels) - 2 * DisplayUtils.dpToPx(13.0F);//屏幕最小边减去两侧边距

    }

    /**
     * Declared final so every subclass gets the same order: wrapper, inflated layout, bindView,
     * then onInit.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        ViewGroup contentWrapper;
        if (useWrapper) {
            contentWrapper  = new DialogWrapper(getContext(), getDialogWidth(), getThemeId());
        } else {
            contentWrapper = new LinearLayout(getContext());
        }

        // With a null parent, the layout_ attributes on the layout's root are not applied; the
        // wrapper sizes the content instead.
        contentView = inflater.inflate(getLayoutId(), null);
        contentWrapper.addView(contentView);
        setContentView(contentWrapper);
        App.getApp().attachContent(this, contentView);
        setContentView(contentWrapper);
        bindView(contentView);
        onInit();

    }

    public String getString(int id){
        return context.getResources().getString(id);
    }

    public BaseDialog setDismissListener(DialogInterface.OnDismissListener listener) {
        this.setOnDismissListener(listener);
        return this;
    }

    /**
     * Needs contentView, so call it only after onCreate; the id must point to a TextView or one of
     * its subclasses.
     */
    public void setButton(int buttonId, CharSequence text, final View.OnClickListener clickListener) {
        TextView btn = contentView.findViewById(buttonId);
        btn.setText(text);
        btn.setOnClickListener(clickListener);
    }

    /**
     * Routes the click through onSureClick, so sureListener and dismissOnClick still apply.
     */
    public void setButtonText(int buttonId, CharSequence text){
        setButton(buttonId, text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSureClick(view);
            }
        });
    }

    /**
     * Searches only the inflated layout, and contentView is null until onCreate, so a lookup made
     * before then throws NullPointerException.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    @Override
    public void show() {
        if (ContextUtils.isDestroyed(context)) {//context已失效时不显示
            return;
        }
        // Compares loopers to find out whether the caller is already on the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            super.show();
        } else {
            HandlerUtils.post(handler, new Runnable() {
                @Override
                public void run() {
                    BaseDialog.super.show();
                }
            });
        }
    }

    public BaseDialog showAndGet(){
        show();
        return this;
    }
    /**
     * The call to DialogManager runs on the calling thread straight away, even when the actual
     * dismiss is posted to run later.
     */
    @Override
    public void dismiss() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            super.dismiss();
        } else {
            HandlerUtils.post(handler, new Runnable() {
                @Override
                public void run() {
                    BaseDialog.super.dismiss();
                }
            });
        }

        DialogManager.getInstance().removeDialog(this);
    }

}
