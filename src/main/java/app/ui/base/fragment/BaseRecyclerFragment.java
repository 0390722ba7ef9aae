/*
 * Runs a paged list screen on a CustomRecyclerView. setupViews creates the adapter over beanList,
 * the layout manager, the dividers, the scroll listener and an optional header fragment. Each
 * presenter response reaches showBeans, which either replaces the list or appends to it, and then
 * decides whether to show the footer loading view, attach the scroll listener for further pages,
 * or show the no-more state. The loading flag is set by loadNextPage and cleared by onBeanLoaded;
 * showBeans and onError also read it to tell a first-page result from a next-page one. Subclasses
 * supply the adapter, layout manager, orientation, span count and scroll handling.
 */
package app.ui.base.fragment;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.cctool.widget.bottom.BottomLoadingView;
import com.ralrivia.cctool.widget.recycler.CustomRecyclerView;
import com.ralrivia.danke.R;

import java.util.ArrayList;
import java.util.List;

import app.mvp.base.BeanListView;
import app.response.ApiResponse;
import app.response.PageResult;
import ui.click.listener.ItemClickCallback;
import app.ui.base.fragment.ListUtils;
import app.ui.base.PagingPresenter;
import app.ui.base.recycler.adapter.BeanAdapter;
import app.common.base.widget.divider.OnDividerDecorationListener;
import app.core.base.tracking.HandlerUtils;

/**
 * RecyclerView - BaseFragment
 */
