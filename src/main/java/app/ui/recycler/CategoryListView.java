/*
 * Shows NordaNixInfo items that come from a SearchListPresenter, each from one item layout held in
 * an ItemViewHolder. search resets the list and footer before handing a new word to the presenter.
 * setArguments passes an id to the presenter through setBundle.
 */
package app.ui.recycler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralrivia.danke.R;

import app.nordanix.NordaNixInfo;
import app.resources.ids.StringDecryptor;
import app.ui.search.SearchListPresenter;
import app.mvp.list.ItemListView;
import app.common.ui.adapter.BaseViewHolder;
import app.common.ui.adapter.ItemViewHolder;

/**
 * A three-column grid of NordaNixInfo items backed by a search presenter.
 */
public class CategoryListView extends LinearListView<SearchListPresenter, NordaNixInfo> implements ItemListView {
    /**
     * recyclerView already exists here, because BaseListView built it in the super constructor.
     */
    public CategoryListView(Context context) {
        super(context);
        recyclerView.setDrawCenter(true);
        recyclerView.setDividerWidth(6f);
    }

    @Override
    public int getItemLayoutId(Context context, int viewType) {
        return R.layout.floating_gift_item;
    }

    @Override
    public SearchListPresenter createPresenter() {
        return new SearchListPresenter();
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        return new ItemViewHolder(view);
    }

    /**
     * Returns a constant, so it gives 3 even during super construction, and LinearListView then
     * builds a GridLayoutManager.
     */
    @Override
    public int getSpanCount() {
        return 3;
    }

    /**
     * A word equal to the current one is ignored, including two nulls. Setting hasLoaded stops a
     * later lazyLoad from calling loadData and wiping the results. Clearing showBottomLoad stops
     * scroll loading until showBeans works it out again.
     */
    public void search(String searchContent) {
        String searchWord = presenter.getSearchWord();
        if (TextUtils.equals(searchContent, searchWord)) {
            return;
        }
        hasLoaded = true;
        beanList.clear();
        showBottomLoad = false;
        hideBottomLoading();
        onLoadMore2();
        presenter.search(searchContent);
    }

    /**
     * The id reaches the presenter's restoreState() under the key it reads the category with.
     */
    public void setArguments(String id) {
        // The bundle holds only this id and goes through setBundle to presenter.restoreState.
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), id);
        setBundle(bundle);
    }
}
