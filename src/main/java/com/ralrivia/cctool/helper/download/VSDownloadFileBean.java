/*
 * Holds one download task's fields and makes them Parcelable so the task can travel in an intent.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them, and
 * CREATOR connects the two. The File travels as its path string, so a null file comes back as
 * null.
 */
package com.ralrivia.cctool.helper.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One download task, as stored in the download records and carried in intents;
 * AppDownloadInfo.toDownloadFileBean fills it.
 */
public class VSDownloadFileBean implements Parcelable {
    public String packageName;
    public String downloadUrl;
    public File file;
    public int versionCode;
    public long totalBytes;
    public String versionName;
    public String title;
    public String iconUrl;
    public String mimeType;
    /** the last error message */
    public String errorMessage;
    public String extraJson;

    public VSDownloadFileBean() {
    }

    /**
     * Reads must follow writeToParcel's order and types one for one. A new field has to go in at
     * the same place in both, or every later field is read from the wrong bytes.
     */
    protected VSDownloadFileBean(Parcel in) {
        packageName = in.readString();
        downloadUrl = in.readString();
        // The path may be null, matching the null that is written for a missing file.
        String path = in.readString();
        file = path == null ? null : new File(path);
        versionCode = in.readInt();
        totalBytes = in.readLong();
        versionName = in.readString();
        title = in.readString();
        iconUrl = in.readString();
        mimeType = in.readString();
        errorMessage = in.readString();
        extraJson = in.readString();
    }

    public String getExtraJson() {
        return extraJson;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(downloadUrl);
        // File is not Parcelable, so only its path is written, and null stands for no file.
        dest.writeString(file == null ? null : file.getPath());
        dest.writeInt(versionCode);
        dest.writeLong(totalBytes);
        dest.writeString(versionName);
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeString(mimeType);
        dest.writeString(errorMessage);
        dest.writeString(extraJson);
    }

    @Override
    public int describeContents() {
        // 0 because no field carries a file descriptor.
        return 0;
    }

    /**
     * Parcelable classes need a public static CREATOR, which the framework calls to rebuild beans,
     * and arrays of beans, from a Parcel.
     */
    public static final Creator<VSDownloadFileBean> CREATOR = new Creator<VSDownloadFileBean>() {
        @Override
        public VSDownloadFileBean createFromParcel(Parcel in) {
            return new VSDownloadFileBean(in);
        }

        @Override
        public VSDownloadFileBean[] newArray(int size) {
            return new VSDownloadFileBean[size];
        }
    };
}
