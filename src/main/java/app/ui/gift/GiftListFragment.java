/*
 * Lists gift items from the search presenter in a recycler. The presenter title picks the column
 * count, the divider spacing and the adapter title. GiftPagerFragment creates one instance per tab
 * through buildArgs and calls search when the keyword or the selected tab changes. search resets
 * the list's paging state before it hands the query to the presenter.
 */
package app.ui.gift;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.nordanix.NordaNixInfo;
import app.mvp.list.ItemListView;
import app.resources.ids.StringDecryptor;
import app.ui.base.fragment.LinearRecyclerFragment;
import app.ui.component.list.ItemAdapter;
import app.ui.search.SearchListPresenter;
import app.ui.viewer.GiftItemAdapter;

public class GiftListFragment extends LinearRecyclerFragment<SearchListPresenter, NordaNixInfo> implements ItemListView {

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycleview;
    }

    @Override
    public String getPageName() {
        return StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public CharSequence getEmptyText() {
        return getString(R.string.data_none);
    }

    @Override
    public int getSpanCount() {
        // The column count comes from comparing the presenter title, ignoring case, with decrypted
        // style names. A match on the first name gives 2, a match on the second gives 4, and a
        // null or unmatched title gives 0.
        String title = presenter.getTitle();
        if (title != null && StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equalsIgnoreCase(title)) {
            return 2;
        } else if (title != null && StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equalsIgnoreCase(title)) {
            return 4;
        }
        return 0;
    }

    @Override
    public void setupViews(LayoutInflater inflater, View rootView) {
        super.setupViews(inflater, rootView);
        String style = presenter.getTitle();
        // These divider widths follow the same branch order as getSpanCount: 8 for the first style
        // and 5 for the second. Both styles draw their dividers centered.
        if (style != null && StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equalsIgnoreCase(style)) {
            recyclerView.setDividerWidth(8.0F);
            recyclerView.setDrawCenter(true);
        } else if (style != null && StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equalsIgnoreCase(style)) {
            recyclerView.setDividerWidth(5.0F);
            recyclerView.setDrawCenter(true);
        }
        // The vertical divider height is zeroed for every style, including titles that match
        // neither name.
        recyclerView.setDividerHeight(0.0F);
    }

    @Override
    public ItemAdapter<NordaNixInfo> createAdapter() {
        GiftItemAdapter adapter = new GiftItemAdapter();
        // The adapter gets the same title that chose the column count and dividers.
        adapter.setTitle(presenter.getTitle());
        return adapter;
    }

    @Override
    public int getTitleLayoutId() {
        return 0;
    }

    /**
     * 重新搜索
     * @param searchWord 搜索关键字
     */
    public void search(String searchWord) {
        // TextUtils.equals treats two nulls as equal. Repeating the current keyword, or null
        // twice, returns early, so selecting a tab again does not reload it.
        if (TextUtils.equals(searchWord, presenter.getSearchWord())) {
            return;
        }
        // Old items and load-more state are cleared before presenter.search. Otherwise earlier
        // results or pagination would mix with the new query's results.
        dataLoaded = true;
        beanList.clear();
        loadMoreEnabled = false;
        hideLoadMore();
        onLoadMore2();
        presenter.search(searchWord);
    }


    /**
     * The category id is stored only when it is non-empty. The "new" tab passes null and gets no
     * category entry. The title flag and the setting_style string are always stored.
     */
    public Bundle buildArgs(String categoryId, boolean hasTitle) {
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(categoryId)) {
            args.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), categoryId);
        }
        args.putBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), hasTitle);
        args.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), App.getApp().getString(R.string.setting_style));
        return args;
    }
}
