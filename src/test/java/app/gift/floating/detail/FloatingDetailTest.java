/*
 * Checks that tapping a gift in the floating panel's first category grid shrinks the panel back to
 * its icon and starts BaseForFloatingActivity as a new task holding FloatingGiftDetailFragment. It
 * also checks that tapping the icon again to reopen the panel finishes that detail activity.
 */
package app.gift.floating.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralrivia.cctool.activity.BaseForFloatingActivity;
import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;
import com.ralrivia.floating.widget.FloatingLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.floating.tool.FloatingController;
import app.net.task.ResponseDispatcher;
import app.nordanix.NordaNixInfo;
import app.response.ApiResponse;
import app.ui.recycler.CategoryListView;

@RunWith(RobolectricTestRunner.class)
public class FloatingDetailTest {

    /**
     * Returns the first FloatingLayout the shadow window manager holds, or null when no floating
     * window is shown.
     */
    private static View window() {
        WindowManager wm = (WindowManager) App.getApp().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof FloatingLayout) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void pickedGiftOpensFloatingDetailThatClosesWhenPanelOpens() {
        // This class has no setup method, so the controller singleton is reset here to start
        // without windows.
        ReflectionHelpers.setStaticField(FloatingController.class, "instance", null);
        FloatingController.getInstance().show();
        // The first tap after show() is accepted at once; only a second tap within the guard time
        // is ignored.
        window().findViewById(R.id.floating_icon).performClick();
        ShadowLooper.idleMainLooper();
        CategoryListView list = (CategoryListView) ((ViewPager) window().findViewById(R.id.layout_viewpager)).getChildAt(0);
        NordaNixInfo gift = new NordaNixInfo();
        gift.id = "42";
        ApiResponse<List<NordaNixInfo>> page = new ApiResponse<>();
        page.results = new ArrayList<>(Collections.singletonList(gift));
        // A single gift with id "42" fills the first category page.
        ResponseDispatcher.dispatchSuccess(list.presenter.listResultListener, page);
        ShadowLooper.idleMainLooper();

        // Tapping the row returns the window to the icon and starts the detail screen. The
        // application context records the start, and starting an activity from a non-activity
        // context needs FLAG_ACTIVITY_NEW_TASK.
        list.recyclerView.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(window().findViewById(R.id.floating_icon));
        Intent intent = shadowOf(App.getApp()).getNextStartedActivity();
        assertEquals(BaseForFloatingActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Robolectric only records the started intent, so it is replayed here into a full activity
        // lifecycle.
        ActivityController<BaseForFloatingActivity> controller =
                Robolectric.buildActivity(BaseForFloatingActivity.class, intent).setup();
        BaseForFloatingActivity detail = controller.get();
        ShadowLooper.idleMainLooper();
        assertTrue(detail.getFragment() instanceof FloatingGiftDetailFragment);
        assertEquals(detail.getString(R.string.text_detail),
                ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
        assertFalse(detail.isFinishing());

        // Waits past the icon's tap guard, because the earlier tap on the gift row counted as the
        // last tap. Reopening the panel must finish the detail activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        window().findViewById(R.id.floating_icon).performClick();
        assertTrue(detail.isFinishing());
        // Drives the detail activity through to destroyed so it does not outlive the test.
        controller.pause().stop().destroy();
    }
}
