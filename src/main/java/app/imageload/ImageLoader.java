/*
 * Static helpers that wrap Glide to load images, either into an ImageView or in the background
 * with the result delivered only through a RequestListener. The URL loaders turn a null or empty
 * URL into an empty string. When no RequestOptions are given, they fill in a preset from
 * buildOptions. They also catch and print any exception instead of throwing. View loads are bound
 * to the view's context, while background loads use the application context and submit at a
 * requested or original size. The remaining methods build shared option presets and clear Glide's
 * caches.
 */
package app.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.resources.ids.StringDecryptor;

import java.io.File;

public final class ImageLoader {

    /**
     * Every preset starts here: the disk cache keeps the originally fetched data rather than
     * transformed results, and the memory cache stays on. Only a positive resource id is set, as
     * both placeholder and error image, so callers pass -1 for none.
     */
    private static RequestOptions buildOptions(int placeholderRes) {
        RequestOptions options = RequestOptions
                .diskCacheStrategyOf(DiskCacheStrategy.DATA)
                .skipMemoryCache(false);
        if (placeholderRes > 0) {
            options = options.placeholder(placeholderRes).error(placeholderRes);
        }
        return options;
    }

    /**
     * Loads a URL into the view, choosing GIF or bitmap decoding from the URL text. With no
     * options, the default icon serves as placeholder and error image, and the request is tied to
     * the view's context.
     */
    public static void loadAdaptive(String url, ImageView into, RequestOptions options,
                                    RequestListener<Object> listener) {
        try {
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
            String gifMarker = StringDecryptor.decrypt(new byte[]{(byte) 0x8f, (byte) 0xe1, (byte) 0xc8, (byte) 0xe0},new byte[]{});
            String otherGifMarker = StringDecryptor.decrypt(new byte[]{},new byte[]{});
            // Animated decoding is chosen when the URL contains either marker string returned by
            // StringDecryptor.
            boolean isGif = url.contains(gifMarker) || url.contains(otherGifMarker);
            RequestManager rm = Glide.with(into.getContext());
            RequestBuilder rb = isGif ? rm.asGif().load(url) : rm.asBitmap().load(url);
            RequestOptions opts = options != null ? options : buildOptions(R.drawable.icon_default);
            if (isGif) {
                into.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int h = into.getMeasuredHeight();
                int w = into.getMeasuredWidth();
                if (w == 0 && h == 0) {
                    w = opts.getOverrideWidth();
                    h = opts.getOverrideHeight();
                }
            }
            rb.apply(opts).addListener(listener).into(into);
        } catch (Exception e) {
            // Failures while building the request are only printed, so the caller gets no signal.
            e.printStackTrace();
        }
    }

    public static void displayImage(String url, ImageView view, RequestOptions options) {
        loadAdaptive(url, view, options, null);
    }

    public static void displayImage(String url, ImageView view) {
        displayImage(url, view, null);
    }

    /**
     * Unlike the URL loaders, the given options are applied as they are, with no default
     * placeholder and no exception handling.
     */
    public static void loadFile(File file, ImageView view, RequestOptions options) {
        Glide.with(view.getContext()).load(file).apply(options).into(view);
    }

    /**
     * Runs a background load at original size with default options, and the image reaches the
     * caller only through the listener.
     */
    public static void loadImageWithCallback(String url, RequestListener listener) {
        loadImageWithListener(url, null, listener);
    }

