/*
 * Produces rounded, circular and center-cropped copies of bitmaps, and tints drawables. Rounded
 * output is built in three steps: a path from createRoundRectPath is filled onto a fresh
 * transparent canvas, then the source is drawn over it with a Porter-Duff mode, so the mode
 * decides how source pixels combine with the mask. All the rounding convenience methods end in
 * drawRoundedBitmap. Which corners are rounded is a four-bit roundType: 8 top-left, 4 top-right, 2
 * bottom-left, 1 bottom-right.
 */
package app.core.base.tracking;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

public class BitmapUtils {
    /**
     * Each constant equals its own corner bit pattern; for example, CORNER_MASK_12 is 8|4 (both
     * top corners) and CORNER_MASK_15 rounds all four.
     */
    public static final int CORNER_MASK_1 = 1;
    public static final int CORNER_MASK_10 = 10;
    public static final int CORNER_MASK_11 = 11;
    public static final int CORNER_MASK_12 = 12;
    public static final int CORNER_MASK_13 = 13;
    public static final int CORNER_MASK_14 = 14;
    public static final int CORNER_MASK_15 = 15;
    public static final int CORNER_MASK_2 = 2;
    public static final int CORNER_MASK_3 = 3;
    public static final int CORNER_MASK_4 = 4;
    public static final int CORNER_MASK_5 = 5;
    public static final int CORNER_MASK_6 = 6;
    public static final int CORNER_MASK_7 = 7;
    public static final int CORNER_MASK_8 = 8;
    public static final int CORNER_MASK_9 = 9;

    /**
     * Uses black as the mask color; with SRC_IN only the mask's coverage matters, so the color
     * shows only with modes that keep destination color.
     */
    public static Bitmap roundBitmap(Bitmap bitmap, int roundPixels, int roundType, PorterDuff.Mode mode) {
        return roundBitmapWithColor(bitmap, roundPixels, roundType, mode, Color.BLACK);
    }

    /**
     * Returns a new ARGB_8888 bitmap of the source's size and does not draw on the input. The path
     * is filled first so that the transparent area outside it and the filled area inside act as
     * the destination for the mode set afterwards.
     */
    public static Bitmap drawRoundedBitmap(Bitmap bitmap, int roundPixels, int roundType, PorterDuff.Mode mode, int color, int alpha) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Path path = createSquareRoundPath(width, height, roundPixels, roundType);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(color);
        canvas.drawPath(path, paint);
        // Set only after the mask is drawn, so the mask is painted normally and just the source
        // bitmap is composited with the mode.
        paint.setXfermode(new PorterDuffXfermode(mode));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return output;
    }

    public static Bitmap roundBitmapSrcIn(Bitmap bitmap, int roundPixels, int roundType) {
        return roundBitmap(bitmap, roundPixels, roundType, PorterDuff.Mode.SRC_IN);
    }

    public static Drawable tintDrawableWithList(@NonNull Drawable drawable, ColorStateList colorStateList) {
        Drawable wrap = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrap, colorStateList);
        return wrap;
    }

    /**
     * Scales to exactly width x height while keeping the aspect ratio, cutting equal amounts from
     * both ends of the longer side; width and height must be positive. Example: a 400x200 bitmap
     * to 100x100 takes the else branch, where cropWidth = 100*200/100 = 200 and cropX = 100, and
     * that 200x200 region is scaled by 0.5.
     */
    public static Bitmap centerCrop(Bitmap bitmap, int width, int height) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int cropX;
        int cropY;
        int cropWidth;
        int cropHeight;
        // Compares aspect ratios by cross-multiplying instead of dividing; true means the source
        // is taller than the target shape, so rows are cut from top and bottom.
        if (bitmapHeight * width > bitmapWidth * height) {
            cropHeight = (height * bitmapWidth) / width;
            cropY = (bitmapHeight - cropHeight) / 2;
            cropWidth = bitmapWidth;
            cropX = 0;
        } else {
            cropWidth = (width * bitmapHeight) / height;
            cropX = (bitmapWidth - cropWidth) / 2;
            cropHeight = bitmapHeight;
            cropY = 0;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(((float) width) / ((float) cropWidth), ((float) height) / ((float) cropHeight));
        return Bitmap.createBitmap(bitmap, cropX, cropY, cropWidth, cropHeight, matrix, true);
    }

    public static Path createRoundPath(int left, int top, int right, int bottom, float roundPixels, int roundType) {
        return createRoundRectPath(left, top, right, bottom, roundPixels, roundPixels, roundType);
    }

    /**
     * Draws a filled oval spanning the whole bitmap and keeps source pixels only inside it via
     * SRC_IN, so non-square input yields an ellipse and everything outside the oval is
     * transparent.
     */
    public static Bitmap toCircle(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent so that SRC_IN drops everything outside the
        // oval.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        canvas.drawOval(rectF, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static Bitmap roundBitmapWithColor(Bitmap bitmap, int roundPixels, int roundType, PorterDuff.Mode mode, int color) {
        return drawRoundedBitmap(bitmap, roundPixels, roundType, mode, color, -1);
    }

    public static Path createSquareRoundPath(int width, int height, float roundPixels, int roundType) {
        return createRoundPath(0, 0, width, height, roundPixels, roundType);
    }

    public static Drawable tintDrawableWithColor(@NonNull Drawable drawable, int color) {
        Drawable wrap = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrap, color);
        return wrap;
    }

    /**
     * Builds one rounded rectangle, then adds a plain roundPixelsX by roundPixelsY square over
     * each corner whose bit is clear. Both shapes wind the same way, so each square fills in its
     * rounded corner. Example: roundType 3 (bits 2 and 1) keeps the bottom corners round and
     * squares the two top ones.
     */
    public static Path createRoundRectPath(int left, int top, int right, int bottom, float roundPixelsX, float roundPixelsY, int roundType) {
        Path path = new Path();
        RectF rectF = new RectF(left, top, right, bottom);
        path.addRoundRect(rectF, roundPixelsX, roundPixelsY, Path.Direction.CCW);
        // Square off every corner whose bit is not set in roundType
        if ((roundType & 8) == 0) {
            path.addRect(left, top, left + roundPixelsX, top + roundPixelsY, Path.Direction.CCW);
        }
        if ((roundType & 4) == 0) {
            path.addRect(right - roundPixelsX, top, right, top + roundPixelsY, Path.Direction.CCW);
        }
        if ((roundType & 2) == 0) {
            path.addRect(left, bottom - roundPixelsY, left + roundPixelsX, bottom, Path.Direction.CCW);
        }
        if ((roundType & 1) == 0) {
            path.addRect(right - roundPixelsX, bottom - roundPixelsY, right, bottom, Path.Direction.CCW);
        }
        return path;
    }
}
