package app.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.cctool.utils.js.MPlayJs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resources.ids.StringDecryptor;

@RunWith(RobolectricTestRunner.class)
public class PictureTest {

    @Test
    public void pageImageOpensTheViewerWhichStopsOnItsPictureList() {
        Application app = RuntimeEnvironment.getApplication();
        GiftDetailFragment.start(app, "42");
        BaseActivity detail = Robolectric.buildActivity(BaseActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The page's script calls the bridge the detail page registered on its WebView.
        MPlayJs bridge = (MPlayJs) shadowOf(((GiftDetailFragment) detail.fragment).webView)
                .getJavascriptInterface(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        bridge.openImgShow("https://example.com/a.png");

        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), viewer.getComponent().getClassName());
        // Every extra shares the one hidden key, so the picture list's slot holds the fragment's
        // class name, written last by ActivityNavigator.
        ClassCastException stop = assertThrows(ClassCastException.class,
                () -> Robolectric.buildActivity(BaseActivity.class, viewer).setup());
        StackTraceElement where = stop.getStackTrace()[0];
        assertEquals(PictureFragment.class.getName() + ".requestPresenterData",
                where.getClassName() + "." + where.getMethodName());
    }
}
