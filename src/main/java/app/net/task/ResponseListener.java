/*
 * Request callbacks: onStart, then onSuccess or onFailure, each followed by onFinish.
 */
package app.net.task;

import app.response.ApiResponse;

public interface ResponseListener<T> {
    public void onStart();

    public void onSuccess(ApiResponse<T> bean);

    public void onFailure(ApiResponse<T> bean);

    public void onFinish(ApiResponse<T> bean);
}
