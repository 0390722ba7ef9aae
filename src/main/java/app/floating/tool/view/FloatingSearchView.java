/*
 * Full-screen panel with a notice text, a search box and a tab strip over a pager of category list
 * pages. attachLayout binds the views. refreshNotice then reads the current task and categories
 * from DownloadStore and rebuilds tabViews, the list the pager adapter was built from, and
 * selectPage(0) lazy-loads the first page. Search, tab taps and swipes all end in selectPage,
 * which keeps currentTab in step with the pager. Showing the soft keyboard swaps the window flags
 * so the input can take focus.
 */
package app.floating.tool.view;

import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.widget.custom.BasicHorizontalScrollView;
import com.ralrivia.cctool.widget.custom.CustomViewPager;
import com.ralrivia.danke.R;
import com.ralrivia.floating.widget.FloatingInputView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ui.base.BasePresenter;
import app.model.CategoryItem;
import app.detail.AppDetailInfo;
import app.nordanix.NordaNixInfo;
import ui.click.listener.ItemClickCallback;
import ui.click.listener.PageCallback;
import app.download.store.DownloadStore;
import app.core.base.tracking.InputMethodHelper;
import base.app.core.widget.tab.TabWidget;
import app.floating.tool.adapter.TabPagerAdapter;
import app.ui.gift.GiftDetailFragment;
import app.ui.recycler.BaseListView;
import app.ui.recycler.CategoryListView;
import app.floating.tool.listener.SoftInputListener;

public class FloatingSearchView extends FloatingBaseView implements ViewPager.OnPageChangeListener, PageCallback, ItemClickCallback, SoftInputListener {

    private View tabParent;
    private TextView noticeText;
    private FloatingInputView searchInput;
    private BasicHorizontalScrollView tabScroll;

    private CustomViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    private String keyword;
    private TabWidget tabWidget = null;
    /**
     * Mirrors the pager's selected index and picks the page that loadCurrentTab loads.
     */
    private int currentTab = 0;

    /**
     * One view per pager page: index 0 is the first page from addTabView, and category pages
     * follow in category-list order.
     */
    private List<View> tabViews = new ArrayList<View>();

