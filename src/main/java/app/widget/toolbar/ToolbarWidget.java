package app.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * Toolbar of the pages' title bar layouts.
 */
public class ToolbarWidget extends Toolbar {
    public ToolbarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
