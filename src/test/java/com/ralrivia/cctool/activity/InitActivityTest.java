/*
 * Two launch checks. The first builds InitActivity and checks the home screen's title and the
 * visible start-tool button against their string resources. It then checks the classes of the
 * requests the home presenter queued, in order. The second hands a permission result to a plain
 * BaseActivity that has no fragment, and passes as long as the call does not throw.
 */
package com.ralrivia.cctool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.danke.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.settings.GameInfoConfig;
import app.config.settings.VersionConfig;
import app.config.settings.CategoryConfig;
import app.home.ui.HomeFragment;
import app.net.task.RequestTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    @Test
    public void launchShowsHomeScreen() {
        ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class).setup();
        InitActivity activity = controller.get();
        // Idling lets posted launch work finish before the views are read.
        ShadowLooper.idleMainLooper();
        TextView title = activity.findViewById(R.id.fragment_home_subway_title);
        assertNotNull(title);
        assertEquals(activity.getString(R.string.text_game_name), title.getText().toString());
        TextView tool = activity.findViewById(R.id.fragment_home_tool);
        assertEquals(View.VISIBLE, tool.getVisibility());
        assertEquals(activity.getString(R.string.text_start_tool), tool.getText().toString());
        // HomePresenter asks for the version (onCreate), then the game info and the categories
        List<Class<?>> requests = new ArrayList<>();
        for (RequestTask task : ((HomeFragment) activity.fragment).presenter.protocols) {
            requests.add(task.getClass());
        }
        // List equality compares position by position, so the same three requests in another order
        // would fail.
        assertEquals(Arrays.asList(VersionConfig.class, GameInfoConfig.class, CategoryConfig.class), requests);
    }

    @Test
    public void permissionResultReachesAnActivityWithoutFragment() {
        BaseActivity plain = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Request code 1 with a granted camera permission; no assertion follows, so only an
        // exception would fail the test.
        plain.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }
}
