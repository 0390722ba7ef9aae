package com.ralrivia.floating.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.floating.tool.listener.FloatingMoveListener;

/**
 * Root of an overlay window. When it can move, a drag past the touch slop reports the window's new
 * top-left corner in screen pixels; a shorter tap still reaches the children.
 */
public class FloatingLayout extends FrameLayout {
    private final int touchSlop;
    private FloatingMoveListener listener;
    private boolean canMove = true;
    private boolean dragging;
    private float touchX;
    private float touchY;
    private float downRawX;
    private float downRawY;

    public FloatingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnFloatingLayoutChangeListener(FloatingMoveListener listener) {
        this.listener = listener;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canMove && drag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canMove) {
            return super.onTouchEvent(ev);
        }
        drag(ev);
        return true;
    }

    /**
     * @return whether a drag is under way
     */
    private boolean drag(MotionEvent ev) {
        // The window's top-left is the touch point less the touch offset inside this view.
        int x = (int) (ev.getRawX() - touchX);
        int y = (int) (ev.getRawY() - touchY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = ev.getX();
                touchY = ev.getY();
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(ev.getRawX() - downRawX, ev.getRawY() - downRawY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    listener.onMove(this, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    listener.onRelease(this, x, y);
                    return true;
                }
                break;
        }
        return dragging;
    }
}
