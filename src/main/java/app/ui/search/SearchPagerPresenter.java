/*
 * A PagerPresenter for a PageView that adds no members of its own, so all of its behaviour comes
 * from PagerPresenter.
 */
package app.ui.search;

import app.mvp.list.PageView;
import app.ui.base.PagerPresenter;

public class SearchPagerPresenter extends PagerPresenter<PageView> {
}
