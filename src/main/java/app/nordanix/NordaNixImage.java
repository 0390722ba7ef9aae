/*
 * Serializable pair of full-size and preview image URLs, filled by fastjson from the static URL
 * keys.
 */
package app.nordanix;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class NordaNixImage implements Serializable {

    @JSONField(name = "imageStaticUrl")
    public String imageUrl;
    @JSONField(name = "imagePreviewStaticUrl")
    public String previewImageUrl;

}
