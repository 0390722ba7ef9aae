/*
 * A plain FrameLayout with only the inflation constructor, so XML can create it but code cannot.
 */
package com.ralrivia.cctool.widget.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ActionBarFrameLayout extends FrameLayout {

    public ActionBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
