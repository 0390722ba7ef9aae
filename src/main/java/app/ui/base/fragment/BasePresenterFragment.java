/*
 * Gives presenter-backed fragments helpers that run work on the main thread and pass title and
 * loading visibility to the presenter. Every post helper queues onto the shared mainHandler and
 * differs only in delay: 250 ms, 500 ms, or a value the caller passes. runOnMainThread skips the
 * queue when it is already on the main looper.
 */
package app.ui.base.fragment;

import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import app.ui.base.TitlePresenter;
import app.core.base.tracking.HandlerUtils;

public abstract class BasePresenterFragment<Presenter extends TitlePresenter> extends BaseFragment<Presenter> {

    /**
     * 切换到主线程执行
     *
     * @param runnable 主线程执行的任务
     */
    public void runOnMainThread(Runnable runnable) {
        // On the UI thread the task runs at once, before this method returns. From any other
        // thread it is queued on mainHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HandlerUtils.post(mainHandler, runnable);
        }
    }

    public void setTitleVisible(boolean hasTitle) {
        presenter.setTitleEnabled(hasTitle);
    }

    /**
     * 延时短时间执行
     */
    public void postShortDelayed(Runnable runnable) {
        HandlerUtils.postDelayed(mainHandler, runnable, 250L);
    }

    @Override
    public FragmentManager getFm() {
        // Nested fragments are added through the child manager, so they follow this fragment's
        // lifecycle rather than the activity's.
        return getChildFragmentManager();
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        HandlerUtils.postDelayed(mainHandler, runnable, delayMillis);
    }

    public void postLongDelayed(Runnable runnable) {
        HandlerUtils.postDelayed(mainHandler, runnable, 500L);
    }

    /**
     * 设置Loading是否显示
     *
     * @param hasLoading 是否显示Loading
     */
    public void setLoadingVisible(boolean hasLoading) {
        presenter.setLoadingEnabled(hasLoading);
    }
}
