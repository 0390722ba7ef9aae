/*
 * Builds its spinner and label in code and switches between three footer states: loading more,
 * load failed and no more. setShowLoadFail toggles the first two, showNoMore sets the third, and
 * the constructor starts in the loading-more state.
 */
package com.ralrivia.cctool.widget.bottom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrivia.danke.R;

/**
 * List footer: a small progress bar with "loading more", or the load-failed or no-more text.
 */
public class BottomLoadingView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView textView;

    public BottomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12dp converted to pixels and truncated; at density 3 it is 36px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        // Half the padding, on the left only, to space the label away from the spinner.
        textView.setPadding(padding / 2, 0, 0, 0);
        addView(textView);
        setShowLoadFail(false);
    }

    /**
     * true shows the load-failed text, false goes back to loading more.
     */
    public void setShowLoadFail(boolean fail) {
        // Passing false brings the spinner back, which is also the only way out of the no-more
        // state, since showNoMore hides the spinner.
        progressBar.setVisibility(fail ? GONE : VISIBLE);
        textView.setText(fail ? R.string.text_load_fail : R.string.text_load_more);
    }

    /**
     * The label and spinner stay this way until setShowLoadFail is called again.
     */
    public void showNoMore() {
        progressBar.setVisibility(GONE);
        textView.setText(R.string.text_no_more);
    }
}
