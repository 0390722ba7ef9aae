/*
 * Title text view that adds the status bar height to its top padding once inflated, then fixes its
 * own height at that padding plus its minimum height.
 */
package com.ralrivia.cctool.widget.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.core.base.tracking.StatusBarUtil;

/**
 * ActionBar 在不设置 fitSystemWindow 的情况下，其 标题 View 需要自行延伸到 StatusBar 空间中，并在原有内容上 加高 StatusBarHeight 的距离，
 * 使状态栏颜色能够透到title View 顶部
 */
public class ActionBarTitleView extends TextView {

    public ActionBarTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs once after inflation, so the extra height is added a single time; a later
        // setPadding call would replace it.
        setPadding(getPaddingLeft(), getPaddingTop() + StatusBarUtil.getInstance().getStatusBarHeight(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's height limit: a 24px top padding with a 56px minimum height gives
        // exactly 80px, so the text must fit in the minimum height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(getPaddingTop() + getMinimumHeight(), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
