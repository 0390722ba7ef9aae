package com.ralrivia.cctool.activity;

/**
 * Hosts the gift detail opened from the floating tool. The manifest runs it in its own task, so
 * closing it (finishAndRemoveTask) leaves the game and the app's own screens as they were.
 */
public class BaseForFloatingActivity extends BaseActivity {
}
