/*
 * Drives the gift list on the home screen through GiftScreen. Each test builds the screen and
 * waits with awaitRequest until the current list's page request has started. It then hands that
 * list a page, or a failure, with answer, and checks the rows, the load-more footer and the
 * adapter's change events. The three tests cover the tab row built from categories, first pages
 * replacing the list while later pages append, and the empty and failed states.
 */
package app.ui.gift;

import static app.ui.gift.GiftScreen.answer;
import static app.ui.gift.GiftScreen.awaitRequest;
import static app.ui.gift.GiftScreen.footerShows;
import static app.ui.gift.GiftScreen.gifts;
import static app.ui.gift.GiftScreen.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import app.model.CategoryItem;
import app.net.task.ResponseDispatcher;
import app.nordanix.NordaNixImage;
import app.nordanix.NordaNixInfo;
import app.response.ApiResponse;
import app.response.PageResult;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w160dp-h2000dp")
public class GiftListTest {

    @Test
    public void categoriesMakeTabsAndTheFirstTabShowsItsPage() throws Exception {
        // Eight categories with ids 1 to 8 and names ending 0 to 7; the screen puts its own "最新"
        // tab first, giving 9 tabs, with "分类名称7" at index 8.
        CategoryItem[] categories = new CategoryItem[8];
        for (int i = 0; i < categories.length; i++) {
            categories[i] = CategoryItem.create(i + 1, "分类名称" + i);
        }
        GiftScreen screen = new GiftScreen(categories);
        ViewGroup tabs = screen.activity.findViewById(R.id.tab_widget);
        assertEquals(9, tabs.getChildCount());
        assertEquals("最新", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("分类名称7", ((TextView) tabs.getChildAt(8)).getText().toString());

        // At this point the pager's current fragment is the first tab, the newest list.
        GiftListFragment list = screen.list();
        awaitRequest(list);
        // Only gift 0 gets a description, a note and two pictures, so row 0 shows "共2张" while row
        // 1, with no pictures, keeps its picture-count view gone.
        List<NordaNixInfo> page = gifts(0, 10);
        NordaNixInfo gift = page.get(0);
        gift.nordaNixDescription = "desc 0";
        gift.nordaNixNote = "note 0";
        gift.staticPics = new ArrayList<>();
        gift.staticPics.add(new NordaNixImage());
        gift.staticPics.add(new NordaNixImage());
        // answer dispatches page 1 to the list's listener and idles the main looper, so the rows
        // are bound before the view checks below.
        answer(list, 1, page);

        View row = list.recyclerView.getChildAt(0);
        for (String text : new String[]{"gift 0", "desc 0", "note 0", "共2张", "复制"}) {
            assertTrue(text, shows(row, text));
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.fragment_gift_item_img).getVisibility());
        assertEquals(View.GONE, list.recyclerView.getChildAt(1).findViewById(R.id.fragment_gift_item_img_num).getVisibility());
        // A full page of 10 leaves the footer in its loading state, since more pages may follow.
        assertTrue(footerShows(list, "正在加载…"));

        // Tapping a tab shows its list, which asks for its first page; the tab row scrolls to the tab.
        tabs.getChildAt(3).performClick();
        // Idling for a second lets the pager's page change and the tab row's scroll run their
        // posted work.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(3, screen.pager.viewPager.getCurrentItem());
        // Tab 3's fragment is now current, so screen.list() returns it, and its first-page request
        // must start.
        awaitRequest(screen.list());
        View scroll = screen.activity.findViewById(R.id.fragment_gift_tab_scroll);
        scroll.computeScroll(); // as the next frame would
        assertTrue(scroll.getScrollX() > 0);
        // The row scrolls exactly to the tapped tab's left edge, so tab 3 lines up with the left
        // of the visible row.
        assertEquals(tabs.getChildAt(3).getLeft(), scroll.getScrollX());
    }

