/*
 * Gives each page a presenter and relays the fragment's lifecycle to it. The root view is built
 * once and cached, and the class also has helpers for child-fragment transactions. The constructor
 * picks the presenter in this order: a createPresenter override, then a TitlePresenter subclass
 * found among the concrete class's type arguments, then a default TitlePresenter. onAttach,
 * onCreate and onActivityCreated then pass it the view, handler, context and arguments, and call
 * its onCreate. Loading runs only when both rootView exists and dataLoaded is set, whichever
 * happens last.
 */
package app.ui.base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import java.lang.reflect.Type;

import app.core.base.tracking.InputMethodHelper;
import app.core.base.tracking.HandlerUtils;
import app.mvp.base.BaseView;
import app.net.task.ParameterizedTypeImpl;
import app.ui.base.TitlePresenter;
import app.ui.click.listener.LifecycleState;

/**
 * Fragment 基类，负责 Presenter 的创建以及生命周期事件的分发
 */
public abstract class BaseFragment<Presenter extends TitlePresenter> extends Fragment implements BaseView {
    public View rootView = null;
    public Presenter presenter = null;
    public LayoutInflater layoutInflater;

    /**
     * Set only by loadDataIfNeeded or markReadyAndLoad; until one of them runs, onActivityCreated
     * builds the presenter but does not load.
     */
    public boolean dataLoaded = false; // 数据是否已加载
    public Activity hostActivity = null;
    public LifecycleState lifecycleState = LifecycleState.CREATED;

