/*
 * Runs an API call off the calling thread, parses the JSON reply and routes the outcome to
 * subclass hooks and to the listener. execute() hands runRequest to ThreadPools' cached executor,
 * where the subclass's executeRequest sends the call and feeds the reply into onResponse or
 * onError. onResponse takes the member named by actionName, parses it with the type from
 * getResponseType, and handleResult counts codes 0 and 999 as success. The outcome posts onPayload
 * or endLoading through App.runOnUiThread and notifies the listener through ResponseDispatcher.
 * Replies are ignored once the context is gone or the cancelled flag is set.
 */
package app.net.task;

import com.ralrivia.cctool.app.App;

import java.lang.reflect.Type;

import app.resources.ids.StringDecryptor;
import app.response.ApiResponse;
import app.core.base.tracking.JsonUtils;
import app.core.base.tracking.ThreadPools;
import app.core.base.tracking.ToastManager;

import org.json.JSONObject;

public abstract class ApiRequest<T> extends RequestTask<T> {
    /**
     * Lets the failure runnable reach endLoading, which subclasses may override.
     */
    private void postEndLoadingRetry(final ApiResponse<T> res) {
        endLoading(res);
    }

    private void handlePayload(final ApiResponse<T> res) {
        onPayload(res.results);
    }

    private void runRequest() {
        executeRequest();
    }


    private void postEndLoading(final ApiResponse<T> bean) {
        endLoading(bean);
    }


    /**
     * Set by the default onPayload and cleared by the default endLoading.
     */
    public boolean loading = false;
    public String actionName;
    /**
     * Holds the last body given to handleResult; bodies built by onError are not stored here.
     */
    public ApiResponse<T> response = null;


    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * Returns true only on success, after posting onPayload and dispatching success; any other
     * code posts endLoading, dispatches an error and returns false.
     */
    public boolean handleResult(final String resultString, final ApiResponse<T> body) {
        response = body;

        if (isSuccess(body)) {
            App.getApp().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handlePayload(body);
                }
            });
            ResponseDispatcher.dispatchSuccess(listener, body);
            return true;
        } else {
            //成功回调或者失败回调信息通过post切换到主线程的queue中
            if (body.code == 1010) {
                App.getApp().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        App.getApp().onNetworkReady();
                        ToastManager.getInstance().showShort(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    }
                });
            }
            // Runs for every failure, including 1010.
            App.getApp().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    postEndLoadingRetry(body);
                }
            });

            ResponseDispatcher.dispatchError(listener, body);


        }
        return false;
    }


    public abstract Type getResponseType();

    /**
     * Never returns null: a parse exception or a null result, such as from the malformed text "{",
     * gives a fallback with code -2 and a StringDecryptor message.
     */
    public ApiResponse<T> parseResponse(String responseString) {
        ApiResponse<T> data = null;
        try {
            data = JsonUtils.getInstance().fromJson(responseString, getResponseType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (data == null) {
            data = new ApiResponse<>();
            data.code = -2;
            data.message = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        }
        return data;
    }

    public String getActionName() {
        return actionName;
    }

    /**
     * Every other code counts as failure, including the -1 and -2 that this code sets itself.
     */
    public boolean isSuccess(ApiResponse<T> body) {
        return body.code == 0 || 999 == body.code;
    }

    public void onPayload(T results) {
        loading = true;
    }


    /**
     * Skips dispatch if the context is gone or the task is cancelled; otherwise it wraps the code
     * and message, posts endLoading and dispatches an error.
     */
    public void onError(int errorCode, String message) {
        if (!this.isContextAlive()) {
            return;
        }

        if (this.cancelled) {
            return;
        }


        ApiResponse<T> body = new ApiResponse<>();
        body.code = errorCode;
        body.message = message;
        App.getApp().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                postEndLoading(body);
            }
        });
        ResponseDispatcher.dispatchError(listener, body);


    }


    public void endLoading(ApiResponse<T> body) {
        loading = false;
    }


    /**
     * Returns true without any callback when the context is gone or the task is cancelled. For a
     * reply {"x": {...}} with actionName x, the value under x is read as a string and parsed.
     */
    public boolean onResponse(String responseString) {
        if (!this.isContextAlive()) {
            return true;
        }

        if (this.cancelled) {
            return true;
        }


        try {
            JSONObject jsonBody = new JSONObject(responseString);
            String body = jsonBody.getString(this.getActionName());
            ApiResponse<T> res = parseResponse(body);
            return handleResult(responseString, res);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when JSON parsing threw, for example when the action-name key is missing.
        onError(-2, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        return false;
    }

    @Override
    public void execute() {
        ThreadPools.getInstance().executeCached(new Runnable() {

            @Override
            public void run() {
                runRequest();
            }
        });

    }

    /**
     * Must send the request and pass the reply to onResponse or onError.
     */
    public abstract void executeRequest();
}