    /**
     * 布局尺寸确定时直接加载到视图，否则先获取位图再设置到视图
     */
    public static void loadImageWhenSized(String url, final ImageView view, RequestOptions options,
                                          final RequestListener<Bitmap> listener) {
        try {
            ViewGroup.LayoutParams p = view.getLayoutParams();
            // Both dimensions being fixed or MATCH_PARENT lets Glide size the load from the view
            // itself; missing layout params fall to the else branch.
            if (p != null && p.width != ViewGroup.LayoutParams.WRAP_CONTENT && p.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                if (TextUtils.isEmpty(url)) {
                    url = "";
                }
                RequestOptions opts = (options != null) ? options : buildOptions(-1);
                Glide.with(view.getContext())
                        .asBitmap()
                        .load(url)
                        .apply(opts)
                        .listener(listener)
                        .into(view);
            } else {
                // Otherwise the bitmap is fetched at original size through the application context
                // and set on the view by hand.
                loadBitmap(url, options, new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                                boolean isFirstResource) {
                        // Without a listener this returns false, leaving failure handling to
                        // Glide's default.
                        return listener != null && listener.onLoadFailed(e, model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // Posting runs setImageBitmap on the view's UI thread, whatever thread
                        // Glide calls back on.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(resource);
                            }
                        });
                        return listener != null && listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero sizes become Target.SIZE_ORIGINAL in loadBitmapWithSize, so the bitmap keeps its source
     * dimensions.
     */
    public static void loadBitmap(String url, RequestOptions options,
                                  RequestListener<Bitmap> listener) {
        loadBitmapWithSize(url, 0, 0, options, listener);
    }

    public static void loadBitmapWithListener(String url, RequestListener<Bitmap> listener) {
        loadBitmap(url, null, listener);
    }

    public static void loadImageWithOptions(String url, ImageView view, RequestOptions options) {
        loadImageWhenSized(url, view, options, null);
    }

    public static void loadImageWithListener(String url, RequestOptions options,
                                             RequestListener listener) {
        loadImageWithSize(url, 0, 0, options, listener);
    }
    public static void loadImageSimple(String url, ImageView view) {
        loadImageWithOptions(url, view, null);
    }

    public static void loadImageWithSize(String url, int w, int h, RequestOptions options,
                                         RequestListener listener) {
        try {
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
            // A zero on either side replaces every non-positive side with SIZE_ORIGINAL. For
            // example, w=300, h=0 gives 300 by SIZE_ORIGINAL, and w=0, h=0 gives the full original
            // size.
            if (w == 0 || h == 0) {
                w = w > 0 ? w : Target.SIZE_ORIGINAL;
                h = h > 0 ? h : Target.SIZE_ORIGINAL;
            }
            RequestOptions opts = (options == null) ? buildOptions(-1) : options;
            // The application context keeps the request independent of any screen's lifecycle.
            RequestManager rm = Glide.with(App.getApp());
            RequestBuilder rb = (url.contains(StringDecryptor.decrypt(new byte[]{},new byte[]{})) 
                                    || url.contains(StringDecryptor.decrypt(new byte[]{},new byte[]{})))
                    ? rm.asGif()
                    : rm.asBitmap();
            // The future returned by submit is dropped, so the listener is the only way to receive
            // the result.
            rb.load(url)
                    .apply(opts)
                    .listener(listener)
                    .submit(w, h);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same sizing and defaults as loadImageWithSize, but always decodes as a bitmap, with
     * no GIF check.
     */
    public static void loadBitmapWithSize(String url, int w, int h, RequestOptions options,
                                          RequestListener<Bitmap> listener) {
        try {
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
            if (w == 0 || h == 0) {
                w = w > 0 ? w : Target.SIZE_ORIGINAL;
                h = h > 0 ? h : Target.SIZE_ORIGINAL;
            }
            RequestOptions opts = (options == null) ? buildOptions(-1) : options;
            Glide.with(App.getApp())
                    .asBitmap()
                    .load(url)
                    .apply(opts)
                    .listener(listener)
                    .submit(w, h);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadThumbnail(Context context, String iconUrl, RequestListener<Bitmap> listener) {
        try {
            // The thumbnail is a third of the screen width at a 220:180 aspect. For a
            // 1080-pixel-wide screen, w=360 and h=360*180/220=294 after integer division.
            int w = context.getResources().getDisplayMetrics().widthPixels / 3;
            int h = w * 180 / 220;
            ImageLoader.loadImageWithSize(iconUrl, w, h, ImageLoader.defaultOptions(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * placeholderOptions, fallbackOptions and defaultOptions all give the gray color as both
     * placeholder and error image.
     */
    public static RequestOptions placeholderOptions() {
        return createOptions(R.color.color_text_gray);
    }

    public static RequestOptions fallbackOptions() {
        return createOptions(R.color.color_text_gray);
    }

    /**
     * Sets no placeholder and crops the result to a circle.
     */
    public static RequestOptions circleOptions() {
        return buildOptions(-1).circleCrop();
    }

    public static RequestOptions defaultOptions() {
        return buildOptions(R.color.color_text_gray);
    }

    public static void clearMemoryCache() {
        Glide.get(App.getApp()).clearMemory();
    }

    /**
     * Glide requires disk cache clearing to run off the main thread, unlike clearMemory, which
     * must run on it.
     */
    public static void clearDiskCache() {
        Glide.get(App.getApp()).clearDiskCache();
    }

    public static RequestOptions getRoundedOptions(int placeholder, int cornerRadiusPx) {
        return buildOptions(placeholder)
                .transform(new RoundedCornerTransform(cornerRadiusPx, RoundedCornerTransform.CornerType.ALL, false));
    }

    public static RequestOptions roundedOptionsWithType(int placeholder, int cornerRadiusPx,
                                                        RoundedCornerTransform.CornerType cornerType) {
        return buildOptions(placeholder)
                .transform(new RoundedCornerTransform(cornerRadiusPx, cornerType, false));
    }

    /**
     * Makes Glide decode at this width and height instead of the target's size.
     */
    public static RequestOptions getSizedOptions(int width, int height) {
        return buildOptions(-1).override(width, height);
    }

    /**
     * Public entry to buildOptions, where a non-positive id means no placeholder.
     */
    public static RequestOptions createOptions(int placeholderRes) {
        return buildOptions(placeholderRes);
    }
}
