/*
 * Adds a loading flag and tracking of in-flight RequestTasks. startLoading raises the flag and
 * then calls refreshIfNeeded, which runs doRefresh only when a subclass overrides needsRefresh to
 * return true.
 */
package app.ui.base;

import java.util.ArrayList;
import java.util.List;

import app.mvp.base.BaseView;
import app.net.task.RequestTask;
import app.net.task.ResponseListener;

public class LoadingPresenter<V extends BaseView> extends FragmentViewImp<V> {
	public boolean loading = false;

	public static <T> boolean isNotEmpty(List<T> beanList) {
		return (beanList != null && !beanList.isEmpty());
	}

	public void refreshIfNeeded() {
		if (needsRefresh()) {
			doRefresh();
		}
	}

	public void doRefresh() {
	}

	public boolean needsRefresh() {
		return false;
	}

	public void startLoading() {
		loading = true;
		refreshIfNeeded();
	}

	public boolean canRefreshFlag = false;
	public List<RequestTask> protocols = new ArrayList<>();

	/**
	 * Context and listener are set before execute, so the task has both when it runs. The task is
	 * recorded afterwards so that cancelAll can reach it.
	 */
	public <T> void executeProtocol(RequestTask<T> protocol, ResponseListener<T> listener) {
		protocol.setContext(context);
		protocol.setListener(listener);
		protocol.execute();
		protocols.add(protocol);
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * Marks each tracked task cancelled, then empties the list so later calls do not revisit those
	 * tasks.
	 */
	public void cancelAll() {
		if (protocols != null) {
			for (RequestTask task : protocols) {
				task.setCancelled(true);
			}
			protocols.clear();
		}
	}

	public void setCanRefresh(boolean canRefreshFlag) {
		this.canRefreshFlag = canRefreshFlag;
	}

	public void onLoadMore() {
	}
}
