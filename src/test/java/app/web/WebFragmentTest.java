/*
 * Checks WebFragment.start. The intent it queues on the application is built into a BaseActivity,
 * whose WebView must have loaded the given URL and whose toolbar title must show that same URL as
 * its text.
 */
package app.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.cctool.widget.actionbar.ActionBarTitleView;
import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    @Test
    public void startShowsThePage() {
        Application app = RuntimeEnvironment.getApplication();
        WebFragment.start(app, "https://example.com/gift");
        // start only queues the intent; the test builds the activity from it itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.layout_webview);
        assertEquals("https://example.com/gift", shadowOf(webView).getLastLoadedUrl());
        ActionBarTitleView title = activity.findViewById(R.id.toolbar_title);
        assertEquals("https://example.com/gift", title.getText().toString());
    }
}
