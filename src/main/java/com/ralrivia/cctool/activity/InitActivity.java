package com.ralrivia.cctool.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralrivia.danke.R;

import app.resources.ids.StringDecryptor;
import app.ui.base.fragment.BaseFragment;
import app.home.ui.HomeFragment;
import app.ui.widget.util.LogUtils;

/**
 * 应用入口类，负责加载主界面
 */
public class InitActivity extends BaseActivity {
    private static final String TAG = InitActivity.class.getSimpleName();

    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime > 1500) {
            lastBackPressTime = now;
            Toast.makeText(this, R.string.toast_exit_one_more_time, Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.layout_frame);
        LogUtils.logAll(TAG,
                StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = new Bundle();
        fragment = new HomeFragment();
        bundle.putBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), false);
        bundle.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), getString(R.string.text_main_title));
        fragment.setArguments(bundle);
        fragment.loadDataIfNeeded();
        ft.add(R.id.layout_frame, fragment);
        BaseFragment.commitOrFallback(ft);
    }
}
