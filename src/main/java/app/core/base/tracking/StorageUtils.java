/*
 * Reports free and total bytes on device storage volumes, each computed from a fresh StatFs
 * reading as block count times block size, and formats byte counts as text.
 * isExternalStorageMounted compares the storage state with a decoded constant and gates every
 * external query. The external methods return -1 when storage isn't mounted, while
 * getAvailableSize falls back to the internal data partition instead. No state is kept between
 * calls.
 */
package app.core.base.tracking;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import app.resources.ids.StringDecryptor;

import java.io.File;
import java.text.DecimalFormat;

public class StorageUtils {
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        String mountedState = StringDecryptor.decrypt(
        new byte[]{}, new byte[]{});
        // Calling equals on the decoded constant means a null state gives false instead of
        // throwing.
        return mountedState.equals(state);
    }
    public static long getAvailableSize(Context context) {
        if (isExternalStorageMounted()) {
            String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
            StatFs statFs = new StatFs(sdcard);
            long blockSize = statFs.getBlockSize();
            long freeBlocks = statFs.getAvailableBlocks();

            // Both factors are longs, so large volumes don't overflow int: 1,000,000 free blocks
            // of 4096 bytes give 4,096,000,000 bytes.
            return freeBlocks * blockSize;
        } else {
            return getInternalAvailableSize();
        }
    }

    /**
     * Gives the same result as getDataAvailableSize.
     */
    public static long getInternalAvailableSize() {
        File root = Environment.getDataDirectory();
        StatFs statFs = new StatFs(root.getPath());
        long blockSize = statFs.getBlockSize();
        long freeBlocks = statFs.getAvailableBlocks();
        return freeBlocks * blockSize;
    }


    public static long getExternalAvailableSize() {
        if (isExternalStorageMounted()) {
            File sdcardPath = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(sdcardPath.getPath());
            long blockSize = statFs.getBlockSize();
            long freeBlocks = statFs.getAvailableBlocks();
            return freeBlocks * blockSize;
        }

        // -1 marks storage that isn't mounted, so callers can tell it apart from 0 free bytes.
        return -1;
    }


    public static long getDataAvailableSize() {
        File root = Environment.getDataDirectory();
        StatFs statFs = new StatFs(root.getPath());
        long blockSize = statFs.getBlockSize();
        long freeBlocks = statFs.getAvailableBlocks();
        return freeBlocks * blockSize;
    }


    public static long getDataTotalSize() {
        File root = Environment.getDataDirectory();
        StatFs statFs = new StatFs(root.getPath());
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getBlockCount();
        return blockSize * blockCount;
    }


    public static long getExternalTotalSize() {
        if (isExternalStorageMounted()) {
            File sdcardPath = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(sdcardPath.getPath());
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            return blockSize * blockCount;
        }

        return -1;
    }


    /**
     * Only external storage is checked. The result is false when storage isn't mounted (-1) or is
     * full (0), and also when size equals available, because the comparison is strict.
     */
    public static boolean isSpaceEnough(long size) {
        long available = getExternalAvailableSize();
        return available > 0 && size < available;
    }


    /**
     * Reads the system download cache partition, not the app's own cache directory.
     */
    public static long getDownloadCacheAvailableSize() {
        File root = Environment.getDownloadCacheDirectory();
        StatFs statFs = new StatFs(root.getPath());
        long blockSize = statFs.getBlockSize();
        long freeBlocks = statFs.getAvailableBlocks();
        return freeBlocks * blockSize;
    }


    public static String formatSize(long size) {
        String zeroSizeText = StringDecryptor.decrypt(
        new byte[]{}, new byte[]{});

        // Zero and negative sizes both return the decoded zero text, which also keeps log10 away
        // from non-positive input.
        if (size <= 0)
            return zeroSizeText;

        String byteUnit = StringDecryptor.decrypt(
        new byte[]{},
        new byte[]{});
        String kilobyteUnit = StringDecryptor.decrypt(
        new byte[]{},
        new byte[]{});
        String megabyteUnit = StringDecryptor.decrypt(
        new byte[]{},
        new byte[]{});
        String gigabyteUnit = StringDecryptor.decrypt(
        new byte[]{},
        new byte[]{});
        String terabyteUnit = StringDecryptor.decrypt(
        new byte[]{},
        new byte[]{});
        final String[] units = {byteUnit, kilobyteUnit, megabyteUnit, gigabyteUnit, terabyteUnit};
        // Floor of log base 1024 picks the unit index. For 1536, the ratio is about 1.06, giving
        // 1, so the value is 1536 / 1024 = 1.5 followed by the second unit. For 500, the ratio is
        // below 1, giving 0, so bytes are used.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));

        String pattern = StringDecryptor.decrypt(
        new byte[]{},
        new byte[]{});
        return new DecimalFormat(
        pattern).format(size / Math.pow(1024, digitGroups)) + units[digitGroups];
    }

}
