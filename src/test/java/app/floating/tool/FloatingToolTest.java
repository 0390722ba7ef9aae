/*
 * Robolectric tests for the floating tool. The home screen's tool button first asks for overlay
 * permission and then shows an icon window. A tap swaps that icon for a panel whose tabs come from
 * the categories saved in DownloadStore, and each tab's category grid reacts to list responses
 * dispatched to its presenter. Open windows are read back from the shadow WindowManager, keeping
 * only FloatingLayout views, and the tool's tracked views are read by reflection from the
 * controller's private manager. The tests idle the main looper after clicks so posted window
 * switches and deliveries have run before the assertions.
 */
package app.floating.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralrivia.cctool.activity.InitActivity;
import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;
import com.ralrivia.floating.widget.FloatingLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.detail.AppDetailInfo;
import app.download.store.DownloadStore;
import app.floating.tool.listener.FloatingGiftListener;
import app.model.CategoryItem;
import app.net.task.ResponseDispatcher;
import app.nordanix.NordaNixInfo;
import app.response.ApiResponse;
import app.ui.gift.GiftScreen;
import app.ui.recycler.CategoryListView;

@RunWith(RobolectricTestRunner.class)
public class FloatingToolTest {

    @Before
    public void setUp() {
        // The controller keeps its windows across tests; start each test without one.
        ReflectionHelpers.setStaticField(FloatingController.class, "instance", null);
        // Overlays are allowed by default so that show() can add windows; the permission test
        // turns this off itself.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Returns only the FloatingLayout views the shadow window manager holds, in its order, and
     * skips any other view. These tests never show the icon and the panel at once, so index 0 is
     * whichever of the two is on screen.
     */
    static List<View> windows() {
        WindowManager wm = (WindowManager) App.getApp().getSystemService(Context.WINDOW_SERVICE);
        List<View> floating = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof FloatingLayout) {
                floating.add(v);
            }
        }
        return floating;
    }

    /** The views the tool's manager keeps track of. */
    private static List<?> tracked() {
        Object manager = ReflectionHelpers.getField(FloatingController.getInstance(), "viewManager");
        // This list also counts a window that is hidden but kept: with the panel open, windows()
        // has one entry while this list has two, the icon and the panel.
        return ReflectionHelpers.getField(manager, "views");
    }

    private static View openPanel() {
        // Shows the icon and waits past its tap guard, then taps it. Idling runs the posted
        // switch, so the returned window is the panel, which has replaced the icon.
        FloatingController.getInstance().show();
        // The icon ignores a second tap within 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        windows().get(0).findViewById(R.id.floating_icon).performClick();
        ShadowLooper.idleMainLooper();
        return windows().get(0);
    }

    /**
     * Depth-first search for a TextView whose text equals the given text. isShown() also needs
     * every ancestor to be visible, so text inside a GONE footer or error view does not count.
     * contentEquals compares characters, so styled text still matches its plain string.
     */
    private static boolean shows(View view, CharSequence text) {
        if (view instanceof TextView && view.isShown() && text.toString().contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void homeButtonAsksPermissionThenSwitchesIconAndPanel() {
        // setup() drives the activity to resumed, and idling lets the home fragment's posted work
        // finish before its tool button is looked up.
        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TextView tool = activity.findViewById(R.id.fragment_home_tool);

        // With overlays denied, the tap only starts the overlay-permission settings screen for
        // result, with request code 1001, and adds no window.
        ShadowSettings.setCanDrawOverlays(false);
        tool.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(1001, request.requestCode);
        assertTrue(windows().isEmpty());

        // Once overlays are allowed, the same button shows the icon and switches its label to the
        // close text.
        ShadowSettings.setCanDrawOverlays(true);
        tool.performClick();
        assertEquals(activity.getString(R.string.text_close_tool), tool.getText().toString());
        View icon = windows().get(0);
        assertNotNull(icon.findViewById(R.id.floating_icon));

        // The counter sits in an array so the lambda can change it. The listener is registered
        // only around this one tap, so exactly one call means the panel opened once.
        int[] opened = {0};
        FloatingGiftListener listener = () -> opened[0]++;
        PipFloatingManager.getInstance().addListener(listener);
        icon.findViewById(R.id.floating_icon).performClick();
        ShadowLooper.idleMainLooper();
        PipFloatingManager.getInstance().removeListener(listener);
        assertEquals(1, opened[0]);
        // The panel takes the icon's place, so there is still only one floating window.
        View panel = windows().get(0);
        assertEquals(1, windows().size());
        assertNotNull(panel.findViewById(R.id.floating_content_search));

        // Typing makes the window focusable for the keyboard; back makes it not focusable again.
        View search = panel.findViewById(R.id.floating_content_search);
        // A down event and then an up event inside the view, at (1, 1), form one tap on the search
        // field.
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        int flags = ((WindowManager.LayoutParams) panel.getLayoutParams()).flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        search.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        flags = ((WindowManager.LayoutParams) panel.getLayoutParams()).flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);

        // Closing the panel brings back the very same icon view, not a new one.
        panel.findViewById(R.id.floating_content_close).performClick();
        assertEquals(Collections.singletonList(icon), windows());

        // A second tap on the tool button removes the window and empties the manager's list, and
        // the label goes back to the start text.
        tool.performClick();
        assertTrue(windows().isEmpty());
        assertTrue(tracked().isEmpty());
        assertEquals(activity.getString(R.string.text_start_tool), tool.getText().toString());
    }

    @Test
    public void panelHasOneLazyTabPerSavedCategory() {
        AppDetailInfo task = new AppDetailInfo();
        // The saved task's notice is HTML; the panel shows it with the tags stripped.
        task.useMethodContent = "<b>notice</b>";
        DownloadStore.getInstance().saveTask(task);
        // Category ids 3 and 5 give three tabs: a leading "new" tab, then "A", then "B".
        DownloadStore.getInstance().saveCategoryList(Arrays.asList(CategoryItem.create(3, "A"), CategoryItem.create(5, "B")));
        View panel = openPanel();

        assertEquals("notice", ((TextView) panel.findViewById(R.id.floating_content_notice)).getText().toString());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.floating_content_tab_parent).getVisibility());
        ViewGroup tabs = panel.findViewById(R.id.tab_widget);
        assertEquals(3, tabs.getChildCount());
        assertEquals(App.getApp().getString(R.string.text_new), ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("B", ((TextView) tabs.getChildAt(2)).getText().toString());

        ViewPager pager = panel.findViewById(R.id.layout_viewpager);
        // Pager pages follow tab order. Only the visible first page loads on open; the second page
        // loads the first time it is selected.
        CategoryListView first = (CategoryListView) pager.getChildAt(0);
        CategoryListView second = (CategoryListView) pager.getChildAt(1);
        assertTrue(first.hasLoaded);
        assertFalse(second.hasLoaded);
        // Tab 1 is category "A", whose id 3 reaches the page's presenter as the string "3".
        tabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(second.hasLoaded);
        assertEquals("3", ReflectionHelpers.getField(second.presenter, "category"));

        // The panel reads the saved categories again each time it opens.
        panel.findViewById(R.id.floating_content_close).performClick();
        // With no saved categories, only the "new" tab is left and the tab strip is hidden.
        DownloadStore.getInstance().saveCategoryList(Collections.emptyList());
        panel = openPanel();
        // Only the icon and the open panel stay tracked; the closed panel is dropped.
        assertEquals(2, tracked().size());
        assertEquals(1, ((ViewGroup) panel.findViewById(R.id.tab_widget)).getChildCount());
        assertEquals(View.GONE, panel.findViewById(R.id.floating_content_tab_parent).getVisibility());
    }

    @Test
    public void categoryGridShowsErrorRetryItemsAndFooter() {
        // No categories, so the pager holds just the first page.
        DownloadStore.getInstance().saveCategoryList(Collections.emptyList());
        View panel = openPanel();
        CategoryListView list = (CategoryListView) ((ViewPager) panel.findViewById(R.id.layout_viewpager)).getChildAt(0);
        String failed = App.getApp().getString(R.string.data_fail);

        // A failed list response with an empty ApiResponse shows the failure text and leaves
        // hasLoaded false, so the page can load again.
        ResponseDispatcher.dispatchError(list.presenter.listResultListener, new ApiResponse<>());
        ShadowLooper.idleMainLooper();
        assertTrue(shows(list, failed));
        assertFalse(list.hasLoaded);

        NordaNixInfo gift = new NordaNixInfo();
        gift.nordaNixName = "gift one";
        ApiResponse<List<NordaNixInfo>> page = new ApiResponse<>();
        page.results = new ArrayList<>(Collections.singletonList(gift));
        // Page 1 of 1 is the last page, so the footer shows the "no more" text under the single
        // row.
        page.currentPage = 1;
        page.totalPages = 1;
        ResponseDispatcher.dispatchSuccess(list.presenter.listResultListener, page);
        ShadowLooper.idleMainLooper();
        assertFalse(shows(list, failed));
        assertEquals(1, list.adapter.getItemCount());
        assertTrue(shows(list, "gift one"));
        assertTrue(shows(list, App.getApp().getString(R.string.text_no_more)));

        // A later page is appended and announced as inserted rows.
        List<String> events = GiftScreen.changes(list.adapter);
        // The existing row stays at position 0, so two new rows go in from position 1. The item
        // count goes from 1 to 3, matching the recorded "[inserted 1+2]"; the second new gift has
        // no name.
        page.currentPage = 2;
        NordaNixInfo next = new NordaNixInfo();
        next.nordaNixName = "gift two";
        page.results = new ArrayList<>(Arrays.asList(next, new NordaNixInfo()));
        ResponseDispatcher.dispatchSuccess(list.presenter.listResultListener, page);
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.adapter.getItemCount());
        assertEquals("[inserted 1+2]", events.toString());
        assertTrue(shows(list, "gift two"));
    }
}
