/*
 * Checks the gift-code copy limit from two places: the copy button on a gift list row and the
 * bottom button of the gift detail page. With the limit set to 1 before each test, the first click
 * puts the gift's card code on the clipboard, shows the copied toast and raises the stored count
 * to 1. The second click instead opens the copy-limit notice dialog with its go-to-search button,
 * and the count stays 1. assertCopied and assertGotoSearchDialog hold these two checks for both
 * tests.
 */
package app.ui.viewer;

import static app.ui.gift.GiftScreen.answer;
import static app.ui.gift.GiftScreen.awaitRequest;
import static app.ui.gift.GiftScreen.gifts;
import static app.ui.gift.GiftScreen.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.download.store.DownloadStore;
import app.nordanix.NordaNixInfo;
import app.ui.dialog.NoticeDialog;
import app.ui.gift.GiftDetailFragment;
import app.ui.gift.GiftListFragment;
import app.ui.gift.GiftScreen;
import app.ui.widget.util.DialogManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GiftCopyTest {

    /** A task allowing one copy; nothing saved yet (the count shares its hidden key with the saved lists). */
    @Before
    public void oneCopyAllowed() {
        // With a limit of 1, the first copy is allowed and the second is refused.
        DownloadStore.getInstance().getTask().copyCountLimit = 1;
    }

    @Test
    public void rowCopyButtonCopiesWithinTheLimitThenOffersSearch() throws Exception {
        GiftScreen screen = new GiftScreen();
        GiftListFragment list = screen.list();
        awaitRequest(list);
        // gifts gives gift 0 the card code "CODE0", which the copy check expects.
        answer(list, 1, gifts(0, 10));
        View copy = list.recyclerView.getChildAt(0).findViewById(R.id.fragment_gift_item_copy);
        copy.performClick();
        assertCopied(screen.activity, "CODE0");
        copy.performClick();
        assertGotoSearchDialog(screen.activity);
    }

    @Test
    public void detailBottomButtonCopiesWithinTheLimitThenOffersSearch() {
        // The id "g0" is the one gifts(0, 1) gives its only gift below.
        GiftDetailFragment.start(App.getApp(), "g0");
        Intent intent = shadowOf(App.getApp()).getNextStartedActivity();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        GiftDetailFragment detail = (GiftDetailFragment) activity.getFragment();
        // what the detail request's answer does
        NordaNixInfo gift = gifts(0, 1).get(0);
        // setField writes the presenter's private field named gift by reflection; showItemDetail
        // then fills the page from the same object.
        ReflectionHelpers.setField(detail.presenter, "gift", gift);
        detail.showItemDetail(gift);
        View button = activity.findViewById(R.id.fragment_gift_detail_bottom_btn);
        // The bottom button is visible once the details are shown.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertCopied(activity, "CODE0");
        button.performClick();
        assertGotoSearchDialog(activity);
    }

    private static void assertCopied(Activity activity, String code) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clip item holds the copied text.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.toast_copied), ShadowToast.getTextOfLatestToast());
        // The count is 1 after the first copy and must still be 1 after the refused one.
        assertEquals(1, DownloadStore.getInstance().getCount());
    }

    private static void assertGotoSearchDialog(Activity activity) {
        // Idling lets a posted dialog show before getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        assertTrue(shows(content, activity.getString(R.string.text_copy_limit_notice)));
        assertTrue(shows(content, activity.getString(R.string.dlg_goto_search)));
        assertEquals(1, DownloadStore.getInstance().getCount());
        // No game page is known, so the button only closes the dialog.
        dialog.findViewById(R.id.dlg_sure).performClick();
        assertFalse(dialog.isShowing());
        // After the button closes it, DialogManager no longer tracks a NoticeDialog for this
        // activity.
        assertNull(DialogManager.getInstance().findDialog(activity, NoticeDialog.class));
    }
}
