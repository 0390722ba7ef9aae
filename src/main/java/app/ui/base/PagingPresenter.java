/*
 * Keeps the page, totalPage and total counters in step with server responses and forwards list
 * events to a BeanListView. pageResultListener handles responses already shaped as PageResult.
 * listResultListener handles plain lists and wraps them into a PageResult, so the view always
 * receives one shape. Success goes through showBeans and failure through onError. Both end in
 * onBeanLoaded, which clears the loading flag.
 */
package app.ui.base;

import java.util.ArrayList;
import java.util.List;

import app.mvp.base.BeanListView;
import app.net.task.ResponseDispatcher;
import app.response.ApiResponse;
import app.response.PageResult;

public class PagingPresenter<V extends BeanListView, T> extends TitlePresenter<V> implements BeanListView<T> {
	public int page = 1;
	public int totalPage = 1;
	public int total = 0;
	public boolean canRefresh = true;

	public ResponseDispatcher<PageResult<T>> pageResultListener = new ResponseDispatcher<PageResult<T>>() {
		@Override
		public void onSuccess(ApiResponse<PageResult<T>> bean) {
			super.onSuccess(bean);
			// A null page is replaced so the counter reads below cannot throw.
			if (bean.results == null) {
				bean.results = new PageResult();
			}
			page = bean.results.currentPage;
			totalPage = bean.results.totalPage;
			total = bean.results.totalCount;
			showBeans(bean, loading);
		}

		@Override
		public void onFailure(ApiResponse<PageResult<T>> bean) {
			// Results are replaced with the last known counters, so the view keeps its current
			// position instead of getting blank paging data.
			bean.results = new PageResult<>();
			bean.results.currentPage = page;
			bean.results.totalPage = totalPage;
			bean.results.totalCount = total;
			onError(bean);
		}

		@Override
		public void onStart() {
			super.onStart();
			onRequestStart();
		}

		@Override
		public void onFinish(ApiResponse<PageResult<T>> bean) {
			super.onFinish(bean);
			loading = false;
		}
	};

	public ResponseDispatcher<List<T>> listResultListener = new ResponseDispatcher<List<T>>() {
		@Override
		public void onSuccess(ApiResponse<List<T>> bean) {
			super.onSuccess(bean);
			// Here the counters come from the envelope, and total is the size of this list rather
			// than a server-wide count. For example, 5 items with currentPage 2 and totalPages 3
			// give page 2, totalPage 3 and total 5.
			page = bean.currentPage;
			totalPage = bean.totalPages;
			if (bean.results == null) {
				bean.results = new ArrayList();
			}
			total = bean.results.size();
			ApiResponse<PageResult<T>> pageResponse = new ApiResponse
					.ApiResponseBuilder<T>()
					.withItems(bean.results)
					.withCurrentPage(page)
					.withTotalCount(total)
					.withTotalPage(totalPage)
					.build();
			showBeans(pageResponse, loading);
		}

		@Override
		public void onFailure(ApiResponse<List<T>> bean) {
			// A failed plain-list request resets paging to the first page.
			page = 1;
			totalPage = 1;
			total = 0;
			ApiResponse<PageResult<T>> pageResponse = new ApiResponse
					.ApiResponseBuilder<T>()
					.withItems(bean.results)
					.withCurrentPage(page)
					.withTotalCount(total)
					.withTotalPage(totalPage)
					.build();
			onError(pageResponse);
		}

		@Override
		public void onStart() {
			super.onStart();
			onRequestStart();
		}

		@Override
		public void onFinish(ApiResponse<List<T>> bean) {
			super.onFinish(bean);
			loading = false;
		}
	};

	@Override
	public void refreshIfNeeded() {
		loadPage(1);
	}

	@Override
	public void onItemClick(int position) {
		view.onItemClick(position);
	}

	public int getPage() {
		return this.page;
	}

	public void loadPage(int page) {
		reloadIfNeeded();
	}

	/**
	 * The current loading flag arrives as cleanList from both dispatchers. After the view shows
	 * the beans, onBeanLoaded clears loading.
	 */
	@Override
	public void showBeans(ApiResponse<PageResult<T>> bean, boolean cleanList) {
		view.showBeans(bean, cleanList);
		onBeanLoaded(bean);
	}

	@Override
	public void onItemRemoved(int position) {
		view.onItemRemoved(position);
	}

	public int getTotalPage() {
		// A count of 0 is stored back as 1, so a response reporting no pages still reports one
		// page to callers.
		if (totalPage == 0) {
			totalPage = 1;
		}
		return totalPage;
	}

	@Override
	public void onLoadMore() {
		// page holds the last page a response reported, so after page 2 loads this requests page
		// 3.
		loadPage(page + 1);
	}

	@Override
	public List<T> getBeanList() {
		return view.getBeanList();
	}

	@Override
	public void onBeanLoaded(ApiResponse<PageResult<T>> bean) {
		view.onBeanLoaded(bean);
		this.loading = false;
	}

	public int getTotal() {
		return this.total;
	}

	@Override
	public void onItemChanged(int position) {
		view.onItemChanged(position);
	}

	@Override
	public void onPageLoaded(int page) {
		view.onPageLoaded(page);
	}

	public void reloadIfNeeded() {
		if (needsRefresh()) {
			doRefresh();
		}
	}

	@Override
	public void onRefresh2() {
		view.onRefresh2();
	}

	@Override
	public void onLoadMore2() {
		view.onLoadMore2();
	}

	public boolean isCanRefresh() {
		return this.canRefresh;
	}

	@Override
	public void onRequestStart() {
		view.onRequestStart();
	}

	@Override
	public void onError(ApiResponse<PageResult<T>> bean) {
		// Fills in a missing page and stamps the current page before forwarding. The onBeanLoaded
		// call that follows clears loading even though the request failed.
		if (bean.results == null) {
			bean.results = new PageResult<>();
		}
		bean.results.currentPage = page;
		view.onError(bean);
		onBeanLoaded(bean);
	}

	public boolean isLoadable() {
		return true;
	}
}
