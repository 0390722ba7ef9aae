package lib.base.core.widget.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical app bar whose header layout, when a subclass names one, can scroll away; scrollHeight
 * is that header's measured height.
 */
public class ScrollableAppBarLayout extends LinearLayout {
    protected int scrollHeight;

    public ScrollableAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public View getHeaderLayout() {
        return null;
    }

    public int getScrollHeight() {
        return scrollHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View header = getHeaderLayout();
        if (header != null) {
            scrollHeight = header.getMeasuredHeight();
        }
    }
}
