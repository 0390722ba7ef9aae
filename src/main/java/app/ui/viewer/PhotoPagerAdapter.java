/*
 * Pages a list of images as zoomable views in a ViewPager, building one ZoomImageView per image up
 * front and loading each image's URL into its view when the page is instantiated. Taps inside or
 * outside the image and long presses are forwarded to a PagerCallback. release() drops the
 * callback, both lists and the context.
 */
package app.ui.viewer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.imageload.ImageLoader;
import app.nordanix.NordaNixImage;
import zoomview.lib.core.widget.ZoomAttacher;
import zoomview.lib.core.widget.ZoomImageView;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    private List<NordaNixImage> beans;
    private PhotoPagerAdapter.PagerCallback listener;
    /**
     * Indexed by page position and rebuilt by createImageViews whenever the data set changes.
     */
    private ArrayList<ZoomImageView> imageViews;
    private String title;

    public PhotoPagerAdapter(
            Context context,
            List<NordaNixImage> beans,
            PhotoPagerAdapter.PagerCallback listener
    ) {
        this.beans = beans;
        this.listener = listener;
        this.context = context;
        imageViews = new ArrayList<>();
        // Views are created before the first instantiateItem, which expects one per position.
        createImageViews();
    }

    @Override
    public void destroyItem(
            ViewGroup container,
            int position,
            Object object
    ) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // A size is never negative, so this always returns POSITION_NONE and the pager rebuilds
        // every page after notifyDataSetChanged.
        if (beans.size() >= 0) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(
            @NonNull ViewGroup container,
            final int position
    ) {
        // The view is the page object itself, which isViewFromObject and destroyItem rely on.
        ZoomImageView imageView = imageViews.get(position);
        container.addView(imageView);
        NordaNixImage bean = beans.get(position);
        // The image URL doubles as the shared-element transition name.
        ViewCompat.setTransitionName(imageView, bean.imageUrl);
        ImageLoader.displayImage(bean.imageUrl, imageView, ImageLoader.createOptions(0));
        imageView.setMaximumScale(10);
        imageView.setOnPhotoTapListener(new ZoomAttacher.OnTapListener() {
            @Override
            public void onTap(
                    View view,
                    float x,
                    float y
            ) {
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onOutsideTap() {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // position is the final parameter captured when the page was built.
                    listener.onLongPress(position);
                }
                // Returning true consumes the long press.
                return true;
            }
        });
        return imageView;
    }

    @Override
    public boolean isViewFromObject(
            @NonNull View view,
            @NonNull Object object
    ) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // Views are rebuilt before super so that pages recreated after POSITION_NONE use the
        // current list size.
        createImageViews();
        super.notifyDataSetChanged();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void release() {
        this.listener = null;
        if (this.beans != null) {
            // This clears the same List the caller passed in; after release the adapter must not
            // be used, since getCount would dereference null.
            this.beans.clear();
            this.beans = null;
        }
        if (this.imageViews != null) {
            this.imageViews.clear();
            this.imageViews = null;
        }
        this.context = null;
    }

    public void createImageViews() {
        imageViews.clear();
        int num = beans.size();
        // For example, two beans give three views (indexes 0 to 2), while one or three beans give
        // one or three.
        if (num == 2) {
            // exactly two items get one extra view
            num++;
        }

        for (int i = 0; i < num; i++) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            ZoomImageView imageView = new ZoomImageView(context);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageViews.add(imageView);
        }
    }

    public interface PagerCallback {
        void onPhotoTap();

        void onClose();

        void onLongPress(int currentPosition);
    }
}
