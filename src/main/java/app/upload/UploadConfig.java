package app.upload;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import app.resources.ids.StringDecryptor;

public class UploadConfig {

    @JSONField(name = "existedKey")
    public String existedKey;
    @JSONField(name = "")
    public String url;
    @JSONField(name = "domain")
    public String domain;
    @JSONField(name = "uploadToken")
    public String uploadToken;
    @JSONField(name = "keyPrefix")
    public String keyPrefix;

    /**
     * Returns the part of the url after the marker, the whole url if the marker
     * is not found, or an empty string if the url is empty.
     */
    public String getPathAfterMarker() {
        if (!TextUtils.isEmpty(url)) {
            String marker = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            int index = url.indexOf(marker);
            if (index != -1) {
                return url.substring(index + StringDecryptor.decrypt(new byte[]{}, new byte[]{}).length());
            }
            return url;
        }
        return "";
    }

    public boolean hasExistedKey() {
        return !TextUtils.isEmpty(existedKey);
    }
}
