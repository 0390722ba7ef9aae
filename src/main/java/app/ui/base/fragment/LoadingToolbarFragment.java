/*
 * Wraps the content view built by the base class with an optional toolbar, an optional
 * LoadingLayout and an optional SwipeRefreshLayout. Each part is switched on by an overridable
 * hook, and several hooks default to presenter values. setupViews reassigns rootView, which
 * onCreateView then returns. The loading layout's callback reloads through loadData.
 * Pull-to-refresh cancels the presenter's work and restarts it. finishRefresh hides both
 * indicators.
 */
package app.ui.base.fragment;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralrivia.cctool.widget.actionbar.ActionBarTitleView;
import com.ralrivia.cctool.widget.loading.LoadingLayout;
import com.ralrivia.danke.R;

import app.ui.base.TitlePresenter;
import ui.click.listener.SimpleCallback;
import app.widget.toolbar.ToolbarWidget;

/**
 * 带标题栏、加载状态布局和下拉刷新的页面父类
 */
public abstract class LoadingToolbarFragment<Presenter extends TitlePresenter> extends BaseDraftFragment<Presenter>
        implements SwipeRefreshLayout.OnRefreshListener, SimpleCallback  {
    public ToolbarWidget toolbar = null;
    public LoadingLayout loadingLayout = null;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Calls an overridable method during construction, so an override must not read subclass
     * fields, which are not yet initialized.
     */
    public int menuResId = getDefaultMenuResId();

    /**
     * Called from onCreateView while building the view. Each new wrapper written into rootView
     * becomes the fragment's view.
     */
    @Override
    public void setupViews(LayoutInflater inflater, View root) {
        super.setupViews(inflater, root);
        int titleLayoutId = getTitleLayoutId();

        // A non-positive id means no toolbar and no action bar setup.
        if (titleLayoutId > 0) {
            View view = inflater.inflate(titleLayoutId, null);
            if (isTitleVisible()) {
                ActionBarTitleView titleView = view.findViewById(R.id.toolbar_title);
                titleView.setText(getTitleText());
            }
            toolbar = view.findViewById(R.id.toolbar);
            toolbar.setTitleMarginStart(0);

            toolbar.setTitleTextAppearance(getContext(), R.style.ActionBarTitle);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Above content: a vertical LinearLayout holds the toolbar and then the content.
            // Otherwise a FrameLayout holds the content first and the toolbar after it, so the
            // toolbar draws on top.
            if (isToolbarAboveContent()) {
                LinearLayout linearLayout = new LinearLayout(hostActivity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.addView(view);
                linearLayout.addView(root, layoutParams);
                rootView = linearLayout;
            } else {
                FrameLayout frameLayout = new FrameLayout(hostActivity);
                frameLayout.addView(root, layoutParams);
                frameLayout.addView(view);
                rootView = frameLayout;
            }


            setupToolbar(toolbar);
        }

        // 加载状态
        if (isLoadingEnabled()) {
            loadingLayout = (LoadingLayout) inflater.inflate(R.layout.layout_loading, null);
            loadingLayout.setOnLoadingLayoutListener(this);

            // The content itself, or a child of it given by getContainerViewId.
            View container = getContainerViewId() > 0 ? root.findViewById(getContainerViewId()) : root;
            ViewParent parent = container.getParent();

            // Example: with the toolbar above the content, the LinearLayout children are toolbar
            // (index 0) and content (index 1). The loading layout is inserted at 1 with the
            // content's params, and the content is removed. Without a toolbar, the content has no
            // parent, so the loading layout becomes the root.
            if (parent != null) {
                ViewGroup parentGroup = (ViewGroup) parent;
                int count = parentGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = parentGroup.getChildAt(i);
                    if (child.equals(container)) { // 用加载布局替换原容器
                        parentGroup.addView(loadingLayout, i, container.getLayoutParams());
                        parentGroup.removeView(container);
                        break;
                    }
                }
            } else {
                rootView = loadingLayout;
            }

            // Runs after the removal above, because the container may hold only one parent. It
            // becomes child 0 and fills the loading layout.
            loadingLayout.addView(container, 0, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        // 刷新
        int refreshLayoutId = getRefreshLayoutId();
        // An id that does not resolve to a SwipeRefreshLayout is ignored without error.
        if (refreshLayoutId > 0) {
            View refreshLayout = root.findViewById(refreshLayoutId);

            if (refreshLayout instanceof SwipeRefreshLayout) {
                this.refreshLayout = (SwipeRefreshLayout) refreshLayout;
                this.refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_map_item));
                this.refreshLayout.setOnRefreshListener(this);
            }
        }
    }

    public CharSequence getTitleText() {
        return presenter.getTitle();
    }

    public void showLoadingText(CharSequence loadingText) {
        if (loadingLayout != null) {
            loadingLayout.showMessage(loadingText);
        }
    }

    public int getTitleLayoutId() {
        return presenter.getTitleLayoutId();
    }

    /**
     * Casts to AppCompatActivity, so the host must be one. The options menu is enabled only for a
     * positive menuResId. With the custom title view in use, the action bar title is blanked so it
     * is not shown twice.
     */
    public void setupToolbar(Toolbar toolbar) {
        // 显示Actionbar Menu
        setHasOptionsMenu(menuResId > 0 ? true : false);
        // 设置Actionbar标题
        ((AppCompatActivity) getActivity()).setSupportActionBar(this.toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(isTitleVisible() ? "" : getTitleText());

        // 设置导航图标
        int navigationResId = getNavigationIconResId();
        // A non-positive id removes the icon, but the click listener below is still set.
        if (navigationResId > 0) {
            toolbar.setNavigationIcon(navigationResId);
        } else {
            toolbar.setNavigationIcon(null);
        }

        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));
    }

    /**
     * 返回处理
     */
    private void onBackClicked(View view) {
        finishActivity();
    }

    /**
     * Callback from the loading layout: shows progress and restarts the presenter's loading.
     */
    @Override
    public void onEvent() {
        loadData();
    }

    /**
     * 是否使用自定义标题View显示标题
     */
    public boolean isTitleVisible() {
        return true;
    }

    /**
     * 是否启用加载状态布局
     */
    public boolean isLoadingEnabled() {
        return false;
    }

    /**
     * 显示加载中状态
     */
    @Override
    public void showProgress() {
        if (loadingLayout != null) {
            loadingLayout.showLoading();
        }
    }

    public void hideRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void showDefaultLoading() {
        setLoadingText("");
    }

    public void setLoadingText(CharSequence loadingText) {
        if (loadingLayout != null) {
            loadingLayout.showLoadingMessage(loadingText);
        }
    }

    public void disableRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(false);
        }
    }

    public void showEmptyLoading() {
        showLoadingText("");
    }

    /**
     * Hides both the loading layout and the swipe spinner, so a single call covers either way
     * loading was started.
     */
    @Override
    public void finishRefresh() {
        if (loadingLayout != null) {
            loadingLayout.hideLoading();
        }
        hideRefresh();
    }

    public void finishActivity() {
        hostActivity.finish();
    }

    public int getNavigationIconResId() {
        return R.drawable.icon_toolbar_back;
    }

    public int getDefaultMenuResId() {
        return 0;
    }

    public boolean isToolbarAboveContent() {
        return presenter.isToolbarAboveContent();
    }

    // 下拉刷新
    public int getRefreshLayoutId() {
        return 0;
    }

    public int getContainerViewId() {
        return 0;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // When a toolbar exists, items are inflated into the toolbar's own menu rather than the
        // menu passed in. The super call happens only with a menu resource.
        if (menuResId > 0) {
            menu.clear();
            if (toolbar != null)
                toolbar.inflateMenu(menuResId);
            else
                inflater.inflate(menuResId, menu);

            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown.
        presenter.cancelAll();
    }

    @Override
    public void onRefresh() {
        // The subclass hook runs first, then pending work is cancelled and loading restarts.
        // showProgress is not called, so the swipe spinner is the only indicator until
        // finishRefresh.
        onRefreshData();
        presenter.cancelAll();
        presenter.startLoading();
    }

    public void onRefreshData() {

    }
}
