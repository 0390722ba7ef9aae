package app.version;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import app.model.ViewTypeItem;
import app.core.base.tracking.DownloadFileUtils;

public class AppDownloadInfo extends ViewTypeItem {

    @JSONField(name = "versionCode", alternateNames = {"version_code", "versionCode", "versionId"})
    public int versionCode;
    @JSONField(name = "versionName", alternateNames = {"version_name", "appVersionName", "versionName"})
    public String versionName;
    @JSONField(name = "realInstallPackageName")
    public String realInstallPackageName;
    @JSONField(name = "package_name", alternateNames = {"package_name", "packageName"})
    public String packageName;
    @JSONField(name = "updates_log", alternateNames = {"updates_log", "updatesLog"})
    public String updatesLog;
    @JSONField(name = "appId", alternateNames = {"app_id", "appId", "packageId", "package_id"}, defaultValue = "1")
    public int appId;
    @JSONField(name = "downloadUrl", alternateNames = {"download_url", "downloadUrl"})
    public String downloadUrl;
    @JSONField(name = "icon")
    public String iconUrl;
    @JSONField(name = "title", alternateNames = {"title", "appTitle", "name"})
    public String title;
    @JSONField(name = "downloadSize", alternateNames = {"downloadSize", "download_size"})
    public long downloadSize;
    @JSONField(name = "realPackageName")
    public String realPackageName;
    @JSONField(name = "tip")
    public String tip;
    @JSONField(name = "specialNotes")
    public String specialNotes;

    public VSDownloadFileBean toDownloadFileBean() {
        VSDownloadFileBean bean = new VSDownloadFileBean();

        bean.totalBytes = downloadSize;
        // realPackageName is used when it is non-empty, otherwise packageName, which may be null;
        // for example, a realPackageName of "" falls back.
        if (!TextUtils.isEmpty(realPackageName)) {
            bean.packageName = realPackageName;
        } else {
            bean.packageName = packageName;
        }
        bean.versionCode = versionCode;
        bean.versionName = versionName;
        bean.title = title;
        bean.iconUrl = iconUrl;
        bean.downloadUrl = downloadUrl;

        // Computed after the package name is resolved, so the path uses the same name as the bean;
        // a version code of 5 is passed as "5".
        bean.file = DownloadFileUtils.getFilePath(bean.packageName, String.valueOf(bean.versionCode));
        return bean;
    }
}
