/*
 * A FrameLayout that shows a paged RecyclerView with a full-size loading overlay above it, and
 * drives both from a PagingPresenter. The constructor creates the presenter first, then the
 * recycler view and adapter, then the overlay. Subclass hooks such as createPresenter,
 * getLayoutManager and getSpanCount therefore run inside the super constructor, before any
 * subclass field initializer. loadData clears the list and asks the presenter to refresh, and
 * loadMore asks it for the next page. The presenter answers through showBeans, onBeanLoaded and
 * onError, which fill the shared beanList and switch the overlay and footer between loading,
 * empty, error and no-more states.
 */
package app.ui.recycler;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.widget.bottom.BottomLoadingView;
import com.ralrivia.cctool.widget.loading.LoadingLayout;
import com.ralrivia.cctool.widget.recycler.CustomRecyclerView;
import com.ralrivia.danke.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.model.ViewTypeItem;
import app.response.ApiResponse;
import app.response.PageResult;
import ui.click.listener.ItemClickCallback;
import ui.click.listener.SimpleCallback;
import app.ui.widget.util.LogUtils;
import app.ui.base.BasePresenter;
import app.ui.base.PagingPresenter;
import app.core.base.tracking.HandlerUtils;
import app.mvp.base.BeanListView;
import app.common.base.widget.divider.OnDividerDecorationListener;
import app.common.ui.adapter.BaseViewHolder;
import app.common.ui.adapter.BeanAdapter;

/**
 * Presenter supplies the pages, T is the item type, and Manager is the type that getLayoutManager
 * must return.
 */
