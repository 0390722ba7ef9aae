/*
 * Opens the gift detail screen the way callers do and answers its GiftConfig request by hand.
 * openDetail puts an executor in place of ThreadPools' cachedExecutor whose execute only stores
 * the task, so no network call runs. It then takes the enclosing GiftConfig from the captured
 * task, and restorePool clears the field after each test. answer() feeds a body to that request
 * from a worker thread and idles the main looper. The tests check the header, the bottom button,
 * the web view bridge, back navigation through page history, and what is hidden for other gift
 * types and after a failure.
 */
package app.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.cctool.utils.js.MPlayJs;
import com.ralrivia.cctool.widget.actionbar.ActionBarTitleView;
import com.ralrivia.danke.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.config.settings.GiftConfig;
import app.core.base.tracking.ThreadPools;
import app.net.task.ApiRequestTest;
import app.net.task.ResponseDispatcher;
import app.nordanix.NordaNixInfo;
import app.resources.ids.StringDecryptor;
import app.response.ApiResponse;

@RunWith(RobolectricTestRunner.class)
public class GiftDetailTest {
    private BaseActivity activity;
    private GiftConfig request;

    /**
     * GiftDetailFragment.start as a caller does, then the screen BaseActivity opens. The presenter
     * runs its GiftConfig on ThreadPools' cached pool; the pool is swapped for one that keeps the
     * task, whose outer object is the request (with the presenter's listener).
     */
    private void openDetail() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // The pool sizes don't matter because execute is overridden; tasks keeps runnables in
        // submission order, and the first one is the detail request.
        pool().set(ThreadPools.getInstance(), new ThreadPoolExecutor(0, 1, 0, TimeUnit.SECONDS, new SynchronousQueue<>()) {
            @Override
            public void execute(Runnable task) {
                tasks.add(task);
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // Starting from the application context records the intent, which then builds BaseActivity
        // through setup().
        GiftDetailFragment.start(app, "42");
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        // The captured task is an inner-class instance whose this$0 field refers to the enclosing
        // GiftConfig, and that request holds the presenter's listener.
        Field outer = tasks.get(0).getClass().getDeclaredField("this$0");
        outer.setAccessible(true);
        request = (GiftConfig) outer.get(tasks.get(0));
    }

    private static Field pool() throws Exception {
        Field field = ThreadPools.class.getDeclaredField("cachedExecutor");
        field.setAccessible(true);
        return field;
    }

    @After
    public void restorePool() throws Exception {
        // Sets the field back to null so later tests don't run into the task-collecting executor.
        pool().set(ThreadPools.getInstance(), null);
    }

    /** The server's answer as it reaches the request, on a worker thread. */
    private void answer(String gift) throws Exception {
        String response = ApiRequestTest.body("{\"code\":0,\"results\":" + gift + "}");
        Thread worker = new Thread(() -> request.onResponse(response));
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void detailShowsTheGiftAndBackWalksThePageHistory() throws Exception {
        openDetail();
        ActionBarTitleView title = activity.findViewById(R.id.toolbar_title);
        assertEquals(activity.getString(R.string.text_detail), title.getText().toString());

        // A gift with a category string and the default type shows the category and the bottom
        // button.
        answer("{\"id\":\"42\",\"nordaNixName\":\"Starter pack\",\"categoryJoinStr\":\"Weekly\","
                + "\"descriptionRichText\":\"<p>Redeem in game</p>\"}");
        TextView name = activity.findViewById(R.id.layout_gift_detail_header_name);
        TextView category = activity.findViewById(R.id.layout_gift_detail_header_category);
        View button = activity.findViewById(R.id.fragment_gift_detail_bottom_btn);
        assertEquals("Starter pack", name.getText().toString());
        assertEquals(View.VISIBLE, category.getVisibility());
        assertEquals("Weekly", category.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());

        ShadowWebView page = shadowOf(((GiftDetailFragment) activity.fragment).webView);
        // The page's script reads the description through the bridge (registered under its hidden name).
        MPlayJs bridge = (MPlayJs) page.getJavascriptInterface(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        assertEquals("<p>Redeem in game</p>", bridge.getHtmlData());
        // With two pages in history, the first back press goes back inside the web view and keeps
        // the activity; the second finishes it.
        page.pushEntryToHistory("page-1");
        page.pushEntryToHistory("page-2");
        activity.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherTypesHideTheButtonAndAFailureHidesThePage() throws Exception {
        openDetail();
        // The "link" type hides the bottom button, and a gift without a category string hides the
        // category.
        answer("{\"nordaNixName\":\"Link gift\",\"nordanixType\":\"link\"}");
        View button = activity.findViewById(R.id.fragment_gift_detail_bottom_btn);
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_gift_detail_header_category).getVisibility());

        ApiResponse<NordaNixInfo> failure = new ApiResponse<>();
        failure.code = -1;
        // A failure with code -1, dispatched straight to the listener, hides the web view layout
        // and keeps the button hidden.
        ResponseDispatcher.dispatchError(request.listener, failure);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_webview).getVisibility());
        assertEquals(View.GONE, button.getVisibility());
    }
}
