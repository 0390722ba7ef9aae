/*
 * Turns epoch timestamps into display strings, each method building its own SimpleDateFormat from
 * a decrypted pattern. formatSmartTime picks between two patterns depending on whether the time
 * falls after the start of the current year. The other four methods first convert input given in
 * seconds to milliseconds.
 */
package app.core.base.tracking;

import app.resources.ids.StringDecryptor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {

    public static String formatSmartTime(final long origDate) {
        SimpleDateFormat formatter = new SimpleDateFormat(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
        try {
            Date dt = new Date(origDate);
            // The calendar starts at the current time in the default time zone and is moved back
            // to January 1 at 00:00:00 of this year.
            Calendar firstDayOfYear = Calendar.getInstance();
            firstDayOfYear.set(Calendar.MONTH, Calendar.JANUARY);
            firstDayOfYear.set(Calendar.DAY_OF_MONTH, 1);
            firstDayOfYear.set(Calendar.HOUR_OF_DAY, 0);
            firstDayOfYear.set(Calendar.MINUTE, 0);
            firstDayOfYear.set(Calendar.SECOND, 0);
            // after() is strict, so any time from an earlier year selects the second pattern.
            boolean isSameYr = dt.after(firstDayOfYear.getTime());
            if (isSameYr) {
                formatter = new SimpleDateFormat(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
            } else {
                formatter = new SimpleDateFormat(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
            }
            return formatter.format(dt);
        } catch (Exception e) {
        }
        // Any exception, for example from a bad pattern, yields an empty string.
        return "";

    }

    public static String formatTimestamp(Long milli) {
        // Convert if unix was in seconds instead of milli sec
        milli = milli < 10000000000L ? milli * 1000L : milli;
        // Example: 1700000000 is below 10000000000, so it becomes 1700000000000; a millisecond
        // value at or above the threshold is left unchanged. A null argument throws when it is
        // unboxed.
        SimpleDateFormat df = new SimpleDateFormat();
        df.applyPattern(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
        return df.format(new Date(milli));
    }

    public static String formatTimestampAlt(Long milli) {
        // Convert if unix was in seconds instead of milli sec
        milli = milli < 10000000000L ? milli * 1000L : milli;
        // Converts the input the same way as formatTimestamp; only the decrypted pattern differs.
        SimpleDateFormat df = new SimpleDateFormat();
        df.applyPattern(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
        return df.format(new Date(milli));
    }

    public static String formatTimestampShort(Long milli) {
        // Convert if unix was in seconds instead of milli sec
        milli = milli < 10000000000L ? milli * 1000L : milli;
        // Same conversion as formatTimestamp, with its own decrypted pattern.
        SimpleDateFormat df = new SimpleDateFormat();
        df.applyPattern(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
        return df.format(new Date(milli));
    }

    public static String formatTimestampLong(Long milli) {
        // Convert if unix was in seconds instead of milli sec
        milli = milli < 10000000000L ? milli * 1000L : milli;
        // Same conversion as formatTimestamp, with its own decrypted pattern.
        SimpleDateFormat df = new SimpleDateFormat();
        df.applyPattern(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
        return df.format(new Date(milli));
    }
}
