/*
 * Keeps a paged screen's fragments in order together with the index of the one shown, on top of
 * TitlePresenter. onPageShown, getCurrentFragment and dispatchHiddenChanged act on the fragment at
 * currentIndex. They quietly do nothing, or return null, when that index is out of range, so
 * setCurrentIndex may run before the fragments are added. restoreState takes the saved index from
 * the bundle and keeps the current one when the key is absent.
 */
package app.ui.base;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.mvp.base.PagedView;
import app.resources.ids.StringDecryptor;
import app.ui.base.fragment.BaseFragment;

public class PagerPresenter<V extends PagedView> extends TitlePresenter<V> {
	public List<BaseFragment> fragments = new ArrayList<>();
	public int currentIndex = 0;

	public int getCount() {
		return fragments.size();
	}

	public void addFragment(BaseFragment fragment) {
		this.fragments.add(fragment);
	}

	public void onPageShown() {
		try {
			BaseFragment fragment = fragments.get(currentIndex);
			fragment.loadDataIfNeeded();
		} catch (Exception ign) {
		}
	}

	public <T extends BaseFragment> T getCurrentFragment() {
		try {
			return (T) fragments.get(currentIndex);
		} catch (Exception e) {
		}
		return null;
	}

	public void clearFragments() {
		fragments.clear();
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public void dispatchHiddenChanged(boolean hidden) {
		try {
			fragments.get(currentIndex).onHiddenChanged(hidden);
		} catch (Exception ign) {
		}
	}

	public List<BaseFragment> getFragments() {
		return fragments;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	public void restoreState(Bundle bundle) {
		super.restoreState(bundle);
		currentIndex = bundle.getInt(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), currentIndex);
	}
}
