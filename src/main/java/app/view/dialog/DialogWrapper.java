package app.view.dialog;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

/**
 * Dialog content holder that lays its content out at a fixed width in pixels, optionally under its
 * own theme.
 */
public class DialogWrapper extends FrameLayout {
    private final int width;

    public DialogWrapper(Context context, int width, int themeId) {
        super(themeId > 0 ? new ContextThemeWrapper(context, themeId) : context);
        this.width = width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
