/*
 * Debug helpers that turn stack traces, bundles, timestamps and arbitrary objects into text, log
 * stack frames, and append timestamped messages to a file in external storage. The separator
 * strings, the time pattern and the file name all come from StringDecryptor.
 */
package app.ui.widget.util;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import app.resources.ids.StringDecryptor;

public final class LogUtils {
  public static final boolean DEBUG;
  public static final String  TAG;
  private static FileOutputStream logFileStream;

  static {
    TAG = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    DEBUG = false;
  }

  private LogUtils() {
  }

  public static final void logStackTrace(String tag) {
    // A new Throwable captures the current call stack, and each frame is logged at info level,
    // starting with this method itself.
    for (StackTraceElement elem : new Throwable().getStackTrace()) {
      Log.i(tag, elem.getMethodName() + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + elem.getClassName());
    }
  }

  public static String formatTime(Long time) {
    // values below 10^10 are taken as seconds
    if (time < 10000000000L) {
      // For example, 1,700,000,000 becomes 1,700,000,000,000 ms, while a value already in
      // milliseconds passes unchanged. A null argument fails when it is unboxed.
      time = time * 1000;
    }
    SimpleDateFormat formatter = new SimpleDateFormat();
    formatter.applyPattern(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    return formatter.format(new Date(time));
  }

  public static final String bundleToString(Bundle b) {
    if (b == null) {
      return StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    }
    StringBuilder builder = new StringBuilder();
    try {
      // Each entry is the key, a separator, the value and a newline; on an error, the text built
      // so far is still returned.
      for (String k : b.keySet()) {
        builder.append(k);
        builder.append(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        builder.append(b.get(k));
        builder.append("\n");
      }
    } catch (Exception e) {
      logAll(TAG, e);
    }
    return builder.toString();
  }

  public static void writeToFile(String msg) {
    try {
      // The stream is opened once in append mode and then kept, and the null check is repeated
      // under the lock so two threads do not both open it.
      if (logFileStream == null) {
        synchronized (LogUtils.class) {
          if (logFileStream == null) {
            logFileStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})), true);
          }
        }
      }

      // Each entry is a timestamp line followed by the message line, flushed at once. The text is
      // encoded with the platform default charset.
      logFileStream.write(String.valueOf(formatTime(System.currentTimeMillis()) + StringDecryptor.decrypt(new byte[]{}, new byte[]{})).getBytes());
      logFileStream.write("\n".getBytes());
      logFileStream.write(msg.getBytes());
      logFileStream.write("\n".getBytes());
      logFileStream.flush();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static final void logCurrentStack() {
    logStackTrace(TAG);
  }

  public static String getStackTraceText(Throwable t) {
    return Log.getStackTraceString(t);
  }

  public static String objectToString(Object o) {
    if (o == null) {
      return StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    }
    StringBuffer sb = new StringBuffer();
    // Any reflection error stops the loop and returns the fields gathered so far.
    try {
      // Only fields declared by the object's own runtime class are listed, not inherited ones, and
      // setAccessible lets private fields be read.
      for (Field f : o.getClass().getDeclaredFields()) {
        f.setAccessible(true);
        Object v = f.get(o);
        if (v != null && v.getClass().isArray()) {
          // Array fields, including primitive arrays, are copied element by element into a list,
          // so their contents print rather than an identity string.
          Object[] items = new Object[Array.getLength(v)];
          for (int i = 0; i < items.length; i++) {
            items[i] = Array.get(v, i);
          }
          v = Arrays.asList(items);
        }
        sb.append(f.getName());
        sb.append(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        sb.append(v);
        sb.append("\n");
      }
    } catch (Exception ignored) {
    }
    return sb.toString();
  }

  public static final void printDebug(Object msg) {
  }

  public static final void logDebug(Object tag, Object msg) {
  }

  public static final void printVerbose(Object msg) {
  }

  public static final void logWarning(Object tag, Object msg, Throwable tr) {
  }

  public static final void printWarning(Object msg) {
  }

  public static final void logVerbose(Object tag, Object msg) {
  }

  public static final void logError(Object tag, Object msg, Throwable tr) {
  }

  public static final void setLogEnabled(boolean enable) {
  }

  public static final void printTrace(Object msg) {
  }

  public static final void logInfo(Object tag, Object msg) {
  }

  public static final void logTrace(Object tag, Object msg) {
  }

  public static final void logAll(Object... o) {
  }

  public static final void printMessage(Object msg) {
  }
}