public abstract class BaseListView<Presenter extends PagingPresenter, T extends ViewTypeItem, Manager extends RecyclerView.LayoutManager>
        extends FrameLayout implements ItemClickCallback<T>, SimpleCallback, OnDividerDecorationListener, BeanListView<T> {
    private final static String TAG = BaseListView.class.getSimpleName();
    public Presenter presenter;
    public CustomRecyclerView recyclerView;
    /**
     * Set by loadMore before a next-page request and cleared only in onBeanLoaded. While it is
     * true, loadMore ignores calls, and showBeans and onError use it to tell a first-page reply
     * from a later page.
     */
    public boolean isLoading;
    /**
     * Inflated on the first showBottomLoading and reused after that, so every footer method checks
     * it for null.
     */
    public BottomLoadingView bottomLoadingView = null;
    /**
     * The adapter holds this same list object, so it is only changed in place, and each change
     * must be followed by an adapter notify call.
     */
    public List<T> beanList = new ArrayList<>();
    public BeanAdapter<T> adapter;
    public Handler handler = new Handler();
    /**
     * Shared with the adapter and keyed by each bound item's getDefaultText. For a duplicate key
     * the last bound holder wins, and items with empty text are never stored.
     */
    public HashMap<String, BaseViewHolder> viewHolderMap = new HashMap<>();
    public Manager layoutManager = null;
    public ItemClickCallback<T> itemClickListener = null;
    /**
     * True only after a showBeans reply that was non-empty, while the presenter is still loadable
     * and the list holds at least 10 items. Subclasses use it to decide whether scrolling may load
     * more.
     */
    public boolean showBottomLoad;
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            onScrollStateChange(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onListScrolled(recyclerView, dx, dy);
        }
    };
    public Context context;
    private LoadingLayout loadingLayout;
    /**
     * Lets lazyLoad call loadData at most once until resetLoaded clears it.
     */
    public boolean hasLoaded;

    /**
     * The overlay is added after the recycler view, so the FrameLayout draws it on top.
     */
    public BaseListView(Context context) {
        super(context);
        this.context = context;
        initPresenter();
        initRecyclerView(this);
        addLoadingLayout(this);
    }

    /**
     * The overlay fills the whole view, is centred, and reports to this view as its listener.
     */
    private void addLoadingLayout(FrameLayout contentLayout) {
        if (hasLoadingLayout()) {
            View view = App.getApp().inflateView(R.layout.layout_loading);
            loadingLayout = (LoadingLayout) view;
            loadingLayout.setOnLoadingLayoutListener(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            contentLayout.addView(view, params);
        }
    }

    /**
     * A subclass that returns false leaves loadingLayout null, so the progress, empty, error and
     * finish calls then do nothing.
     */
    public boolean hasLoadingLayout() {
        return true;
    }

    public View createEmptyView(Context context, int indexPosition) {
        return null;
    }

    /**
     * Removing before adding keeps a single registration, so repeated calls from showBeans never
     * make onListScrolled fire twice per scroll event.
     */
    private void resetScrollListener() {
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * The anonymous adapter forwards view type, layout id and holder creation to this view's
     * overridable methods, and on bind it only records the holder through cacheViewHolder.
     */
    private void initRecyclerView(FrameLayout contentLayout) {
        recyclerView = (CustomRecyclerView) App.getApp().inflateView(getRecycleViewLayoutId());
        adapter = new BeanAdapter<T>() {
            @Override
            public int getItemViewType(int position) {
                return BaseListView.this.getItemViewType(position);
            }

            @Override
            public int getItemLayoutId(Context context, int indexPosition) {
                return BaseListView.this.getItemLayoutId(context, indexPosition);
            }

            @Override
            public void bindViewHolder(BaseViewHolder viewHolder, T bean) {
                cacheViewHolder(viewHolder, bean);
            }

            @Override
            public BaseViewHolder createViewHolder(View view, int indexPosition) {
                return BaseListView.this.createViewHolder(view, indexPosition);
            }
        };
        adapter.setBeanList(beanList);
        adapter.setHandler(handler);
        adapter.setContext(context);
        adapter.setViewHolderMap(viewHolderMap);
        adapter.setCallback(this);
        // Runs while layoutManager is still null, so a subclass builds its manager here, during
        // construction.
        layoutManager = getLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setOnDividerDecorationListener(this);
        // This hook runs after the adapter, listeners and divider callback are attached, and
        // before the view is added to the layout.
        setupRecyclerView(recyclerView);
        contentLayout.addView(recyclerView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public int getRecycleViewLayoutId() {
        return R.layout.layout_recycleview;
    }

    /**
     * The presenter gets its view, handler and context before onCreate runs.
     */
    private void initPresenter() {
        presenter = createPresenter();
        presenter.setView(this);
        presenter.setHandler(handler);
        presenter.setContext(context);
        presenter.onCreate();
    }

    public abstract Manager getLayoutManager();

    public abstract int getOrientation();

    public abstract int getSpanCount();

    public void setupRecyclerView(CustomRecyclerView recyclerView) {

    }

    /**
     * The list is now empty, so refreshEmptyState shows the empty overlay.
     */
    public void clearList() {
        beanList.clear();
        adapter.notifyDataSetChanged();
        refreshEmptyState();
    }

    /**
     * Does nothing while the list is empty, because the first page must come through loadData, or
     * while a next-page request is still pending. isLoading is set before getNextData, so a second
     * scroll event cannot send a second request.
     */
    public void loadMore() {
        if (beanList.isEmpty()) {
            return;
        }
        if (!isLoading) {
            isLoading = true;
            getNextData();
        }
    }

    public abstract Presenter createPresenter();

    public abstract int getItemLayoutId(Context context, int indexPosition);

    /**
     * Drops the presenter's callbacks and clears the handler that the adapter and presenter share.
     */
    public void release() {
        if (presenter != null) {
            presenter.removeCallbacks();
        }
        HandlerUtils.clearHandler(handler);
    }

    public abstract void onListScrolled(RecyclerView recyclerView, int dx, int dy);

    /**
     * The first call loads data and later calls do nothing. onError calls resetLoaded after a
     * failed first page, so the next lazyLoad tries again.
     */
    public void lazyLoad() {
        LogUtils.logAll(TAG, "lazyLoad", "mHasLoad", hasLoaded);
        if (!hasLoaded) {
            loadData();
        }
        hasLoaded = true;
    }

    public void showLoadError() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.showError(getText(R.string.data_fail));
        }
    }

    @Override
    public void onItemClick(View view, int position, T bean) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position, bean);
        }
    }

    public void insertItems(int position, int count) {
        adapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public void onItemClick(int position) {
        if (position >= 0) {
            adapter.notifyItemInserted(position);
        }
    }

    public void onEvent() {
        loadData();
    }

    public void cacheViewHolder(BaseViewHolder viewHolder, T bean) {
        String defaultText = bean.getDefaultText();
        if (!TextUtils.isEmpty(defaultText)) {
            viewHolderMap.put(defaultText, viewHolder);
        }
    }

    /**
     * The reply replaces the list when the presenter reports it is loading, or when the page is 1
     * or lower and no load-more is pending; && binds before ||. Otherwise the reply is appended.
     * For example, with 20 items and isLoading true on page 2, a reply of 10 items goes to the
     * append path.
     */
    @Override
    public void showBeans(ApiResponse<PageResult<T>> requestResult, boolean isFromCache) {
        // first page replaces the list, later pages are appended
        if (presenter.isLoading() || presenter.getPage() <= 1 && !isLoading) {
            // The hooks can receive a null list, because the null check comes only at addAll.
            // onLoadMore2 then redraws the whole adapter.
            onBeforeSetData(requestResult.results.items);
            beanList.clear();
            if (requestResult.results.items != null) beanList.addAll(requestResult.results.items);
            onAfterSetData(requestResult.results.items);
            onLoadMore2();
        } else {
            onBeforeAddData(requestResult.results.items);
            int sizeSource = beanList.size();
            if (requestResult.results.items != null) beanList.addAll(requestResult.results.items);
            int sizeTarget = beanList.size();
            // In the example, sizeSource 20 and sizeTarget 30 give insertItems(20, 10). An empty
            // or null reply adds 0 and notifies nothing.
            int added = sizeTarget - sizeSource;
            if (added > 0) {
                insertItems(sizeSource, added);
            }
        }
        // The overlay is hidden first. refreshEmptyState may show it again when the list is empty.
        finishRefresh();
        if (beanList.isEmpty()) {
            refreshEmptyState();
            hideBottomLoading();
        } else {
            boolean isEmpty = requestResult.results.items == null || requestResult.results.items.isEmpty();
            boolean isLoadable = presenter.isLoadable();
            // For example, a loadable presenter with 8 items in total gives false, so the footer
            // is shown in its no-more state. With 12 items and a non-empty reply the footer keeps
            // loading and the scroll listener is registered again.
            showBottomLoad = isLoadable && !isEmpty && beanList.size() >= 10;
            if (isLoadable) {
                showBottomLoading();
                if (showBottomLoad) {
                    resetScrollListener();
                } else {
                    showBottomNoMore();
                }
            } else {
                hideBottomLoading();
            }
        }
    }

    public void onBeforeSetData(List<T> list) {

    }

    public int getItemViewType(int position) {
        return 0;
    }

    public void onAfterSetData(List<T> list) {

    }

    public abstract BaseViewHolder createViewHolder(View view, int indexPosition);

    public void onBeforeAddData(List<T> list) {

    }

    @Override
    public void onItemRemoved(int position) {
        if (position >= 0) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void onRefresh2() {
        loadData();
    }

    @Override
    public void showPage(int pageId) {

    }

    public void showEmptyOverlay() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.showEmpty(getNoneText());
        }
    }

    /**
     * Resolves the string through the App instance rather than this view's context.
     */
    public CharSequence getText(int resourceId) {
        return App.getApp().getString(resourceId);
    }

    public void onBottomLoadClick() {
        loadMore();
    }

    /**
     * The first call inflates the footer and adds it to the recycler view, with a tap routed to
     * loadMore. Later calls only make it visible again.
     */
    public void showBottomLoading() {
        if (bottomLoadingView == null) {
            bottomLoadingView = (BottomLoadingView) App.getApp().inflateView(R.layout.floating_bottom_view);
            bottomLoadingView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBottomLoadClick();
                }
            });
            recyclerView.addFooterView(bottomLoadingView);
        } else {
            bottomLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finishRefresh() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public List<T> getBeanList() {
        return beanList;
    }

    /**
     * Clears any earlier failure mark before asking the presenter for the next page.
     */
    public void getNextData() {
        if (bottomLoadingView != null) {
            bottomLoadingView.setVisibility(View.VISIBLE);
            bottomLoadingView.setShowLoadFail(false);
        }
        presenter.onLoadMore();
    }

    public CharSequence getNoneText() {
        return getText(R.string.data_none);
    }

    public void changeItems(int position, int count) {
        adapter.notifyItemRangeChanged(position, count);
    }

    @Override
    public void showEmpty() {

    }

    /**
     * The only place where isLoading is cleared.
     */
    @Override
    public void onBeanLoaded(ApiResponse<PageResult<T>> requestResult) {
        isLoading = false;
    }

    /**
     * The footer is hidden and the list emptied before the progress overlay shows. loadMore stays
     * a no-op until the first page refills the list.
     */
    public void loadData() {
        LogUtils.logAll(TAG, "lazyLoad", "loadData");
        if (bottomLoadingView != null) {
            bottomLoadingView.setVisibility(View.GONE);
        }
        beanList.clear();
        adapter.notifyDataSetChanged();
        showProgress();
        presenter.refreshIfNeeded();
    }

    @Override
    public FragmentManager getFm() {
        return null;
    }

    @Override
    public void showProgress() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.showLoading();
        }
    }

    @Override
    public void showLoading() {

    }

    /**
     * No child gets a divider unless a subclass overrides this.
     */
    @Override
    public boolean isDividerDrawn(int childLayoutPosition, RecyclerView parentView) {
        return false;
    }

    @Override
    public void onItemChanged(int position) {
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void onPageLoaded(int position) {
        if (position >= 0) {
            adapter.notifyItemRemoved(position);
        }
    }

    public void hideBottomLoading() {
        if (bottomLoadingView != null) {
            bottomLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the footer in its load-end state.
     */
    public void showBottomNoMore() {
        if (bottomLoadingView != null) {
            bottomLoadingView.showNoMore();
        }
    }

    /**
     * BasePresenter.isNotEmpty picks between hiding the overlay and showing the empty text.
     */
    public void refreshEmptyState() {
        if (BasePresenter.isNotEmpty(beanList)) {
            finishRefresh();
        } else {
            showEmptyOverlay();
        }
    }

    @Override
    public void onLoadMore2() {
        adapter.notifyDataSetChanged();
    }

    public void resetLoaded() {
        hasLoaded = false;
    }

    /**
     * A failed first page (page 1 with no load-more pending) shows the error overlay only when
     * nothing is listed, and otherwise keeps the old items. It also re-arms lazyLoad. A failed
     * later page marks the footer as failed, and tapping the footer retries through loadMore.
     */
    @Override
    public void onError(ApiResponse<PageResult<T>> requestResult) {
        if (presenter.getPage() == 1 && !isLoading) {
            if (beanList.isEmpty()) {
                showLoadError();
            } else {
                finishRefresh();
            }
            resetLoaded();
        } else {
            finishRefresh();
            if (bottomLoadingView != null) {
                bottomLoadingView.setShowLoadFail(true);
            }
        }
    }

    public void notifyItemPayload(int position, Object payload) {
        adapter.notifyItemChanged(position, payload);
    }

    /**
     * The bundle goes straight to presenter.restoreState.
     */
    public void setBundle(Bundle bundle) {
        if (presenter != null) {
            presenter.restoreState(bundle);
        }
    }

    public void setItemClickListener(ItemClickCallback<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Has no effect when the overlay was disabled through hasLoadingLayout.
     */
    public void setLoadingViewClickListener(OnClickListener onClickListener) {
        if (loadingLayout != null) {
            loadingLayout.setOnClickListener(onClickListener);
        }
    }

    public void onScrollStateChange(RecyclerView recyclerView, int newState) {

    }
}
