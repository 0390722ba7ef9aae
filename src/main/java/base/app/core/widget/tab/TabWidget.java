/*
 * Builds a horizontal row of TextView tabs from an array of titles and keeps the highlighted tab
 * in step with a pager. setStringArray rebuilds every tab and selects the first one. A tap selects
 * that tab and reports its index to the PageCallback, while onPageScrolled follows the pager's
 * scroll. Highlighting works through each tab's selected state and one shared ColorStateList, and
 * getTabLeft gives a tab's left edge for scrolling the row.
 */
package base.app.core.widget.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.component.tab.TabIndicator;
import ui.click.listener.PageCallback;

/**
 * A row of text tabs, one per title, for a scrolling tab bar above a pager. The selected tab is
 * drawn in another colour; tapping a tab selects its page.
 */
public class TabWidget extends LinearLayout implements TabIndicator {
    private static final int COLOR_SELECTED = 0xFF1E88E5;
    private static final int COLOR_NORMAL = 0xFF666666;

    private PageCallback action;

    public TabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabWidgetAction(PageCallback action) {
        this.action = action;
    }

    public void setStringArray(String[] titles) {
        removeAllViews();
        // 12dp in pixels, truncated: at density 2.75 it is 33px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // State lists match in order, so the selected entry must come before the empty set, which
        // matches every state.
        ColorStateList colors = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{COLOR_SELECTED, COLOR_NORMAL});
        for (int i = 0; i < titles.length; i++) {
            // A final copy of i for the click lambda, which cannot capture the changing loop
            // variable.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setTextColor(colors);
            // The tab is highlighted before the callback runs, so the row already shows the new
            // tab when the pager is asked to move.
            tab.setOnClickListener(v -> {
                select(position);
                action.selectPage(position);
            });
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // With an empty array there are no tabs, and this selects nothing.
        select(0);
    }

    /**
     * Selects the tab nearest the pager's scroll position.
     */
    public void onPageScrolled(int currentItem, int position, float positionOffset) {
        // Rounding picks the page that covers most of the screen: position 2 with offset 0.6
        // selects tab 3, and with offset 0.4 it selects tab 2.
        select(Math.round(position + positionOffset));
    }

    @Override
    public int getTabLeft(int position) {
        // Positions out of range, including -1, give 0 instead of throwing.
        return position >= 0 && position < getChildCount() ? getChildAt(position).getLeft() : 0;
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Setting selected on every tab clears the old highlight; a position outside the row
            // clears all of them.
            getChildAt(i).setSelected(i == position);
        }
    }
}
