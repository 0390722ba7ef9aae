package com.ralrivia.cctool.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.TintContextWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.resources.ids.StringDecryptor;
import app.ui.dialog.BaseDialog;
import app.ui.base.fragment.BaseFragment;
import app.core.base.tracking.InputMethodHelper;
import app.core.base.tracking.StatusBarUtil;
import app.analytics.UmengHelper;
import app.ui.click.listener.LifecycleState;
import app.ui.widget.util.DialogManager;
import app.ui.widget.util.LogUtils;
import app.core.base.tracking.HandlerUtils;

/***
 * 定义各个Activity的基本功能及规范
 *
 */
public class BaseActivity extends AppCompatActivity {

  private static final String TAG = BaseActivity.class.getSimpleName();
  public    Handler      handler;
  public    BaseFragment fragment;
  public    Activity       currentActivity;
  public static Handler getHandler(Context context) {
    if(context instanceof TintContextWrapper)
      context = ((TintContextWrapper)context).getBaseContext();
    if(context instanceof BaseActivity)
      return ((BaseActivity) context).handler;
    return null;
  }

  public LifecycleState resumeState = LifecycleState.CREATED;

  private boolean isOrientationLockRequired() {
    return Build.VERSION.SDK_INT == Build.VERSION_CODES.O && hasStyleFlag();
  }

  private boolean resetScreenOrientation() {
    try {
      // Clears the requested orientation on the activity's ActivityInfo via reflection
      Field activityInfoField = Activity.class
          .getDeclaredField(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
      activityInfoField.setAccessible(true);
      ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get(this);
      activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

      activityInfoField.setAccessible(false);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  private boolean hasStyleFlag() {
    boolean result = false;
    try {
      // Reads a styleable array and passes the styled attributes to a static ActivityInfo check via reflection
      int[] styleableRes = (int[]) Class.forName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))
          .getField(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))
          .get(null);
      TypedArray array = obtainStyledAttributes(styleableRes);
      Method method = ActivityInfo.class
          .getMethod(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),TypedArray.class);
      method.setAccessible(true);
      result = (boolean)method.invoke(null,array);
      array.recycle();
      method.setAccessible(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public BaseFragment getFragment() {
    return fragment;
  }

  @Override
  public void finish() {
    super.finish();
  }

  public Bundle getIntentExtras(Intent intent) {
    return intent.getExtras();
  }

  /**
   * 抽取Activity中重复的代码
   * <p/>
   *
   * @return Intent 中传入的字符串参数
   */
  public String getExtraString() {
    String value = "";
    try {
      value = this.getIntent().getStringExtra(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return value;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if(fragment != null)
      fragment.onActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // 判断按返回键的时候该Activity是否含有Fragment，有则进行相应的处理，没有直接退出
    if(fragment == null || !fragment.onBackPressed()) {
      finish();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration cfg) {
    super.onConfigurationChanged(cfg);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    currentActivity = this;
    Intent intent = getIntent();
    if(intent == null) {
      finish();
      return;
    }

    if(isOrientationLockRequired()) {
      boolean couldResetScreenOrientation = resetScreenOrientation();
      LogUtils.logAll(TAG,StringDecryptor.decrypt(new byte[]{}, new byte[]{}),couldResetScreenOrientation);
    }

    Bundle extras = getIntentExtras(intent);
    if(isBackTrackingEnabled()) {
      boolean translucent = extras != null && extras.getBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
      StatusBarUtil.getInstance().setTranslucent(this, translucent);
    }

    onPreCreate(extras);

    super.onCreate(savedInstanceState);

    handler = new Handler();

    if(extras!=null) {
      String fragmentClassName = extras.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
      if(!TextUtils.isEmpty(fragmentClassName)) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fragment = (BaseFragment) Fragment.instantiate(this,fragmentClassName,extras);
        fragment.loadDataIfNeeded();
        ft.add(android.R.id.content,fragment);
        BaseFragment.commitOrFallback(ft);
      }
    }
  }

  public void onPreCreate(Bundle extras) {}

  public boolean isBackTrackingEnabled() {return true;}

  @Override
  public void onDestroy() {
    super.onDestroy();
    HandlerUtils.clearHandler(handler);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if(intent != null) {
      Bundle extras = intent.getExtras();
      if(extras != null && fragment != null) {
          fragment.handleNewIntent(intent);
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    LogUtils.logAll(TAG,StringDecryptor.decrypt(new byte[]{}, new byte[]{}),this);
    UmengHelper.onPause(this);
    DialogManager.getInstance().dismissDialogs(currentActivity,BaseDialog.class);
    InputMethodHelper.INSTANCE.hideKeyboardFromActivity(BaseActivity.this);
    resumeState = LifecycleState.PAUSED;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if(fragment != null)
      fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onResume() {
    super.onResume();
    LogUtils.logAll(TAG,StringDecryptor.decrypt(new byte[]{}, new byte[]{}),this);
    UmengHelper.onResume(this);
    DialogManager.getInstance().dismissDialogs(currentActivity,BaseDialog.class);
    if(LifecycleState.PAUSED.equals(resumeState)) {
      onRestoredFromBackground();
    }
    resumeState = LifecycleState.RESUMED;
  }

  public void onRestoredFromBackground() {}

  @Override
  public void onSaveInstanceState(Bundle outState) {}

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void setRequestedOrientation(int requestedOrientation) {
    if(isOrientationLockRequired()) {
      LogUtils.logAll(TAG,StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    } else {
      super.setRequestedOrientation(requestedOrientation);
    }
  }

  public boolean isFullscreenMode() { return false; }
}
