package zoomview.lib.core.widget;

import android.view.View;

/**
 * Callbacks of a zoomable image (see ZoomImageView).
 */
public class ZoomAttacher {
    public interface OnTapListener {
        /**
         * A single tap on the image; x and y are fractions (0 to 1) of its displayed bounds.
         */
        void onTap(View view, float x, float y);

        /**
         * A single tap beside the image, or on a view with no image.
         */
        void onOutsideTap();
    }
}
