/*
 * Drives InitActivity's HomeFragment. launch() saves a task in DownloadStore before the activity
 * is built, and the tests then inspect the presenter's protocols list, which holds the requests
 * the fragment has issued in order. Requests are completed by dispatching responses straight to
 * their listeners. The tests check the game card texts, link sharing and copying, refresh, a
 * ten-tap debug switch and the double back press exit.
 */
package app.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.cctool.activity.InitActivity;
import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.settings.GameInfoConfig;
import app.config.settings.CategoryConfig;
import app.detail.AppDetailInfo;
import app.download.store.DownloadStore;
import app.net.task.RequestTask;
import app.net.task.ResponseDispatcher;
import app.response.ApiResponse;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private InitActivity activity;
    private HomeFragment home;

    private void launch(AppDetailInfo storedTask) {
        // The task is saved before the activity exists, so the fragment reads it while it is
        // created.
        DownloadStore.getInstance().saveTask(storedTask);
        activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        home = (HomeFragment) activity.fragment;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** The requests made from the index `from` on, by class. */
    private List<Class<?>> requestsFrom(int from) {
        List<Class<?>> classes = new ArrayList<>();
        for (RequestTask task : home.presenter.protocols.subList(from, home.presenter.protocols.size())) {
            classes.add(task.getClass());
        }
        return classes;
    }

    // The game-info request ends; failed, the card keeps its texts; answered, it shows the game
    @Test
    public void gameInfoRequestFillsCard() {
        launch(new AppDetailInfo());
        // requestsFrom(0) keeps the order of protocols, so the class's index there is the
        // request's index in protocols.
        RequestTask<AppDetailInfo> request = home.presenter.protocols.get(requestsFrom(0).indexOf(GameInfoConfig.class));
        ApiResponse<AppDetailInfo> failed = new ApiResponse<>();
        // A failure with code -2 leaves the card's default strings. The recharge notice resource
        // is HTML and is shown as rendered text, hence Html.fromHtml on the expected value.
        failed.code = -2;
        ResponseDispatcher.dispatchError(request.listener, failed);
        assertEquals(activity.getString(R.string.text_game_name), text(R.id.fragment_home_subway_title));
        assertEquals(activity.getString(R.string.text_game_download_notice), text(R.id.fragment_home_subway_subtitle));
        assertEquals(activity.getString(R.string.text_game_guanfang_notice), text(R.id.fragment_home_guanfang_notice));
        assertEquals(Html.fromHtml(activity.getString(R.string.text_game_rechange_notice)).toString(),
                text(R.id.fragment_home_rechange_notice));

        AppDetailInfo info = new AppDetailInfo();
        info.appName = "Game";
        info.summary = "Summary";
        info.socialGuide = "<b>Official</b>";
        info.useMethodContent = "Use<br/>it";
        info.defaultSearchTips = "tip";
        ApiResponse<AppDetailInfo> answer = new ApiResponse<>();
        answer.results = info;
        // A success stores this same info object as DownloadStore's task and fills the card. HTML
        // tags are stripped, and <br/> becomes a line break.
        ResponseDispatcher.dispatchSuccess(request.listener, answer);
        assertSame(info, DownloadStore.getInstance().getTask());
        assertEquals("Game", text(R.id.fragment_home_subway_title));
        assertEquals("Summary", text(R.id.fragment_home_subway_subtitle));
        assertEquals("Official", text(R.id.fragment_home_guanfang_notice));
        assertEquals("Use\nit", text(R.id.fragment_home_rechange_notice));
        assertEquals("tip", text(R.id.fragment_home_rechange_search_word));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_home_tool).getVisibility());
    }

    // Download shares the URL through a chooser, Douyin/Kuaishou copy their links, refresh
    // reloads the list (and the card once ten taps on the test button have switched debug on)
    @Test
    public void cardButtons() {
        AppDetailInfo info = new AppDetailInfo();
        info.staticDownloadUrl = "https://example.com/game.apk";
        info.douyinUrl = "douyin-link";
        info.kuaishouUrl = "kuaishou-link";
        launch(info);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        click(R.id.fragment_home_subway_download);
        // The share does not start at once; advancing the main looper 250 ms lets the started
        // chooser be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("https://example.com/game.apk"), shared.getData());
        assertNull(shared.getPackage()); // nothing resolves the view here: no package is kept

        // Each copy button puts its link on the clipboard and shows a toast that names it.
        click(R.id.fragment_home_douyin);
        assertEquals("douyin-link", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.toast_copy_douyin, "douyin-link"), ShadowToast.getTextOfLatestToast());
        click(R.id.fragment_home_kuaishou);
        assertEquals("kuaishou-link", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.toast_copy_kuaishou, "kuaishou-link"), ShadowToast.getTextOfLatestToast());

        // Debug is off here, so refresh reloads only the category list.
        int made = home.presenter.protocols.size();
        click(R.id.fragment_home_subway_refresh);
        assertEquals(Arrays.asList(CategoryConfig.class), requestsFrom(made));

        // Nine taps leave debug off; the tenth turns it on and shows exactly one more toast.
        for (int i = 0; i < 9; i++) {
            click(R.id.fragment_home_test);
        }
        assertFalse(App.getApp().isDebug());
        int toasts = ShadowToast.shownToastCount();
        click(R.id.fragment_home_test);
        assertTrue(App.getApp().isDebug());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // With debug on, refresh requests the game info first and then the categories.
        made = home.presenter.protocols.size();
        click(R.id.fragment_home_subway_refresh);
        assertEquals(Arrays.asList(GameInfoConfig.class, CategoryConfig.class), requestsFrom(made));
    }

    // Before any game info there is no URL, so download shares nothing
    @Test
    public void downloadBeforeGameInfoSharesNothing() {
        // A blank task has no download URL, so the download button starts nothing even after the
        // same 250 ms.
        launch(new AppDetailInfo());
        click(R.id.fragment_home_subway_download);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // The first back press only warns, a second one right after closes the home screen
    @Test
    public void backTwiceExits() {
        launch(new AppDetailInfo());
        // Each back press is a down event and then an up event. The first press only shows the
        // exit toast; a second one straight after finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.toast_exit_one_more_time), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
