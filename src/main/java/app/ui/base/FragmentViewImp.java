/*
 * Implements every BaseView method by forwarding it to the wrapped view, so the presenter can be
 * passed wherever a BaseView is expected. setView must run first, or each call throws
 * NullPointerException.
 */
package app.ui.base;

import androidx.fragment.app.FragmentManager;

import app.mvp.base.BaseView;

public class FragmentViewImp<V extends BaseView> extends BasePresenter<V> implements BaseView {
	@Override
	public void showLoading() {
		view.showLoading();
	}

	@Override
	public void showToast(String text) {
		view.showToast(text);
	}

	@Override
	public void showEmpty() {
		view.showEmpty();
	}

	@Override
	public void finishRefresh() {
		view.finishRefresh();
	}

	@Override
	public FragmentManager getFm() {
		return view.getFm();
	}

	@Override
	public void showProgress() {
		view.showProgress();
	}

	@Override
	public void showPage(int state) {
		view.showPage(state);
	}
}
