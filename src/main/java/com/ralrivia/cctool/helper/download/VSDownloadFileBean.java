package com.ralrivia.cctool.helper.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One download task, as stored in the download records and carried in intents. Some fields hold
 * other values than their names say; AppDownloadInfo.toDownloadFileBean fills them.
 */
public class VSDownloadFileBean implements Parcelable {
    public String packageName;
    /** the download URL */
    public String taskName;
    public File file;
    /** the version code */
    public int taskState;
    public long totalBytes;
    /** the version name */
    public String downloadUrl;
    /** the title */
    public String fileMd5;
    /** the icon URL */
    public String version;
    public String mimeType;
    /** the last error message */
    public String iconUrl;
    public String extraJson;

    public VSDownloadFileBean() {
    }

    protected VSDownloadFileBean(Parcel in) {
        packageName = in.readString();
        taskName = in.readString();
        String path = in.readString();
        file = path == null ? null : new File(path);
        taskState = in.readInt();
        totalBytes = in.readLong();
        downloadUrl = in.readString();
        fileMd5 = in.readString();
        version = in.readString();
        mimeType = in.readString();
        iconUrl = in.readString();
        extraJson = in.readString();
    }

    public String getExtraJson() {
        return extraJson;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(taskName);
        dest.writeString(file == null ? null : file.getPath());
        dest.writeInt(taskState);
        dest.writeLong(totalBytes);
        dest.writeString(downloadUrl);
        dest.writeString(fileMd5);
        dest.writeString(version);
        dest.writeString(mimeType);
        dest.writeString(iconUrl);
        dest.writeString(extraJson);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
