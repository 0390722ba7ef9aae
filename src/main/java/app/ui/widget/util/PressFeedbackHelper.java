/*
 * Turns raw touches on a view into indexed press and click callbacks. The Builder sets the view's
 * clickable flag and attaches a touch listener. On down, a PressListener maps the point to an
 * index; movement past the system touch slop cancels the press, and lifting the finger reports a
 * click on that index and then resets.
 */
package app.ui.widget.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class PressFeedbackHelper {
    private PressListener listener;
    private int pressedIndex;
    private float downX = 0;
    private float downY = 0;
    private View view;
    private int touchSlop = 0;
    /**
     * Runs synchronously on ACTION_UP. The reset that follows also calls onCancel and sets the
     * index back to -1.
     */
    private Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            listener.onClick(pressedIndex);
            resetPressed();
        }
    };

    private PressFeedbackHelper() {
    }

    private boolean isBeyondSlop(float eventX, float eventY) {
        // Either axis alone can exceed the slop: with a slop of 16 px, a 20 px sideways move
        // cancels the press.
        return (Math.abs(eventX - downX) > touchSlop || Math.abs(eventY - downY) > touchSlop);
    }

    private void attachTo(View touchView) {
        view = touchView;
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A non-clickable view ignores every event and passes it on.
                if (!view.isClickable()) {
                    return false;
                }

                int action = event.getAction();
                float eventX = event.getX();
                float eventY = event.getY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        pressedIndex = listener.pointToIndex(eventX, eventY);
                        downX = eventX;
                        downY = eventY;
                        view.setPressed(true);

                        // Only a hit claims the gesture. On a miss, the code reaches the slop
                        // check, which passes at zero distance, and returns false, so no further
                        // events arrive.
                        if (pressedIndex > -1) {
                            view.invalidate();

                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        if (pressedIndex != -1) {
                            clickRunnable.run();
                            return true;
                        } else {
                            resetPressed();

                            return false;
                        }
                    case MotionEvent.ACTION_CANCEL:
                        resetPressed();

                        return false;
                    default:
                        return false;
                }

                // Reached on move, and on a missed down. Once reset, pressedIndex is -1, so the
                // later up does not click.
                if (isBeyondSlop(eventX, eventY)) {
                    resetPressed();
                }

                return pressedIndex > -1;
            }
        });
    }

    private void resetPressed() {
        listener.onCancel();
        pressedIndex = -1;
        view.setPressed(false);
        view.invalidate();
    }

    public static class PressListener {
        public void onClick(int index) {
        }

        /**
         * By default every point maps to -1, so nothing is ever pressed unless this is overridden.
         */
        public int pointToIndex(float x, float y) {
            return -1;
        }

        public void onCancel() {
        }
    }

    public static class Builder {
        private boolean clickable;
        private View view;
        private PressListener listener;

        public Builder(View view) {
            this.view = view;
        }

        public Builder setListener(PressListener listener) {
            this.listener = listener;
            return this;
        }

        public PressFeedbackHelper build() {
            // The clickable flag defaults to false, and then the touch listener ignores every
            // event.
            view.setClickable(clickable);
            PressFeedbackHelper helper = new PressFeedbackHelper();
            helper.attachTo(view);
            helper.listener = listener;
            return helper;
        }

        public Builder setClickable(boolean val) {
            this.clickable = val;
            return this;
        }
    }
}