public abstract class BaseRecyclerFragment<Presenter extends PagingPresenter, T, Manager extends RecyclerView.LayoutManager>
    extends LoadingToolbarFragment<Presenter>
    implements BeanListView<T>, ItemClickCallback<T>, OnDividerDecorationListener {
  public CustomRecyclerView recyclerView = null;
  /**
   * This list is cleared and refilled in place and never reassigned here, and setupViews hands
   * this same object to the adapter.
   */
  public ArrayList<T> beanList = new ArrayList<>();
  public BeanAdapter<T> adapter = null;
  public boolean smoothScrollEnabled = false;
  /**
   * Set only by showBeans; subclasses read it in onListScrolled to decide whether reaching the end
   * should request another page.
   */
  public boolean loadMoreEnabled = false;
  public String ordering = "";
  /**
   * Set by loadNextPage and cleared by onBeanLoaded, so loadNextPage ignores calls while a
   * next-page request is pending.
   */
  public boolean loading = false;
  public ItemClickCallback<T> itemClickListener = null;
  public BottomLoadingView loadingView = null;
  public Manager layoutManager = null;

  /**
   * Forwards both scroll callbacks to the onScrollStateChange and onListScrolled hooks. It is
   * added in setupViews, re-added by attachScrollListener and removed by onRefreshData.
   */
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

  public void smoothScrollToTop() {
    if (recyclerView != null) {
      recyclerView.smoothScrollToPosition(0);
    }
  }

  @Override
  public void onRefreshData() {
    setRefreshing(false);
    // Detaching the listener stops scroll-driven next-page loads during a refresh; showBeans
    // re-attaches it only when loadMoreEnabled ends up true.
    recyclerView.removeOnScrollListener(scrollListener);
  }

  public void addHeaderView(LayoutInflater inflater) {
    BaseFragment headerFragment = createHeaderFragment();
    // A header is added only when a subclass returns a fragment from createHeaderFragment.
    if (headerFragment == null) return;
    View headerView = inflater.inflate(R.layout.fragment_home_header_layout_frame, null);
    // The fragment transaction runs from the layout-change listener, after the header view is laid
    // out inside the RecyclerView. The listener fires on every layout change, so addHeaderFragment
    // skips fragments that are already added.
    headerView.addOnLayoutChangeListener(
        (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> addHeaderFragment(headerFragment, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
    recyclerView.addHeaderView(headerView);
  }

  private void addHeaderFragment(BaseFragment headerFragment, View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    if (!headerFragment.isAdded()) {
      BaseFragment.commitOrFallback(
          getFm().beginTransaction().add(R.id.fragment_home_header_layout_frame,
              headerFragment)
      );
    }
  }

  private void attachScrollListener() {
    // Removing first keeps the listener registered at most once, so each scroll event reaches
    // onListScrolled only once.
    recyclerView.removeOnScrollListener(scrollListener);
    recyclerView.addOnScrollListener(scrollListener);
  }

  public void loadNextPage() {
    if (loading) return;
    loading = true;
    requestNextPage();
  }

  public void scrollToPositionWithOffset(int position, int offset) {
  }

  @Override
  public List<T> getBeanList() {
    return beanList;
  }

  public CharSequence getEmptyText() {
    return "";
  }

  public void showNoMore() {
    if (loadingView != null) {
      loadingView.showNoMore();
    }
  }

  public void postDelayedLoad(long timeWait) {
    // Cancelling the pending runnable first merges calls made within the wait into one
    // onLoadMore2, timed from the last call.
    HandlerUtils.removeCallback(mainHandler, delayedLoader);
    HandlerUtils.postDelayed(mainHandler, delayedLoader, timeWait);
  }

  public void notifyItemsInserted(int location, int count) {
    adapter.notifyItemRangeInserted(location, count);
  }

  public void notifyItemsChanged(int location, int count) {
    adapter.notifyItemRangeChanged(location, count);
  }

  public abstract int getSpanCount();

  public void onScrollStateChange(RecyclerView recyclerView, int newState) {
  }

  public void setRefreshing(boolean refreshing) {
  }

  public void onBeansReplaced(List<T> beans) {
  }

  public void scrollToTop() {
    recyclerView.scrollToPosition(0);
  }

  public abstract BeanAdapter<T> createAdapter();

  public abstract void onListScrolled(RecyclerView recyclerView, int dx, int dy);

  @Override
  public void onItemClick(int index) {
    if (index >= 0) {
      adapter.notifyItemInserted(index);
    }
  }

  public void setPullToRefreshEnabled(boolean enabled) {
  }

  @Override
  public boolean canLoadMore() {
    // Either the adapter or the superclass can allow loading more. A null adapter leaves the
    // answer to the superclass.
    if ((adapter != null && adapter.canLoadMore()) || super.canLoadMore()) {
      return true;
    }
    return false;
  }

  public abstract Manager createLayoutManager();

  @Override
  public boolean isDividerDrawn(int position, RecyclerView parent) {
    return false;
  }

  @Override
  public void onItemChanged(int index) {
    recyclerView.scrollToPosition(index);
  }

  public void onBeforeAppend(List<T> beans) {
  }

  @Override
  public void onItemClick(View view, int position, T data) {
    if (itemClickListener != null) {
      itemClickListener.onItemClick(view, position, data);
    }
  }

  @Override
  public void showBeans(ApiResponse<PageResult<T>> response, boolean useCache) {
    // Chooses between replacing and appending. For example, page 1 with loading false replaces the
    // list, and page 3 requested by loadNextPage (loading true) appends, unless the presenter
    // reports isLoading.
    if (presenter.isLoading() || (presenter.getPage() <= 1 && !loading)) {
      // This hook runs before the clear, so it still sees the previous contents. A null page
      // leaves the list empty.
      onBeansReplaced(response.results.items);
      beanList.clear();
      if (response.results.items != null) beanList.addAll(response.results.items);
      onBeansSet(response.results.items);
      // A replace redraws everything through notifyDataSetChanged.
      onLoadMore2();
    } else {
      onBeforeAppend(response.results.items);
      // Example: with 20 beans held and a page of 10, notifyItemsInserted(20, 10) is sent. A null
      // or empty page inserts nothing and sends no notification.
      int startCount = beanList.size();
      if (response.results.items != null) beanList.addAll(response.results.items);
      int newItemCount = beanList.size();
      if (newItemCount > startCount) {
        notifyItemsInserted(startCount, newItemCount - startCount);
      }
    }
    finishRefresh();

    if (beanList.isEmpty()) {
      // With no beans at all, onRefresh2 shows getEmptyText and the footer is hidden.
      onRefresh2();
      hideLoadMore();
    } else {
      boolean hasNoItems = response.results.items == null
          || response.results.items.isEmpty();
      boolean loadable = presenter.isLoadable();
      // More pages are only requested when the last page had items and the list holds at least 10
      loadMoreEnabled = loadable && !hasNoItems;
      // Example: a loadable presenter returns a first page of 8 items, so the list holds 8 and
      // loadMoreEnabled becomes false. The footer then shows the no-more state instead of
      // attaching the scroll listener.
      loadMoreEnabled &= beanList.size() >= 10;

      // The footer is shown whenever the presenter is loadable, even when no further page will be
      // requested, so that it can display the no-more state.
      if (loadable) {
        showLoadingView();
        if (loadMoreEnabled) {
          attachScrollListener();
        } else {
          showNoMore();
        }
      } else {
        hideLoadMore();
      }
    }
  }

  public void onBeansSet(List<T> beans) {
  }

  public void notifyItemChangedWithPayload(int position, Object payload) {
    adapter.notifyItemChanged(position, payload);
  }

  @Override
  public void onPageLoaded(int position) {
    if (position >= 0) adapter.notifyItemRemoved(position);
  }

  public void onRecyclerReady(CustomRecyclerView recyclerView) {
  }

  @Override
  public void onRefresh2() {
    // A non-empty list just ends the refresh; an empty one shows the empty text in the loading
    // view.
    if (!ListUtils.isEmpty(beanList)) {
      finishRefresh();
    } else {
      showLoadingText(getEmptyText());
    }
  }

  @Override
  public void onLoadMore2() {
    adapter.notifyDataSetChanged();
  }

  public void requestNextPage() {
    if (loadingView != null) {
      // Clears any earlier load-failed state on the footer before asking the presenter for the
      // next page.
      loadingView.setShowLoadFail(false);
    }
    presenter.onLoadMore();
  }

  @Override
  public void onRequestStart() {
    // Refreshing is signalled only for pages after the first while the presenter is not loading.
    // The base setRefreshing does nothing, so only subclasses react.
    if (!presenter.isLoading() && presenter.getPage() > 1) {
      setRefreshing(true);
    }
  }

  public void setSmoothScroll(boolean smooth) {
    this.smoothScrollEnabled = smooth;
  }

  public int getRecyclerViewId() {
    return R.id.layout_recycleview;
  }

  public void setHorizontalDivider(Drawable drawable) {
    if (recyclerView != null) {
      recyclerView.setHorizontalDrawable(drawable);
    }
  }

  public void setOrdering(String ordering) {
    this.ordering = ordering;
  }

  @Override
  public void onError(ApiResponse<PageResult<T>> response) {
    // First-page failures (presenter loading, or page 1 without a next-page request) show the
    // default loading view only when there is nothing to display. Otherwise the existing items
    // stay visible.
    if (presenter.isLoading() || (presenter.getPage() == 1 && !loading)) {
      if (beanList.isEmpty()) {
        showDefaultLoading();
      } else {
        finishRefresh();
      }
    } else {
      // A failed next-page request marks the footer as failed unless the presenter reports
      // isLoading.
      finishRefresh();
      if (!presenter.isLoading()) {
        if (loadingView != null) {
          loadingView.setShowLoadFail(true);
        }
      }
    }
  }

  @Override
  public int getContainerViewId() {
    return R.id.layout_recycleview;
  }

  public void setItemClickListener(ItemClickCallback<T> itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public void hideLoadMore() {
    if (loadingView != null) {
      loadingView.setVisibility(View.GONE);
    }
  }

  public void setVerticalDivider(Drawable drawable) {
    if (recyclerView != null) {
      recyclerView.setVerticalDrawable(drawable);
    }
  }

  public void showLoadingView() {
    // The footer is inflated and added once. Later calls only make it visible again after
    // hideLoadMore, and a tap on it calls loadNextPage.
    if (loadingView == null) {
      loadingView = (BottomLoadingView) layoutInflater.inflate(R.layout.layout_bottom_view, null);
      loadingView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          loadNextPage();
        }
      });
      recyclerView.addFooterView(loadingView);
    } else {
      loadingView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public int getLayoutId() {
    // Besides choosing the pull-to-refresh layout, a positive refresh layout id also turns on
    // refreshing in the presenter.
    if (getRefreshLayoutId() > 0) {
      presenter.setCanRefresh(true);
    }
    return getRefreshLayoutId() > 0 ? R.layout.layout_recycleview_pull : R.layout.layout_recycleview;
  }

  public abstract int getOrientation();

  public void applyDefaultDividerHeight() {
    recyclerView.setDividerHeightPx(getResources().getDimensionPixelSize(R.dimen.common_line_large));
  }

  public void setDividerHeight(float dividerHeightDP) {
    if (recyclerView != null) {
      recyclerView.setDividerHeight(dividerHeightDP);
    }
  }

  public void setBeanList(List<T> beanList) {
    // The given list is copied into beanList, so later changes to the caller's list are not seen.
    // A null argument throws at addAll.
    this.beanList.clear();
    this.beanList.addAll(beanList);
    // The adapter is notified only once the view exists and data has loaded. Otherwise
    // markReadyAndLoad is called instead.
    if (rootView != null && dataLoaded) {
      onLoadMore2();
    } else {
      markReadyAndLoad();
    }
  }

  public BaseFragment createHeaderFragment() {
    return null;
  }

  @Override
  public void onItemRemoved(int position) {
    if (position >= 0) adapter.notifyItemChanged(position);
  }

  @Override
  public boolean isLoadingEnabled() {
    return true;
  }

  @Override
  public void onBeanLoaded(ApiResponse<PageResult<T>> response) {
    setRefreshing(false);
    // Both the hook and the refresh layout's spinner are stopped. Clearing loading lets
    // loadNextPage request again.
    if (refreshLayout != null) {
      refreshLayout.setRefreshing(false);
    }
    loading = false;
  }

  @Override
  public void setupViews(LayoutInflater inflater, View rootView) {
    // The order matters: the adapter and layout manager are created before they are set on the
    // RecyclerView. onRecyclerReady runs after the default divider height and drawable are
    // applied, so subclasses can replace them. The header is added last. A null adapter is not
    // configured and is passed to setAdapter as null.
    super.setupViews(inflater, rootView);
    recyclerView = rootView.findViewById(getRecyclerViewId());
    adapter = createAdapter();
    if (adapter != null) {
      adapter.setBeans(beanList);
      adapter.setHandler(mainHandler);
      adapter.setActivity(hostActivity);
    }
    layoutManager = createLayoutManager();
    setPullToRefreshEnabled(smoothScrollEnabled);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    recyclerView.setDividerHeight(0.5f);
    recyclerView.setHorizontalDrawable(getResources().getDrawable(R.color.color_text_c));
    recyclerView.addOnScrollListener(scrollListener);
    recyclerView.setOnDividerDecorationListener(this);
    onRecyclerReady(recyclerView);
    addHeaderView(inflater);
  }

  /**
   * Redraws the whole list through onLoadMore2 when posted by postDelayedLoad.
   */
  private Runnable delayedLoader = new Runnable() {
    @Override
    public void run() {
      onLoadMore2();
    }
  };
}
