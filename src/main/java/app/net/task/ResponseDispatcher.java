/*
 * Sends a ResponseListener's start, success and failure callbacks, by default on the main thread.
 * Each dispatch method calls the listener directly when onMain is false or when the current Looper
 * is already the main Looper, and otherwise posts the calls through App.runOnUiThread. onSuccess
 * and onFailure are each followed by onFinish, and a null listener is skipped. The class is also a
 * listener that only records its start time, for subclasses to extend.
 */
package app.net.task;

import android.os.Looper;

import com.ralrivia.cctool.app.App;

import app.resources.ids.StringDecryptor;
import app.response.ApiResponse;

public class ResponseDispatcher<T> implements ResponseListener<T> {


    /**
     * Wall-clock milliseconds recorded when onStart runs; the other callbacks do nothing.
     */
    public long startTime;

    @Override
    public void onStart() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onSuccess(ApiResponse<T> bean) {
    }

    @Override
    public void onFailure(ApiResponse<T> bean) {
    }

    @Override
    public void onFinish(ApiResponse<T> bean) {

    }

    /**
     * Shorthand for dispatchFailure with onMain true.
     */
    public static <T> void dispatchError(final ResponseListener<T> listener, final ApiResponse<T> bean) {
        dispatchFailure(listener, bean, true);
    }

    public static <T> void dispatchStart(final ResponseListener<T> listener) {
        dispatchStartOn(listener, true);
    }

    public static <T> void dispatchSuccess(final ResponseListener<T> listener, final ApiResponse<T> bean) {
        dispatchSuccess(listener, bean, true);
    }

    /**
     * Calls onFailure, then onFinish, on whichever thread is chosen.
     */
    public static <T> void dispatchFailure(final ResponseListener<T> listener, final ApiResponse<T> bean, boolean onMain) {
        if (!onMain) {
            if (listener != null) {
                listener.onFailure(bean);
                listener.onFinish(bean);
            }
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (listener != null) {
                listener.onFailure(bean);
                listener.onFinish(bean);
            }
        } else {
            //去主线程调用
            App.getApp().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailure(bean);
                        listener.onFinish(bean);
                    }
                }
            });
        }
    }


    /**
     * Only the posted branch catches listener exceptions; on the direct branches they propagate to
     * the caller.
     */
    public static <T> void dispatchSuccess(final ResponseListener<T> listener, final ApiResponse<T> bean, boolean onMain) {

        if (!onMain) {
            if (listener != null) {
                listener.onSuccess(bean);
                listener.onFinish(bean);
            }
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (listener != null) {
                listener.onSuccess(bean);
                listener.onFinish(bean);
            }
        } else {
            //去主线程调用
            App.getApp().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        try {
                            listener.onSuccess(bean);
                            listener.onFinish(bean);
                        } catch (Exception e) {
                            // Turns the exception into a failure with code -2. The thread is
                            // already the main thread here, so onFailure and onFinish run at once;
                            // if onFinish itself threw, the listener receives onFinish again.
                            e.printStackTrace();

                            ApiResponse<T> body = new ApiResponse<>();
                            body.code = -2;
                            body.message = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

                            dispatchError(listener, body);
                        }
                    }
                }
            });
        }

    }

    /**
     * Sends only onStart, with no matching onFinish.
     */
    public static <T> void dispatchStartOn(final ResponseListener<T> listener, boolean onMain) {

        if (!onMain) {
            if (listener != null) {
                listener.onStart();
            }
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (listener != null) {
                listener.onStart();
            }
        } else {
            //去主线程调用
            App.getApp().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
        }
    }
}
