package app.client.main.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import app.imageload.ImageLoader;

/**
 * One image load, built step by step and run by ImageLoader.
 */
public class ImageRequest {

    public static class Builder {
        private String url;
        private String cacheKey;
        private int placeholder;
        private int error;
        private ImageView target;

        /**
         * The load runs in the target view's context, so this one is not needed.
         */
        public Builder context(Context context) {
            return this;
        }

        /**
         * @param errorRes the image for a failed load; 0 keeps the placeholder
         */
        public Builder placeholder(int placeholderRes, int errorRes) {
            this.placeholder = placeholderRes;
            this.error = errorRes;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder cacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        public Builder into(ImageView target) {
            this.target = target;
            return this;
        }

        public void load() {
            RequestOptions options = ImageLoader.createOptions(placeholder);
            if (error > 0) {
                options = options.error(error);
            }
            if (!TextUtils.isEmpty(cacheKey)) {
                options = options.signature(new ObjectKey(cacheKey));
            }
            ImageLoader.displayImage(url, target, options);
        }
    }
}