    public FloatingSearchView() {
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    private void bindViews() {
        tabWidget = layout.findViewById(R.id.tab_widget);
        viewPager = layout.findViewById(R.id.layout_viewpager);
        viewPager.addOnPageChangeListener(this);
        tabWidget.setOnTabWidgetAction(this);
        // The adapter is built from tabViews; updateTabs refills that list and then calls
        // notifyDataSetChanged.
        pagerAdapter = new TabPagerAdapter(tabViews);
        viewPager.setAdapter(pagerAdapter);
    }

    private void refreshNotice() {
        AppDetailInfo task = DownloadStore.getInstance().getTask();
        // Without a current task, the notice, search text and tabs stay as inflated, and tabViews
        // stays empty, so the lookup in loadCurrentTab fails and is swallowed.
        if (task == null) {
            return;
        }
        String noticeString;
        // A null or empty useMethodContent falls back to the default notice string; either text is
        // rendered as HTML.
        if (TextUtils.isEmpty(task.useMethodContent)) {
            noticeString = App.getApp().getString(R.string.text_game_rechange_notice);
        } else {
            noticeString = task.useMethodContent;
        }
        noticeText.setText(Html.fromHtml(noticeString));
        if (!TextUtils.isEmpty(task.defaultSearchTips)) {
            searchInput.setText(task.defaultSearchTips);
        }
        updateTabs(DownloadStore.getInstance().getCategoryList());
    }

    private void updateTabs(final List<CategoryItem> categoryItems) {
        List<String> listData = new ArrayList<>();
        // The list is emptied and the first page is added before the categories, so titles and
        // pages line up by index.
        clearTabs();
        addTabView();
        // Example: categories A and B give titles [new, A, B] and three pages, with each category
        // page getting its categoryId as its argument.
        listData.add(App.getApp().getString(R.string.text_new));
        // With no categories, only the first page remains and the tab strip is hidden.
        if (BasePresenter.isNotEmpty(categoryItems)) {
            for (int i = 0; i < categoryItems.size(); i++) {
                final CategoryItem item = categoryItems.get(i);
                CategoryListView categoryListView = new CategoryListView(getView().getContext());
                categoryListView.setArguments(String.valueOf(item.categoryId));
                categoryListView.setItemClickListener(this);
                tabViews.add(categoryListView);
                listData.add(item.categoryName);
            }
            tabParent.setVisibility(View.VISIBLE);
        } else {
            tabParent.setVisibility(View.GONE);
        }
        tabWidget.setStringArray(listData.toArray(new String[0]));
        pagerAdapter.notifyDataSetChanged();
        // The limit equals the page count, so swiping does not destroy built pages; with three
        // titles it is 3.
        viewPager.setOffscreenPageLimit(listData.size());
    }

    private void addTabView() {
        BaseListView listView = new CategoryListView(getView().getContext());
        listView.setItemClickListener(this);
        tabViews.add(listView);
    }

    private void clearTabs() {
        tabViews.clear();
    }

    private void notifyTabsHidden() {
        try {
            // Each category page is released; the catch ignores failures so that window removal
            // still goes ahead.
            Iterator<View> iterator = tabViews.iterator();
            while (iterator.hasNext()) {
                View next = iterator.next();
                if (next instanceof CategoryListView) {
                    CategoryListView tab = (CategoryListView) next;
                    tab.release();
                }
            }
        } catch (Exception e) {

        }
    }

    private void loadCurrentTab() {
        try {
            // An out-of-range index or a non-category page ends in the empty catch and nothing
            // loads.
            CategoryListView tab = (CategoryListView) tabViews.get(currentTab);
            tab.lazyLoad();
        } catch (Exception e) {

        }
    }

    private int getTabCount() {
        return tabViews.size();
    }

    private void search(String keyword) {
        // The same keyword again does nothing; TextUtils.equals also treats two nulls as equal.
        if (TextUtils.equals(keyword, this.keyword)) {
            return;
        }
        this.keyword = keyword;
        int currentTab = viewPager.getCurrentItem();
        // Off the first page, moving the pager to page 0 calls onPageSelected, which applies the
        // new keyword; on page 0 it is applied here directly.
        if (currentTab != 0) {
            selectPage(0);
        } else {
            CategoryListView tab = (CategoryListView) tabViews.get(currentTab);
            tab.search(this.keyword);
        }
    }

    @Override
    public void removeView() {
        notifyTabsHidden();
        super.removeView();
    }

    @Override
    public void selectPage(int position) {
        // currentTab is set before the pager moves, because setCurrentItem can call
        // onPageSelected, which calls selectPage again.
        currentTab = position;
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        loadCurrentTab();
    }

    @Override
    public void onItemClick(View view, int item, Object data) {
        // Picking a gift pack closes the panel, and the icon comes back, over the gift's detail.
        if (data instanceof NordaNixInfo) {
            onClose(0, 0);
            GiftDetailFragment.startDetail(App.getApp(), ((NordaNixInfo) data).id, true);
        }
    }

    @Override
    public void attachLayout() {
        super.attachLayout();
        layout.setCanMove(false);
        this.tabParent = layout.findViewById(R.id.floating_content_tab_parent);
        this.noticeText = layout.findViewById(R.id.floating_content_notice);
        this.searchInput = layout.findViewById(R.id.floating_content_search);
        this.tabScroll = layout.findViewById(R.id.floating_content_tab_scroll);
        this.searchInput.setOnSoftListener(this);
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action hides the keyboard and searches the trimmed text; only
                // IME_ACTION_SEARCH is reported as handled.
                InputMethodHelper.INSTANCE.hideKeyboard(searchInput);
                final String content = v.getText().toString().trim();
                search(content);
                return EditorInfo.IME_ACTION_SEARCH == actionId;
            }
        });
        layout.findViewById(R.id.floating_content_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose(0, 0);
            }
        });
        // bindViews must come first, because refreshNotice fills tabViews and notifies the adapter
        // it creates. selectPage(0) then loads the first page.
        bindViews();
        refreshNotice();
        selectPage(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.floating_content;
    }

    @Override
    public void onSoftShow(View view) {
        // The input gets focus, and the flags drop FLAG_NOT_FOCUSABLE so the keyboard can type
        // into the window; addOrUpdateView applies the new flags.
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
        view.requestFocus();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        addOrUpdateView();
        InputMethodHelper.INSTANCE.showKeyboard(view);
    }

    @Override
    public void onSoftHide(View view) {
        // This set differs from the constructor's: it adds FLAG_ALT_FOCUSABLE_IM and leaves out
        // FLAG_LAYOUT_IN_SCREEN and FLAG_FULLSCREEN.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        addOrUpdateView();
        InputMethodHelper.INSTANCE.hideKeyboard(view);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (tabWidget != null) {
            tabWidget.onPageScrolled(viewPager.getCurrentItem(), position, positionOffset);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        try {
            // Each newly selected page gets the current keyword, so switching tabs keeps the last
            // search.
            CategoryListView tab = (CategoryListView) tabViews.get(position);
            tab.search(keyword);
        } catch (Exception e) {

        }
        selectPage(position);

        try {
            // The tab strip scrolls 150 ms later, bringing the selected tab's left edge into view.
            App.getApp().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabScroll.smoothScrollTo(tabWidget.getTabLeft(position), 0);
                }
            }, 150L);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onComplete() {

    }

}
