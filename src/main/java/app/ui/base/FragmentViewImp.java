package app.ui.base;

import androidx.fragment.app.FragmentManager;

import app.mvp.base.BaseView;

public class FragmentViewImp<IModelImp extends BaseView> extends BasePresenter<IModelImp> implements BaseView {
	@Override
	public void showLoading() {
		model.showLoading();
	}

	@Override
	public void showToast(String text) {
		model.showToast(text);
	}

	@Override
	public void showEmpty() {
		model.showEmpty();
	}

	@Override
	public void finishRefresh() {
		model.finishRefresh();
	}

	@Override
	public FragmentManager getFm() {
		return model.getFm();
	}

	@Override
	public void showProgress() {
		model.showProgress();
	}

	@Override
	public void showPage(int state) {
		model.showPage(state);
	}
}
