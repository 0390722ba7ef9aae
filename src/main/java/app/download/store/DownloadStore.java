/*
 * Keeps three values in the app settings: a category list, an integer count and the current task
 * as an AppDetailInfo. Lists and the task are stored as JSON through JsonUtils. The current task
 * is read once when the singleton is built and then served from memory. saveTask updates both
 * memory and the settings. isLimitReached compares the stored count with the current task's
 * copyCountLimit.
 */
package app.download.store;

import com.ralrivia.cctool.app.App;

import java.util.List;

import app.resources.ids.StringDecryptor;
import app.model.CategoryItem;
import app.detail.AppDetailInfo;
import app.core.base.tracking.JsonUtils;
import app.core.base.tracking.StringChecker;

public class DownloadStore {

    private static volatile DownloadStore instance;
    private final static String taskKey = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    private final static String listKey = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    private final static String countKey = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    /**
     * The empty default means getTask and isLimitReached have an object even when nothing was
     * stored or parsing failed.
     */
    private AppDetailInfo currentTask = new AppDetailInfo();

    private DownloadStore() {
        try {
            // Any exception, or a null parse result, leaves the default task in place.
            String json = App.getApp()
                    .getSettings()
                    .getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
            AppDetailInfo data = (AppDetailInfo) JsonUtils.getInstance().fromJson(json, AppDetailInfo.class);
            if (data != null) {
                currentTask = data;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to threads
     * that skip the lock.
     */
    public static final DownloadStore getInstance() {
        if (instance == null) {
            synchronized (DownloadStore.class) {
                if (instance == null) {
                    instance = new DownloadStore();
                }
            }
        }
        return instance;
    }

    public void saveCategoryList(List<CategoryItem> list) {
        // A null list is ignored and the previously stored list stays.
        if (list == null) {
            return;
        }
        String json = JsonUtils.getInstance().toJson(list, null);
        App.getApp()
                .getSettings()
                .edit()
                .putString(listKey, json)
                .apply();
    }

    public void saveCount(int count) {
        App.getApp()
                .getSettings()
                .edit()
                .putInt(countKey, count)
                .apply();
    }

    public void saveTask(AppDetailInfo detail) {
        if (detail == null) {
            return;
        }
        // Memory is updated before the write, so getTask returns the new detail at once.
        this.currentTask = detail;
        String json = JsonUtils.getInstance().toJson(currentTask, AppDetailInfo.class);
        App.getApp()
                .getSettings()
                .edit()
                .putString(taskKey, json)
                .apply();
    }

    public int getCount() {
        return App.getApp().getSettings().getInt(countKey, 0);
    }

    public AppDetailInfo getTask() {
        return currentTask;
    }

    /**
     * Reads the stored count and writes it back one higher; for example, 2 becomes 3.
     */
    public void incrementCount() {
        int count = getCount();
        count++;
        App.getApp()
                .getSettings()
                .edit()
                .putInt(countKey, count)
                .apply();
    }

    /**
     * Returns true at once when StringChecker.find returns a result. Otherwise it returns true
     * only while the count is below the limit: with a limit of 3, a count of 2 gives true and a
     * count of 3 gives false.
     */
    public boolean isLimitReached() {
        boolean found = StringChecker.find(StringDecryptor.decrypt(new byte[]{}, new byte[]{})) != null;
        if (found)
            return true;

        return getCount() < currentTask.copyCountLimit;
    }

    public List<CategoryItem> getCategoryList() {
        // If no list was saved, the empty default string is what gets passed to the parser.
        String json = App.getApp().getSettings().getString(listKey, "");
        return JsonUtils.getInstance().fromJsonList(json, CategoryItem.class);
    }
}
