/*
 * Holds an app's detail record as fastjson fills it from the JSON keys named in each JSONField,
 * including a nested AppVersionInfo for update data. Callers read the public fields directly, and
 * getDownloadUrl chooses between the two download addresses.
 */
package app.detail;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import app.version.AppVersionInfo;

public class AppDetailInfo {

    /**
     * Used as the initializer for copyCountLimit, so the limit stays 10 whenever the JSON has no
     * copyCountLimit key.
     */
    private static final int DEFAULT_COPY_LIMIT = 10;

    @JSONField(name = "id")
    public String detailId;
    @JSONField(name = "appName")
    public String appName;
    @JSONField(name = "summary")
    public String summary;
    @JSONField(name = "iconStaticUrl")
    public String iconStaticUrl;
    @JSONField(name = "staticDownloadUrl")
    public String staticDownloadUrl;
    @JSONField(name = "staticBannerUrl")
    public String staticBannerUrl;
    @JSONField(name = "defaultSearchTips")
    public String defaultSearchTips;
    @JSONField(name = "socialGuide")
    public String socialGuide;
    @JSONField(name = "trialEndTips")
    public String trialEndTips;
    @JSONField(name = "appRedirectUrl")
    public String appRedirectUrl;
    @JSONField(name = "updateInfo")
    public AppVersionInfo updateInfo;
    @JSONField(name = "packageName")
    public String packageName;
    @JSONField(name = "gameId")
    public String gameId;
    @JSONField(name = "copyCountLimit")
    public int copyCountLimit = DEFAULT_COPY_LIMIT;
    @JSONField(name = "goCcplayUrl")
    public String goCcplayUrl;
    @JSONField(name = "useMethodContent")
    public String useMethodContent;
    @JSONField(name = "douyinSchema")
    public String douyinSchema;
    @JSONField(name = "douyinUrl")
    public String douyinUrl;
    @JSONField(name = "kuaishouSchema")
    public String kuaishouSchema;
    @JSONField(name = "kuaishouUrl")
    public String kuaishouUrl;

    /**
     * Returns appRedirectUrl when it is non-null and non-empty, otherwise staticDownloadUrl, which
     * may itself be null; for example an appRedirectUrl of "" yields staticDownloadUrl.
     */
    public String getDownloadUrl() {
        return TextUtils.isEmpty(appRedirectUrl) ? staticDownloadUrl : appRedirectUrl;
    }

}
