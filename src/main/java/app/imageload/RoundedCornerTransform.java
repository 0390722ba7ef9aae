/*
 * A Glide bitmap transformation that hands its work to BitmapUtils. transform optionally
 * centre-crops the input to the requested size, then rounds the corners picked by the mask using
 * the pixel radius. The disk cache key, equals and hashCode all derive from the same three
 * settings, so Glide reuses a result only for the same radius, corners and crop.
 */
package app.imageload;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import app.core.base.tracking.BitmapUtils;

/**
 * Rounds the chosen corners of an image, optionally centre-cropping it to the target size first.
 */
class RoundedCornerTransform extends BitmapTransformation {
    /**
     * The class name prefixes the key, so it differs from other transformations that have equal
     * settings.
     */
    private static final String ID = RoundedCornerTransform.class.getName();

    /** Corners by BitmapUtils' corner bits: 8 top left, 4 top right, 2 bottom left, 1 bottom right. */
    enum CornerType {
        /**
         * Mask 15 sets all four corner bits: 8+4+2+1.
         */
        ALL(BitmapUtils.CORNER_MASK_15);

        final int mask;

        CornerType(int mask) {
            this.mask = mask;
        }
    }

    private final int radiusPx;
    private final CornerType cornerType;
    private final boolean centerCrop;

    RoundedCornerTransform(int radiusPx, CornerType cornerType, boolean centerCrop) {
        this.radiusPx = radiusPx;
        this.cornerType = cornerType;
        this.centerCrop = centerCrop;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = centerCrop ? BitmapUtils.centerCrop(toTransform, outWidth, outHeight) : toTransform;
        return BitmapUtils.roundBitmapSrcIn(source, radiusPx, cornerType.mask);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // For radius 8, ALL and crop on, the key text is the class name followed by 8ALLtrue.
        messageDigest.update((ID + radiusPx + cornerType + centerCrop).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornerTransform)) return false;
        RoundedCornerTransform other = (RoundedCornerTransform) o;
        return radiusPx == other.radiusPx && cornerType == other.cornerType && centerCrop == other.centerCrop;
    }

    @Override
    public int hashCode() {
        return (ID + radiusPx + cornerType + centerCrop).hashCode();
    }
}
