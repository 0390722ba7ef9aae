/*
 * Wraps common android.os.Handler calls so that each one does nothing when the handler is null,
 * and adds helpers that pick a thread for a task. The main-thread check compares the current
 * thread's Looper with the main Looper, and runOrPost, runOnMainThread and runOnWorker use that
 * check to decide whether to run a task inline or hand it off.
 */
package app.core.base.tracking;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralrivia.cctool.app.App;

public class HandlerUtils {
  public static final void removeAllCallbacks(Handler handler) {
    if (handler != null) {
      // A null token makes the Handler drop every pending Runnable and Message it holds, not only
      // those with a matching token.
      handler.removeCallbacksAndMessages(null);
    }
  }

  public static final void removeCallback(Handler handler, Runnable run) {
    if (handler != null) {
      handler.removeCallbacks(run);
    }
  }

  public static final void removeMessages(Handler handler, int what) {
    if (handler != null) {
      handler.removeMessages(what);
    }
  }

  public static final void clearHandler(Handler handler) {
    removeAllCallbacks(handler);
  }

  public static final void post(Handler handler, Runnable run) {
    // Zero-delay calls reuse postDelayed, so the null check exists in only one place.
    postDelayed(handler, run, 0);
  }

  public static final void postDelayed(Handler handler, Runnable run, long delayMillis) {
    if (handler != null) {
      handler.postDelayed(run, delayMillis);
    }
  }

  public static final void sendMessageDelayed(Handler handler, Message msg, long delayMillis) {
    if (handler != null) {
      handler.sendMessageDelayed(msg, delayMillis);
    }
  }

  public static final void sendEmptyMessage(Handler handler, int what) {
    sendEmptyMessageDelayed(handler, what, 0);
  }

  public static final void sendEmptyMessageDelayed(Handler handler, int what, long delayMillis) {
    if (handler != null) {
      handler.sendEmptyMessageDelayed(what, delayMillis);
    }
  }

  public static final Message obtainMessage(int what, int arg1, int arg2) {
    // The message is not bound to any handler; the caller still has to pass it to
    // sendMessageDelayed or a Handler method.
    Message msg = new Message();
    msg.what = what;
    msg.arg1 = arg1;
    msg.arg2 = arg2;
    return msg;
  }

  public static boolean isOnMainThread() {
    // Threads without a Looper get null from myLooper(), and equals(null) is false, so those
    // threads count as not on the main thread.
    return Looper.getMainLooper().equals(Looper.myLooper());
  }

  public static void runOrPost(Handler handler, Runnable task) {
    // On the main thread the task runs synchronously before this returns; elsewhere it is queued
    // on the given handler, and it is silently dropped when that handler is null.
    if (isOnMainThread()) {
      task.run();
    } else {
      post(handler, task);
    }
  }

  public static void runOnMainThread(Runnable task) {
    if (isOnMainThread()) {
      task.run();
    } else {
      App.getApp().runOnUiThread(task);
    }
  }

  public static void runOnWorker(Runnable task) {
    // This is the mirror of runOnMainThread: main-thread callers hand the task to the cached pool,
    // and callers already off the main thread run it inline.
    if (isOnMainThread()) {
      ThreadPools.getInstance().executeCached(task);
    } else {
      task.run();
    }
  }
}
