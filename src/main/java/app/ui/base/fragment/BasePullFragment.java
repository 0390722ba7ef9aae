/*
 * Fixes the pull-to-refresh layout and its refresh container id for recycler lists backed by a
 * paging presenter.
 */
package app.ui.base.fragment;

import com.ralrivia.danke.R;

import app.ui.base.PagingPresenter;

/**
 * 支持上拉加载和下拉刷新的视图
 */
public abstract class BasePullFragment<Presenter extends PagingPresenter, T> extends LinearRecyclerFragment<Presenter, T> {

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycleview_pull;
    }

    @Override
    public int getRefreshLayoutId() {
        return R.id.layout_recycleview_pull;
    }
}