    @Test
    public void firstPageReplacesLaterPagesAppendAndTheFooterFollowsThePageSize() throws Exception {
        GiftScreen screen = new GiftScreen();
        GiftListFragment list = screen.list();
        awaitRequest(list);
        answer(list, 1, gifts(0, 10));
        RecyclerView.Adapter adapter = list.recyclerView.getAdapter();
        // The observer is registered only after page 1, so events holds the changes from page 2
        // on.
        List<String> events = GiftScreen.changes(adapter);

        // A tap on the load-more footer asks for page 2, which is appended.
        list.loadingView.performClick();
        awaitRequest(list);
        answer(list, 2, gifts(10, 5));
        assertEquals(15, list.beanList.size());
        assertEquals("gift 10", list.beanList.get(10).nordaNixName);
        // One insert of 5 rows at position 10, right after the first ten, and no range-change
        // event for the footer.
        assertEquals("[inserted 10+5]", events.toString());
        list.recyclerView.scrollToPosition(14);
        // Scrolling to position 14 and idling lays out the last gift row; shows only finds
        // TextViews that are in the tree and shown.
        ShadowLooper.idleMainLooper();
        assertTrue(shows(list.recyclerView, "gift 14"));

        // An empty page ends the paging.
        list.loadingView.performClick();
        awaitRequest(list);
        // Page 3 arrives with no items at all.
        answer(list, 3, new ArrayList<>());
        assertEquals(15, list.beanList.size());
        assertTrue(footerShows(list, "没有更多了"));

        // A new first page (here a search) replaces the list; fewer than 10 items: no more.
        list.search("word");
        awaitRequest(list);
        answer(list, 1, gifts(20, 8));
        assertEquals(8, list.beanList.size());
        assertEquals("gift 20", list.beanList.get(0).nordaNixName);
        // 8 gifts plus the footer row make 9 adapter items.
        assertEquals(9, adapter.getItemCount());
        assertTrue(footerShows(list, "没有更多了"));
    }

    @Test
    public void emptyAndFailedStates() throws Exception {
        GiftScreen screen = new GiftScreen();
        GiftListFragment list = screen.list();
        awaitRequest(list);
        // With an empty first page, the empty text appears and the footer is either absent or not
        // shown; loadingView may be null, hence the null check.
        answer(list, 1, new ArrayList<>());
        assertTrue(shows(list.rootView, "暂无数据"));
        assertFalse(list.loadingView != null && list.loadingView.isShown());

        // A failed first page leaves the loading view; a failed next page marks the footer, whose tap retries.
        list.search("word");
        awaitRequest(list);
        // A null list makes answer dispatch an error with code -1 instead of a page.
        answer(list, 1, null);
        assertTrue(list.beanList.isEmpty());
        assertFalse(shows(list.rootView, "暂无数据"));
        list.search("other");
        awaitRequest(list);
        // A fresh search with a full page of 10 gives the footer something to load after.
        answer(list, 1, gifts(0, 10));
        list.loadingView.performClick();
        awaitRequest(list);
        answer(list, 2, null);
        assertEquals(10, list.beanList.size());
        assertTrue(footerShows(list, "加载失败，点击重试"));
        list.loadingView.performClick();
        // The tap puts the footer back into loading at once, before the retried request gets any
        // answer.
        assertTrue(footerShows(list, "正在加载…"));
        // The retry starts a real new request for page 2.
        awaitRequest(list);

        // A page that carries no item list ("list": null) ends the paging like an empty one.
        ApiResponse<PageResult<NordaNixInfo>> noList = new ApiResponse<>();
        // fastjson builds a PageResult at page 2 whose list field is null.
        noList.results = JSON.parseObject("{\"curr_page\":2,\"list\":null}", PageResult.class);
        // This goes straight to the presenter's page-result listener, because answer only fills a
        // plain item list.
        ResponseDispatcher.dispatchSuccess(list.presenter.pageResultListener, noList);
        assertEquals(10, list.beanList.size());
        assertTrue(footerShows(list, "没有更多了"));
    }
}
