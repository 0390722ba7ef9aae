/*
 * App bar layout that treats its first child as the header and leaves the status bar height out of
 * its scroll height.
 */
package com.ralrivia.cctool.widget.actionbar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import app.core.base.tracking.StatusBarUtil;
import lib.base.core.widget.appbar.ScrollableAppBarLayout;

public class MainAppBarLayout extends ScrollableAppBarLayout {

    public MainAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getHeaderLayout() {
        // Returns null when the layout has no children.
        return getChildAt(0);
    }

    @Override
    public int getScrollHeight() {
        return super.getScrollHeight();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // scrollHeight is adjusted after the superclass measure. From KitKat on, a scrollHeight of
        // 300 with a 24px status bar becomes 276; on older versions the value is unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = StatusBarUtil.getInstance().getStatusBarHeight();
        }
        scrollHeight = scrollHeight - statusBarHeight;
    }
}
