/*
 * Hosts a tabbed pager of GiftListFragment pages: a fixed "new" tab first, then one tab per
 * category from DownloadStore. setTabs rebuilds every page and title, and it runs on setup and
 * again on refresh. The current keyword is kept here and pushed to a page when that page is
 * selected. A keyword change always brings the view back to the first tab. Tab headers sit in a
 * horizontal scroll view, which is scrolled to follow the selection.
 */
package app.ui.gift;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.cctool.widget.custom.BasicHorizontalScrollView;
import com.ralrivia.danke.R;

import java.util.ArrayList;
import java.util.List;

import app.download.store.DownloadStore;
import app.mvp.list.PageView;
import app.model.CategoryItem;
import app.resources.ids.StringDecryptor;
import app.ui.base.BasePresenter;
import app.ui.base.fragment.ViewPagerFragment;
import app.ui.search.SearchPagerPresenter;

public class GiftPagerFragment extends ViewPagerFragment<SearchPagerPresenter> implements PageView {

    /**
     * Last keyword sent to the pages. onRefresh resets it to null before it rebuilds the tabs.
     */
    private String keyword;
    private BasicHorizontalScrollView tabScrollView;

    @Override
    public String getPageName() {
        return StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gift_pager;
    }

    @Override
    public void setupViews(LayoutInflater inflater, View rootView) {
        super.setupViews(inflater, rootView);
        tabScrollView = rootView.findViewById(R.id.fragment_gift_tab_scroll);
        setTabs(DownloadStore.getInstance().getCategoryList());
    }

    public void onKeywordChanged(String keyword) {
        if (TextUtils.equals(keyword, this.keyword)) {
            return;
        }
        this.keyword = keyword;
        // If page 0 is already showing, it is searched directly. If not, the pager moves to page 0
        // and the keyword is passed on when that page is selected.
        int curIndex = viewPager.getCurrentItem();
        if (curIndex == 0) {
            ((GiftListFragment) presenter.getFragments().get(curIndex)).search(keyword);
        } else {
            selectPage(0);
            updatePage(0);
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onRefresh() {
        keyword = null;
        setTabs(DownloadStore.getInstance().getCategoryList());
    }

    @Override
    public void onPageSelected(final int position) {
        // Errors from a wrong cast or a missing index are swallowed, so selection and tab
        // scrolling still go ahead.
        try {
            GiftListFragment fragment = ((GiftListFragment) presenter.getFragments().get(position));
            fragment.search(keyword);
        } catch (Exception ignore) {
        }
        super.onPageSelected(position);
        try {
            // The scroll is posted 150 ms later on the main handler. It targets the selected tab's
            // left edge and keeps y at 0.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabScrollView.smoothScrollTo(tabWidget.getTabLeft(position), 0);
                }
            }, 150L);
        } catch (Exception ignored) {

        }
    }

    private void setTabs(List<CategoryItem> categories) {
        // Clearing first makes a refresh replace the pages instead of adding to them. Titles are
        // added in the same order as the fragments, so index i names page i.
        presenter.clearFragments();
        List<String> titles = new ArrayList<>();
        //"最新"为默认
        addNewTab();
        titles.add(getString(R.string.text_new));
        // With no categories only the "new" tab is left, and the tab strip is hidden.
        if (BasePresenter.isNotEmpty(categories)) {
            for (CategoryItem category : categories) {
                GiftListFragment fragment = new GiftListFragment();
                fragment.setArguments(fragment.buildArgs(String.valueOf(category.categoryId), false));
                addFragment(fragment);
                titles.add(category.categoryName);
            }
            tabScrollView.setVisibility(View.VISIBLE);
        } else {
            tabScrollView.setVisibility(View.GONE);
        }
        tabWidget.setStringArray(titles.toArray(new String[0]));
        pagerAdapter.notifyDataSetChanged();
        // The offscreen limit equals the tab count, which keeps every page alive. For example, 5
        // categories plus "new" gives a limit of 6.
        viewPager.setOffscreenPageLimit(titles.size());
        selectPage(0);
        updatePage(0);
    }

    private void addNewTab() {
        GiftListFragment fragment = new GiftListFragment();
        // A null category id leaves the category argument out of the bundle.
        fragment.setArguments(fragment.buildArgs(null, false));
        addFragment(fragment);
    }
}
