/*
 * List screen contract: paged load callbacks plus item click, removal, change and page-loaded
 * notifications.
 */
package app.mvp.base;

import java.util.List;

public interface BeanListView<T> extends LoadCallback<T>, BaseView {

    void onItemClick(int position);

    void onItemRemoved(int position);

    List<T> getBeanList();

    void onItemChanged(int position);

    void onPageLoaded(int currentPage);

    void onRefresh2();

    void onLoadMore2();
}