    /**
     * Passed to the presenter in onAttach and cleared in onDestroy.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs before attach, so createPresenter overrides cannot use hostActivity, context or views.
     * The empty Bundle gives onCreate and handleNewIntent non-null arguments.
     */
    public BaseFragment() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        if (presenter == null) {
            presenter = createPresenter();
        }
        if (presenter == null) {
            // instantiatePresenter assigns unconditionally, so if several type arguments are
            // TitlePresenter subclasses, each is instantiated and the last one visited wins.
            ParameterizedTypeImpl.forEachTypeArgument(BaseFragment.this.getClass(), type -> createPresenterFromType(type));
        }
        if (presenter == null) {
            // After this step presenter is non-null unless createDefaultPresenter is overridden to
            // return null. onAttach, onCreate and the other lifecycle calls dereference it without
            // checks.
            presenter = (Presenter) createDefaultPresenter();
        }
    }

    public Presenter createPresenter() {
        // 在构造方法中调用
        return null;
    }

    public TitlePresenter createDefaultPresenter() {
        return new TitlePresenter<>();
    }


    public void loadData() {
        showProgress();
        presenter.startLoading();
    }


    public boolean isPaused() {
        return LifecycleState.PAUSED.equals(this.lifecycleState);
    }

    public void requestPresenterData() {
        presenter.onCreate();
    }


    /**
     * Loads at most once through this path: later calls find the flag already set and do nothing.
     */
    public void loadDataIfNeeded() {
        if (!dataLoaded) {
            dataLoaded = true;
            loadDataIfVisible();
        }
    }

    public void onReselected() {
        // 由子类实现
    }

    public void setupViews(LayoutInflater inflater, View root) {

    }


    /**
     * The generic return lets callers assign without a cast. It needs rootView, so it is valid
     * only from onCreateView onward.
     */
    public <TView extends View> TView findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Called from onActivityCreated and from both flag setters. Whichever of view creation and
     * flag setting comes second triggers the load.
     */
    public void loadDataIfVisible() {
        if (rootView != null && dataLoaded) {
            loadData();
        }
    }


    public abstract String getPageName();


    /**
     * If the state-loss commit throws, it retries as a synchronous commitNow. Failures of that
     * retry are only printed.
     */
    public static void commitSafely(FragmentTransaction transaction) {
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            commitNowSafely(transaction);
        }
    }

    public static void commitNowSafely(FragmentTransaction transaction) {
        try {
            transaction.commitNowAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A plain commit throws once state has been saved; the exception is printed and the
     * transaction goes through the state-loss path instead.
     */
    public static void commitOrFallback(FragmentTransaction transaction) {
        try {
            transaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            commitSafely(transaction);
        }
    }


    /**
     * Needs hostActivity, so it must be called after onAttach.
     */
    public void showChildFragment(Fragment fragment) {
        if (hostActivity.isFinishing()) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(fragment);
        commitOrFallback(ft);
    }

    /**
     * commitNow hides the fragment synchronously, before this method returns.
     */
    public void hideChildFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (!fragment.isAdded()) {
            return;

        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(fragment);
        commitNowSafely(ft);
    }

    /**
     * Skips null or already-added fragments and a finishing host. The add itself is committed
     * asynchronously.
     */
    public void addChildFragment(int containerId, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (fragment.isAdded()) {
            return;
        }
        if (hostActivity.isFinishing()) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(containerId, fragment);
        commitOrFallback(ft);
    }


    public int getLayoutId() {
        return R.layout.layout_frame;
    }

    public void hideKeyboard() {
        InputMethodHelper.INSTANCE.hideKeyboardFromActivity(hostActivity);
    }

    public void finishActivitySafely() {
        if (this.hostActivity != null) {
            this.hostActivity.finish();
        }
    }

    /**
     * Unlike loadDataIfNeeded, this reloads on every call once the view exists.
     */
    public void markReadyAndLoad() {
        if (!this.dataLoaded) {
            this.dataLoaded = true;
        }
        this.loadDataIfVisible();
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean canLoadMore() {
        return false;
    }

    // 从暂停状态恢复时回调
    public void onResumeFromPause() {

    }

    /**
     * onResume sets RESUMED before calling this, so the hook fires on that path.
     */
    public final void dispatchResumeFromPause() {
        if (LifecycleState.RESUMED.equals(this.lifecycleState)) {
            this.onResumeFromPause();
        }
    }

    public void runOnMainThread(Runnable runnable) {
        HandlerUtils.runOrPost(mainHandler, runnable);
    }

    //////////////////////生命周期//////////////////////////

    @Override
    public void onAttach(Activity activity) {
        // The presenter receives the view and handler before onCreate gives it a context.
        super.onAttach(activity);
        this.presenter.setView(this);
        this.presenter.setHandler(this.mainHandler);
        this.hostActivity = activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter.setContext(getActivity());
        presenter.restoreState(getArguments());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;

        // The cached view may still be attached to the container of a previous view creation. A
        // view can have only one parent, so it is detached first. setupViews runs only on the
        // first inflation.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            int layoutId = getLayoutId();
            rootView = inflater.inflate(layoutId, null);
            App.getApp().attachContent(this, rootView);
            setupViews(inflater, rootView);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: on the first resume the state is CREATED, so the flag is false. After onPause
        // sets PAUSED, the next onResume sees true and calls onResumeFromPause.
        boolean isFragmentResume = LifecycleState.PAUSED
                .equals(this.lifecycleState);
        lifecycleState = LifecycleState.RESUMED;

        if (isFragmentResume) {
            this.dispatchResumeFromPause();
        }
        // Screen tracking is paired: start here, end in onPause, both keyed by getPageName.
        App.getApp().trackScreen(getPageName());

        this.presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.lifecycleState = LifecycleState.PAUSED;

        InputMethodHelper.INSTANCE.hideKeyboardFromActivity(hostActivity);

        App.getApp().trackScreenEnd(getPageName());
        presenter.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view already exists here because onCreateView runs first. Data loads now only if a
        // flag setter ran earlier.
        this.requestPresenterData();
        this.loadDataIfVisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is cleared before presenter.onDestroy.
        HandlerUtils.clearHandler(mainHandler);
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Merges the intent's extras into the existing arguments, with keys already present replaced.
     * The presenter then re-reads them. Any exception is only printed.
     */
    public void handleNewIntent(Intent intent) {
        try {
            if (intent != null && intent.getExtras() != null && getArguments() != null) {
                this.getArguments().putAll(intent.getExtras());
                if (presenter != null) {
                    presenter.restoreState(getArguments());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {
        presenter.onRequestPermissionsResult(reqCode, permissions, grantResults);
    }


    private void createPresenterFromType(Type type) {
        try {
            instantiatePresenter(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Casts type to Class. A parameterized or variable type argument throws, and
     * createPresenterFromType only prints that. Non-presenter types are skipped, and instantiation
     * needs an accessible no-arg constructor.
     */
    public void instantiatePresenter(Type type)
            throws Exception {
        if (TitlePresenter.class.isAssignableFrom(((Class) type))) {
            this.presenter = (Presenter) ((Class) type).newInstance();
        }
    }


}
