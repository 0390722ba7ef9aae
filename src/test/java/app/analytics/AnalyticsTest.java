/*
 * Robolectric tests that swap MobclickAgent for a shadow recording each call as a string. They
 * compare the recorded sequence with what the home screen and AnalyticsEvents should send. The
 * static calls list is shared by every shadow method and cleared before each test, so sequences
 * from different tests do not mix.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ralrivia.cctool.activity.InitActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsTest.ShadowMobclickAgent.class)
public class AnalyticsTest {

    /** Notes what the app hands to Umeng's public API. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Static because the shadow methods are static; entries appear in call order.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void onResume(Context context) {
            calls.add("resume");
        }

        @Implementation
        protected static void onPause(Context context) {
            calls.add("pause");
        }

        @Implementation
        protected static void onPageStart(String page) {
            calls.add("pageStart " + page);
        }

        @Implementation
        protected static void onPageEnd(String page) {
            calls.add("pageEnd " + page);
        }

        @Implementation
        protected static void onEvent(Context context, String event, String label) {
            calls.add("event " + event + " " + label);
        }

        /**
         * Second onEvent overload: a parameter map, recorded through the map's own string form.
         */
        @Implementation
        protected static void onEvent(Context context, String event, Map<String, String> params) {
            calls.add("event " + event + " " + params);
        }
    }

    @Before
    public void clearCalls() {
        ShadowMobclickAgent.calls.clear();
    }

    // The home screen's start event, resume and pause, with its page name (all names hidden: "")
    @Test
    public void homeScreenReportsItsPage() {
        // setup() runs create, start and resume; idling the main looper lets posted work run
        // before the pause.
        ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class).setup();
        ShadowLooper.idleMainLooper();
        controller.pause();
        // Expected order: the start event comes before resume and page start, and page end comes
        // before pause.
        assertEquals(Arrays.asList("event  ", "resume", "pageStart ", "pageEnd ", "pause"), ShadowMobclickAgent.calls);
    }

    // Without a key the value goes as the event's label; with one, as a one-entry map
    @Test
    public void eventKeyChoosesLabelOrMap() {
        AnalyticsEvents.recordKeyedEvent("copy", "", "gift");
        AnalyticsEvents.recordKeyedEvent("copy", "id", "gift");
        // recordSimpleEvent uses the event name as the map key, so "search" maps to "word".
        AnalyticsEvents.recordSimpleEvent("search", "word");
        assertEquals(Arrays.asList("event copy gift", "event copy {id=gift}", "event search {search=word}"),
                ShadowMobclickAgent.calls);
    }
}
