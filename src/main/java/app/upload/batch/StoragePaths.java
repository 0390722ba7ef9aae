package app.upload.batch;

import android.content.Context;

class StoragePaths {

    /**
     * @return the app's own files folder, where the uploader keeps its resume records
     */
    static String getFilesPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
