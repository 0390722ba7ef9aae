/*
 * Two checks on picture viewing. The first opens a gift detail page and calls the JavaScript
 * bridge registered on its WebView, as the page's script would. It then follows the started intent
 * into the viewer, which must stop with a ClassCastException inside
 * PictureFragment.requestPresenterData. The second drives PhotoPagerAdapter directly in a
 * ViewPager and counts the page views left after the picture list shrinks.
 */
package app.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.cctool.utils.js.MPlayJs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.nordanix.NordaNixImage;
import app.resources.ids.StringDecryptor;
import app.ui.viewer.PhotoPagerAdapter;

@RunWith(RobolectricTestRunner.class)
public class PictureTest {

    @Test
    public void pageImageOpensTheViewerWhichStopsOnItsPictureList() {
        Application app = RuntimeEnvironment.getApplication();
        // start only queues an intent on the application; the test reads it back and builds a
        // BaseActivity from it to get the detail page.
        GiftDetailFragment.start(app, "42");
        BaseActivity detail = Robolectric.buildActivity(BaseActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The page's script calls the bridge the detail page registered on its WebView.
        MPlayJs bridge = (MPlayJs) shadowOf(((GiftDetailFragment) detail.fragment).webView)
                .getJavascriptInterface(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        bridge.openImgShow("https://example.com/a.png");

        // openImgShow starts the viewer from the detail activity, so that activity's shadow holds
        // the intent.
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), viewer.getComponent().getClassName());
        // Every extra shares the one hidden key, so the picture list's slot holds the fragment's
        // class name, written last by ActivityNavigator.
        ClassCastException stop = assertThrows(ClassCastException.class,
                () -> Robolectric.buildActivity(BaseActivity.class, viewer).setup());
        // Checking the top stack frame pins where the cast fails, so a cast failing elsewhere in
        // setup does not pass.
        StackTraceElement where = stop.getStackTrace()[0];
        assertEquals(PictureFragment.class.getName() + ".requestPresenterData",
                where.getClassName() + "." + where.getMethodName());
    }

    @Test
    public void changedPictureListLeavesOnePagePerShownPicture() {
        List<NordaNixImage> pictures = new ArrayList<>(Arrays.asList(new NordaNixImage(), new NordaNixImage(), new NordaNixImage()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(activity, pictures, null);
        pager.setAdapter(adapter);
        // Item 2 is the last; with ViewPager's default offscreen limit of one page, pages 1 and 2
        // are kept, giving 2 child views.
        pager.setCurrentItem(2);
        activity.setContentView(pager);
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getChildCount());
        // Every old page is destroyed; only the one picture left gets a page again.
        pictures.remove(2);
        pictures.remove(1);
        // notifyDataSetChanged makes the pager ask the adapter about each kept page again; with
        // one picture left, the count goes from 2 to 1.
        adapter.notifyDataSetChanged();
        assertEquals(1, pager.getChildCount());
    }
}
