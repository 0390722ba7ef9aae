package app.core.base.tracking;

import com.ralrivia.cctool.app.App;

import java.io.File;

public class DownloadFileUtils {

    /**
     * @return where the download of that package version is kept
     */
    public static File getFilePath(String packageName, String version) {
        return new File(App.getApp().getFilesDir(), packageName + "_" + version + ".apk");
    }
}
