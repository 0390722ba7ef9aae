/*
 * Checks three ways the search word reaches the newest tab's list: the search button, the
 * keyboard's search action from another tab, and clearing the field. Each one must set the
 * presenter's word and start a new page request, which awaitRequest waits for and resets.
 */
package app.ui.gift;

import static app.ui.gift.GiftScreen.answer;
import static app.ui.gift.GiftScreen.awaitRequest;
import static app.ui.gift.GiftScreen.gifts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.model.CategoryItem;

@RunWith(RobolectricTestRunner.class)
public class GiftSearchTest {

    @Test
    public void searchButtonKeyboardAndClearingSearchTheNewestTab() throws Exception {
        // One category gives the pager two tabs: newest at 0 and the category at 1.
        GiftScreen screen = new GiftScreen(CategoryItem.create(7, "端游"));
        GiftListFragment newest = screen.list();
        awaitRequest(newest);
        answer(newest, 1, gifts(0, 10));
        EditText word = screen.activity.findViewById(R.id.fragment_home_rechange_search_word);

        word.setText("abc");
        screen.activity.findViewById(R.id.fragment_home_rechange_search_btn).performClick();
        assertEquals("abc", newest.presenter.getSearchWord());
        // The search empties the loaded rows before its own page arrives.
        assertTrue(newest.beanList.isEmpty());
        awaitRequest(newest);

        // From another tab, the keyboard's search action goes back to the newest tab and searches there.
        screen.pager.viewPager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // Showing tab 1 starts that tab's first-page request, which is awaited so it does not
        // count as the newest list's request later.
        awaitRequest(screen.list());
        word.setText("def");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertEquals(0, screen.pager.viewPager.getCurrentItem());
        assertEquals("def", newest.presenter.getSearchWord());
        awaitRequest(newest);

        // Only editing the field, with no button or keyboard action, updates the word to empty and
        // restarts the request.
        word.setText("");
        assertEquals("", newest.presenter.getSearchWord());
        awaitRequest(newest);
    }
}
