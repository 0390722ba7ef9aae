package app.ui.search;

import app.mvp.list.PageView;
import app.ui.base.FragmentPager;

public class SearchModel extends FragmentPager<PageView> {
}
