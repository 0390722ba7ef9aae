/*
 * Base presenter holding the Context, view, saved Bundle and Handler that subclasses use, plus
 * static null-and-empty checks for API responses. Callers inject state through setContext, setView
 * and setHandler before calling methods that read those fields. The lifecycle hooks are empty, so
 * subclasses override only the ones they need. restoreState takes the string argument out of a
 * saved Bundle and getArgument returns it.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import java.io.Serializable;
import java.util.List;

import app.mvp.base.BaseView;
import app.resources.ids.StringDecryptor;
import app.response.ApiResponse;
import app.response.PageResult;
import app.core.base.tracking.HandlerUtils;

public class BasePresenter<V extends BaseView> {
	public Context context = null;
	public V view = null;
	public Bundle bundle = null;
	public Handler handler = null;
	/**
	 * Empty until restoreState reads a value, and restoreState also falls back to an empty string
	 * when the key is absent.
	 */
	public String argument = "";

	public static boolean isBeanPresent(ApiResponse<? extends Object> bean) {
		return (bean != null && bean.results != null);
	}

	public static <T> boolean isNotEmpty(List<T> beanList) {
		return (beanList != null && !beanList.isEmpty());
	}

	/**
	 * Checks all the way down to a non-empty items list. A response whose page has an empty items
	 * list returns false here, while isBeanPresent returns true for it.
	 */
	public static <T> boolean hasBeanList(ApiResponse<PageResult<T>> bean) {
		return (bean != null && bean.results != null
				&& bean.results.items != null
				&& !bean.results.items.isEmpty());
	}

	public static <T> boolean hasListBean(ApiResponse<List<T>> bean) {
		return (bean != null && bean.results != null && !bean.results.isEmpty());
	}

	public static boolean isSerializablePresent(ApiResponse<? extends Serializable> bean) {
		return (bean != null && bean.results != null);
	}

	public static <T> boolean hasBeanItems(PageResult<T> bean) {
		return bean != null && bean.items != null && !bean.items.isEmpty();
	}

	public void onCreate() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	public void onRequestPermissionsResult(
			int requestCode, String permissions[], int[] grantResults) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onViewCreated(Bundle savedInstanceState) {
	}


	public void onDestroy() {
	}

	public String getArgument() {
		return this.argument;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void postRunnable(Runnable runnable) {
		HandlerUtils.post(handler, runnable);
	}

	/**
	 * Needs setContext to have run first; with a null context this throws NullPointerException.
	 */
	public String getString(int resId) {
		return context.getResources().getString(resId);
	}

	public void removeCallbacks() {
		HandlerUtils.removeAllCallbacks(handler);
	}

	/**
	 * Does nothing when the context is not an Activity, such as an application context.
	 */
	public void finishActivity() {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void postDelayed(Runnable runnable, long delay) {
		HandlerUtils.postDelayed(handler, runnable, delay);
	}

	public void setView(V view) {
		this.view = view;
	}

	public Resources getResources() {
		return context.getResources();
	}

	/**
	 * The bundle must be non-null, because setClassLoader is called on it directly. Giving it the
	 * presenter's class loader lets the bundle unmarshal app-defined Parcelable or Serializable
	 * values it holds.
	 */
	public void restoreState(Bundle bundle) {
		this.bundle = bundle;
		bundle.setClassLoader(getClass().getClassLoader());
		this.argument = this.bundle.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
	}
}
