/*
 * Shows a set of child fragments in a ViewPager with an optional tab widget, using the presenter's
 * current index as the shared record of the selected page. setupViews builds the pager from the
 * presenter's fragments after the subclass's initViews runs, and loadData then selects and reports
 * the presenter's current page. Pager callbacks update the presenter first and then go to the
 * listeners added through addPageListener, while scroll progress is also passed to the tab widget.
 */
package app.ui.base.fragment;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ralrivia.danke.R;

import java.util.ArrayList;
import java.util.List;

import base.app.core.adapter.TabPagerAdapter;
import app.ui.base.PagerPresenter;
import app.mvp.base.PagedView;
import base.app.core.widget.tab.TabWidget;

public abstract class ViewPagerFragment<Presenter extends PagerPresenter> extends LoadingToolbarFragment<Presenter> implements PagedView {
    public ViewPager viewPager;
    public TabWidget tabWidget = null;
    public int tabNamesRes = 0;
    public TabPagerAdapter pagerAdapter;
    private List<ViewPager.OnPageChangeListener> pageListeners = new ArrayList<>();
    public boolean tabEnabled = false;
    @Override
    public void loadData() {
        super.loadData();
        // selectPage stores the index and moves the pager, and updatePage then stores it again and
        // calls the presenter's onPageShown for it.
        selectPage(presenter.getCurrentIndex());
        updatePage(presenter.getCurrentIndex());
    }
    @Override
    public void onReselected() {
        // The boolean result is ignored here; only the onReselected call made for the current page
        // matters.
        shouldSwitchTab(presenter.getCurrentIndex());
    }

    @Override
    public void selectPage(int item) {
        presenter.setCurrentIndex(item);
        // Before setupViews the pager is null, but the index is still stored, so setupViews later
        // opens the pager at it.
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
    }

    @Override
    public void onComplete() {
    }
    @Override
    public void setupViews(LayoutInflater inflater, View view) {
        super.setupViews(inflater, view);
        viewPager = findView(R.id.layout_viewpager);
        // The presenter's fragments and tabNamesRes are read after this call, so values set by the
        // subclass here are used by the adapter and the tab widget.
        initViews();
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(presenter.getFragments());
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so with 4 pages every page's fragment is kept alive
        // while others are shown.
        viewPager.setOffscreenPageLimit(presenter.getCount());
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(presenter.getCurrentIndex());
        tabWidget = findView(R.id.tab_widget);
        if (tabWidget != null) {
            tabWidget.setOnTabWidgetAction(this);
            // A value of 0 means no resource, so the widget's labels are left unchanged.
            if (tabNamesRes > 0) {
                tabWidget.setStringArray(getResources().getStringArray(tabNamesRes));
            }
        }
    }

    public boolean shouldSwitchTab(int tabIndex) {
        boolean ret = true;
        try {
            // Any exception, such as one from getCurrentFragment, is swallowed and leaves the
            // result true, meaning switch.
            if (tabIndex == presenter.getCurrentIndex()) {
                presenter.getCurrentFragment().onReselected();
                ret = false;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public abstract void initViews();


    public void addFragment(BaseFragment fragment) {
        presenter.addFragment(fragment);
    }

    public void hideTabWidget() {
        if (tabWidget != null) {
            tabWidget.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_viewpager;
    }

    public int getDefaultTab() {
        return 0;
    }

    public void addPageListener(ViewPager.OnPageChangeListener pageChangeListener) {
        // A listener added twice is kept once, so it gets each event once.
        if (pageListeners.contains(pageChangeListener)) return;
        pageListeners.add(pageChangeListener);
    }

    public void updatePage(int item) {
        presenter.setCurrentIndex(item);
        presenter.onPageShown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.dispatchHiddenChanged(hidden);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        ListUtils.forEach(pageListeners, new ListUtils.ItemAction<ViewPager.OnPageChangeListener>() {
            @Override
            public void apply(ViewPager.OnPageChangeListener pageChangeListener) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        ListUtils.forEach(pageListeners, new ListUtils.ItemAction<ViewPager.OnPageChangeListener>() {
            @Override
            public void apply(ViewPager.OnPageChangeListener pageChangeListener) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
        if (tabWidget != null) {
            // The widget gets both the settled item and the scrolling position, so it can follow a
            // drag between two tabs.
            tabWidget.onPageScrolled(viewPager.getCurrentItem(), position, positionOffset);
        }

    }

    @Override
    public void onPageSelected(final int position) {
        // The presenter is updated before the listeners run, so a listener reading the presenter's
        // current index sees the new page.
        updatePage(position);
        ListUtils.forEach(pageListeners, new ListUtils.ItemAction<ViewPager.OnPageChangeListener>() {
            @Override
            public void apply(ViewPager.OnPageChangeListener pageChangeListener) {
                pageChangeListener.onPageSelected(position);
            }
        });
    }
}
