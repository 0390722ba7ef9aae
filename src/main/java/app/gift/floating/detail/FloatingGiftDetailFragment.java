/*
 * Adapts the gift detail screen to a floating-window flow with its own title and content layouts.
 * It registers with the PipFloatingManager singleton when presenter data is requested and
 * unregisters in onDestroy. An enterPip callback finishes the host activity and removes its task.
 */
package app.gift.floating.detail;

import android.app.Activity;

import com.ralrivia.danke.R;

import app.floating.tool.listener.FloatingGiftListener;
import app.floating.tool.PipFloatingManager;
import app.ui.gift.GiftDetailFragment;

public class FloatingGiftDetailFragment extends GiftDetailFragment implements FloatingGiftListener {
    @Override
    public void requestPresenterData() {
        super.requestPresenterData();
        PipFloatingManager.getInstance().addListener(this);
    }

    @Override
    public void enterPip() {
        Activity hostActivity = this.hostActivity;
        // The local copy keeps the null check and the call on one reference.
        if (hostActivity != null)
            hostActivity.finishAndRemoveTask();
    }

    @Override
    public CharSequence getTitleText() {
        return hostActivity.getString(R.string.text_detail);
    }

    @Override
    public int getTitleLayoutId() {
        return R.layout.actionbar_floating_title_layout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gift_floating_detail;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the singleton keeps holding the destroyed fragment.
        PipFloatingManager.getInstance().removeListener(this);
    }

    @Override
    public String getPageName() {
        return "FloatingGiftDetailFragment";
    }
}
