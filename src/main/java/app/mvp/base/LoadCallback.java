/*
 * Callbacks for a paged request: its start, errors, and delivered PageResult pages, flagged when
 * from a refresh.
 */
package app.mvp.base;

import app.response.ApiResponse;
import app.response.PageResult;

public interface LoadCallback<T> {

    void showBeans(ApiResponse<PageResult<T>> bean, boolean refresh);

    void onBeanLoaded(ApiResponse<PageResult<T>> bean);

    void onRequestStart();

    void onError(ApiResponse<PageResult<T>> reason);
}
