/*
 * Checks that centerCrop of a 200 by 100 bitmap to 50 by 40 returns exactly the requested size,
 * even though the source has a different aspect ratio.
 */
package app.core.base.tracking;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Test
    public void centerCropGivesTheRequestedSize() {
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Bitmap cropped = BitmapUtils.centerCrop(wide, 50, 40);
        assertEquals(50, cropped.getWidth());
        assertEquals(40, cropped.getHeight());
    }
}
