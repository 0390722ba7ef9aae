/*
 * Adds title bar, back and loading switches to LoadingPresenter, each on by default.
 * getTitleLayoutId gives the stock action bar layout while the title is on and 0 otherwise, and
 * getTitle returns the screen's argument. restoreState reads all three switches from the bundle,
 * each defaulting to true when its key is absent.
 */
package app.ui.base;

import android.os.Bundle;

import com.ralrivia.danke.R;

import app.mvp.base.BaseView;
import app.resources.ids.StringDecryptor;

public class TitlePresenter<V extends BaseView> extends LoadingPresenter<V> {

    public boolean backEnabled = true;
    public boolean titleEnabled = true;
    public boolean loadingEnabled = true;

    public int getTitleLayoutId() {
        if (titleEnabled) {
            return R.layout.actionbar_title_layout;
        } else {
            return 0;
        }
    }


    /**
     * The page title: the string argument the screen was opened with
     */
    public String getTitle() {
        return getArgument();
    }

    /**
     * Whether the toolbar sits above the content rather than over it
     */
    public boolean isToolbarAboveContent() {
        return true;
    }

    /**
     * 是否显示标题栏
     */
    public boolean isTitleEnabled() {
        return titleEnabled;
    }

    /**
     * 设置标题栏的显示
     */
    public void setTitleEnabled(boolean hasTitle) {
        this.titleEnabled = hasTitle;
    }

    /**
     * 是否启用loading
     */
    public boolean isLoadingEnabled() {
        return loadingEnabled;
    }
    /**
     * 设置是否启用loading
     */
    public void setLoadingEnabled(boolean hasLoading) {
        this.loadingEnabled = hasLoading;
    }
    /**
     * 是否开启返回
     */
    public boolean isBackEnabled() {
        return backEnabled;
    }


    @Override
    public void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        // The &= lets the bundle only turn the title off: a title already set false through
        // setTitleEnabled stays false whatever the bundle holds. Back and loading take the
        // bundle's value outright.
        titleEnabled &= bundle.getBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), true);
        backEnabled = bundle.getBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), true);
        loadingEnabled = bundle.getBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), true);
    }

}
