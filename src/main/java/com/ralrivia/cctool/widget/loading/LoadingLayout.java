/*
 * Shows a centred overlay of a spinner and a text line above the page content, in four looks that
 * all go through one private show method: spinner only, text only, spinner with text, and error
 * text. The error flag set by show decides whether a tap on the overlay calls the SimpleCallback.
 * hideLoading clears that flag as it hides the overlay.
 */
package com.ralrivia.cctool.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ui.click.listener.SimpleCallback;

/**
 * Holds the page content and a full-size overlay (progress and/or text) drawn over it. Content is
 * added later at index 0, below the overlay. A tap on the overlay while it shows an error asks the
 * listener to reload.
 */
public class LoadingLayout extends FrameLayout {
    private final LinearLayout overlay;
    private final ProgressBar progressBar;
    private final TextView textView;
    private SimpleCallback listener;
    /**
     * True only while the overlay shows an error; every show call and hideLoading reset it.
     */
    private boolean error;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlay = new LinearLayout(context);
        overlay.setOrientation(LinearLayout.VERTICAL);
        overlay.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        overlay.addView(progressBar);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        overlay.addView(textView);
        // Setting a click listener also makes the overlay clickable, so while it is visible it
        // takes taps meant for the content below, even when no error is shown.
        overlay.setOnClickListener(v -> {
            if (error && listener != null) {
                listener.onEvent();
            }
        });
        overlay.setVisibility(GONE);
        addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnLoadingLayoutListener(SimpleCallback listener) {
        this.listener = listener;
    }

    public void showLoading() {
        show(true, null, false);
    }

    public void hideLoading() {
        error = false;
        overlay.setVisibility(GONE);
    }

    public void showMessage(CharSequence message) {
        show(false, message, false);
    }

    public void showLoadingMessage(CharSequence message) {
        show(true, message, false);
    }

    public void showError(CharSequence message) {
        show(false, message, true);
    }

    /**
     * Gives the same result as showMessage: text without a spinner, and no reload on tap.
     */
    public void showEmpty(CharSequence message) {
        show(false, message, false);
    }

    private void show(boolean progress, CharSequence message, boolean error) {
        this.error = error;
        progressBar.setVisibility(progress ? VISIBLE : GONE);
        // A null message empties the text and hides the label, so showLoading shows the spinner
        // alone.
        textView.setText(message);
        textView.setVisibility(message == null ? GONE : VISIBLE);
        overlay.setVisibility(VISIBLE);
    }
}
