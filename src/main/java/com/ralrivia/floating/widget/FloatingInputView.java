package com.ralrivia.floating.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import app.floating.tool.listener.SoftInputListener;

/**
 * Search box in an overlay window that is not focusable by default. A tap asks the listener to
 * open the keyboard, and the back key while focused asks it to close it.
 */
public class FloatingInputView extends EditText {
    private SoftInputListener softListener;

    public FloatingInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSoftListener(SoftInputListener listener) {
        this.softListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && softListener != null) {
            softListener.onSoftShow(this);
        }
        return handled;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && hasFocus() && softListener != null) {
            softListener.onSoftHide(this);
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
