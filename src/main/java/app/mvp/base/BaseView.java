/*
 * Screen operations a presenter drives: loading, toast, empty, refresh end, progress, page state.
 */
package app.mvp.base;

import androidx.fragment.app.FragmentManager;

public interface BaseView {

    void showLoading();

    void showToast(String msg);

    void showEmpty();

    void finishRefresh();

    FragmentManager getFm();

    void showProgress();

    void showPage(int state);
}
