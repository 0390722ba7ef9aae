package app.ui.gift;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.cctool.activity.InitActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.settings.CategoryConfig;
import app.home.ui.HomeFragment;
import app.model.CategoryItem;
import app.net.task.RequestTask;
import app.net.task.ResponseDispatcher;
import app.nordanix.NordaNixInfo;
import app.response.ApiResponse;

/**
 * The home screen with its gift pager, brought up the way the app does it: launch, then the
 * categories request finishes. Responses are handed to the listeners the code gave its requests.
 */
public class GiftScreen {
    public final InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
    public final HomeFragment home = (HomeFragment) activity.getFragment();
    public final GiftPagerFragment pager;

    /** No categories: the categories request fails. */
    public GiftScreen(CategoryItem... categories) {
        ShadowLooper.idleMainLooper();
        RequestTask shop = null;
        for (RequestTask task : home.presenter.protocols) {
            if (task instanceof CategoryConfig) shop = task;
        }
        ApiResponse<List<CategoryItem>> answer = new ApiResponse<>();
        if (categories.length == 0) {
            answer.code = -1;
            ResponseDispatcher.dispatchError(shop.listener, answer);
        } else {
            answer.results = Arrays.asList(categories);
            ResponseDispatcher.dispatchSuccess(shop.listener, answer);
        }
        ShadowLooper.idleMainLooper();
        pager = (GiftPagerFragment) home.getChildFragmentManager().getFragments().get(0);
    }

    /** Records how the adapter announces its changes: "inserted start+count" or "changed start+count". */
    public static List<String> changes(RecyclerView.Adapter<?> adapter) {
        List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                events.add("changed " + start + "+" + count);
            }
        });
        return events;
    }

    public GiftListFragment list() {
        return pager.presenter.getCurrentFragment();
    }

    /** Waits until the list's page request has started on its worker thread. */
    public static void awaitRequest(GiftListFragment list) throws InterruptedException {
        for (int i = 0; i < 500 && list.presenter.listResultListener.startTime == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("page request started", list.presenter.listResultListener.startTime != 0);
        list.presenter.listResultListener.startTime = 0;
    }

    /** The answer to the page request: these gifts as page {@code page}, or a failure when null. */
    public static void answer(GiftListFragment list, int page, List<NordaNixInfo> gifts) {
        ApiResponse<List<NordaNixInfo>> answer = new ApiResponse<>();
        answer.currentPage = page;
        if (gifts == null) {
            answer.code = -1;
            ResponseDispatcher.dispatchError(list.presenter.listResultListener, answer);
        } else {
            answer.results = gifts;
            ResponseDispatcher.dispatchSuccess(list.presenter.listResultListener, answer);
        }
        ShadowLooper.idleMainLooper();
    }

    public static List<NordaNixInfo> gifts(int from, int count) {
        List<NordaNixInfo> gifts = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            NordaNixInfo gift = new NordaNixInfo();
            gift.id = "g" + i;
            gift.nordaNixName = "gift " + i;
            gift.nordaNixCardCode = "CODE" + i;
            gifts.add(gift);
        }
        return gifts;
    }

    /** Whether the list's footer, scrolled into view, shows this text. */
    public static boolean footerShows(GiftListFragment list, CharSequence text) {
        list.recyclerView.scrollToPosition(list.recyclerView.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        return list.loadingView != null && shows(list.loadingView, text);
    }

    /** Whether a TextView on screen under root shows this text. */
    public static boolean shows(View root, CharSequence text) {
        if (root instanceof TextView && root.isShown() && text.toString().equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
