/*
 * Screen contract that also listens to ViewPager page changes and page callbacks.
 */
package app.mvp.base;

import androidx.viewpager.widget.ViewPager;

import ui.click.listener.PageCallback;

public interface PagedView extends BaseView, ViewPager.OnPageChangeListener, PageCallback {
}
