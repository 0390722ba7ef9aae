/*
 * Controls how an Activity's status bar looks and caches the bar's height in pixels. The class is
 * a lazily created singleton, and its constructor measures the height once from the App context.
 * Dark status-bar icons go through applyLightMode, which chooses a strategy from the API level and
 * RomUtils checks, then setLightModeByType runs one of three setters. setTranslucent picks a
 * Lollipop or KitKat path, and setFullScreenLayout sets system UI visibility flags. The reflective
 * and window calls swallow every exception, so a failure leaves the window as it was.
 */
package app.core.base.tracking;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.resources.ids.StringDecryptor;

import com.ralrivia.cctool.app.App;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {
    /**
     * These type codes choose a setter in setLightModeByType; any other value makes that switch do
     * nothing.
     */
    public static final int TYPE_WINDOW_METHOD = 0;
    public static final int TYPE_LAYOUT_PARAMS = 1;
    public static final int TYPE_MARSHMALLOW = 2;
    /**
     * volatile is needed so the double-checked locking in getInstance never hands out a partly
     * built instance.
     */
    private static volatile StatusBarUtil instance = null;

    //缓存的状态栏高度
    private int statusBarHeight = 0;

    /**
     * The height is measured once here; initStatusBarHeight's Rect fallback only runs when the
     * context it gets is an Activity.
     */
    private StatusBarUtil() {
        initStatusBarHeight(App.getContext());
    }

    /**
     * 浅色模式
     * 将状态栏字体颜色设置为深色
     */
    public static void setStatusBarLightMode(Activity activity) {
        applyLightMode(activity, true);
    }

    /**
     * 设置透明状态栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setKitKatTranslucent(Activity activity, Boolean on, boolean hideNavigation) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        try {
            if (on) {
                // Only the local LayoutParams copy changes here; the window sees it once
                // setAttributes runs below.
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            if (hideNavigation) {
                // setSystemUiVisibility replaces all earlier visibility flags with hide-navigation
                // alone.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            window.setAttributes(winParams);
        } catch (Exception ignored) {

        }
    }

    /**
     * Looks the dimension up by name on every call and does not cache it; an unknown name gives id
     * 0, and the resulting NotFoundException is caught, so the method returns 0.
     */
    public static final int getStatusBarHeightResource(Context context) {
        Resources res = context.getResources();
        try {
            int id = res.getIdentifier(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            return res.getDimensionPixelSize(id);

        } catch (Exception ignored) {

        }
        return 0;
    }
    /**
     * 深色模式
     */
    public static void clearStatusBarLightMode(Activity activity) {
        applyLightMode(activity, false);
    }

    /**
     * 通过 WindowManager.LayoutParams 的反射字段设置浅色或者深色模式
     *
     * @param activity 需要设置的activity
     * @param darkmode 是否设置为深色模式
     */
    public static void setLayoutParamsLightMode(Activity activity, boolean darkmode) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            // Both field names come from decrypted strings; the flag constant is static, so it is
            // read with getInt(null).
            Field flagConstantField = WindowManager.LayoutParams.class.getDeclaredField(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            Field flagsField = WindowManager.LayoutParams.class.getDeclaredField(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            flagConstantField.setAccessible(true);
            flagsField.setAccessible(true);
            int darkModeFlag = flagConstantField.getInt(null);
            int flags = flagsField.getInt(attrs);
            // For example, darkModeFlag 0x200 and flags 0x100 give 0x300 when set and 0x100 when
            // cleared, leaving the other bits alone.
            if (darkmode) {
                flags |= darkModeFlag;
            } else {
                flags &= ~darkModeFlag;
            }
            flagsField.setInt(attrs, flags);
            // The edited attributes must be written back, or the window never sees the new flags.
            window.setAttributes(attrs);
        } catch (Exception ignored) {

        }
    }

    /**
     * 获取实例
     *
     * @return
     */
    public static StatusBarUtil getInstance() {
        // The first check skips the lock once the instance exists; the second stops two threads
        // that both saw null from each building one.
        if (instance == null) {
            synchronized (StatusBarUtil.class) {
                if (instance == null) {
                    instance = new StatusBarUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 通过反射调用 Window 的方法设置浅色或者深色模式
     *
     * @param activity 需要设置的activity
     * @param darkmode 是否设置为深色模式
     */
    public static void setWindowMethodLightMode(Activity activity, boolean darkmode) {
        try {
            Window window = activity.getWindow();
            Class<?> windowClass = activity.getWindow().getClass();
            // Loads a class by a decrypted name and reads a public static int from it, which is
            // passed to a two-int Window method found by name.
            Class<?> clazz2 = Class.forName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            Field field = clazz2.getField(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            int value = field.getInt(clazz2);
            Method method = windowClass.getMethod(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), int.class, int.class);
            if (darkmode) {
                // When darkmode is set the flag is passed as both arguments; otherwise 0 is passed
                // first and the flag second.
                method.invoke(window, value, value);
            } else {
                method.invoke(window, 0, value);
            }
        } catch (Exception ignored) {

        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setLollipopTranslucent(Activity activity, boolean hideNavigation) {
        Window window = activity.getWindow();
        try {
            // FLAG_TRANSLUCENT_STATUS must be cleared, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            // added, before setStatusBarColor has any effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (hideNavigation) {
                // Both branches include SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, so the status bar icons
                // turn dark either way.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES only exists from API 28, hence the guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        } catch (Exception ignored) {

        }
    }

    public static void setLightModeByType(Activity activity, int type, boolean fontDark) {
        switch (type) {
            case TYPE_MARSHMALLOW:
                setMarshmallowLightMode(activity, fontDark);
                break;
            case TYPE_WINDOW_METHOD:
                setWindowMethodLightMode(activity, fontDark);
                break;
            case TYPE_LAYOUT_PARAMS:
                setLayoutParamsLightMode(activity, fontDark);
                break;
        }
    }

    /**
     * 先读取资源中的布尔配置，再用反射读取的属性值覆盖
     *
     * @return
     */
    public static boolean readBooleanConfig(Context ctx) {
        // A missing resource gives id 0, so result keeps its default of false.
        Resources rs = ctx.getResources();
        boolean result = false;
        int id = rs.getIdentifier(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        if (id > 0) {
            result = rs.getBoolean(id);
        }
        try {
            // Calls a static String-to-String method on a class found by a decrypted name; a
            // result equal to the first decrypted string forces false, one equal to the second
            // forces true, and anything else, null included, keeps the resource value.
            Class<?> propertyClass = Class.forName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            Method m = propertyClass.getMethod(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), String.class);
            String overrideValue = (String) m.invoke(propertyClass, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equals(overrideValue)) {
                result = false;
            } else if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equals(overrideValue)) {
                result = true;
            }
        } catch (Exception ignored) {

        }
        return result;
    }

    /**
     * android 6.0 设置字体颜色
     *
     * @param activity
     */
    public static void setMarshmallowLightMode(Activity activity, boolean fontDark) {
        // Below API 23 the method changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (fontDark) {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            } else {
                // SYSTEM_UI_FLAG_VISIBLE is 0, so this also clears the layout-fullscreen flag that
                // the dark branch sets.
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    /**
     * 状态栏亮色模式，设置状态栏黑色文字、图标
     *
     * @param activity
     */
    public static void applyLightMode(Activity activity, boolean fontIconDark) {
        if (!fontIconDark) {//不需要深色字体时直接跳过
            return;
        }
        // From API 23 the Marshmallow flags always win; on older systems the RomUtils checks are
        // tried in order, and if neither matches nothing is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setLightModeByType(activity, TYPE_MARSHMALLOW, fontIconDark);
            return;
        }
        if (RomUtils.isRomTypeFirst()) {
            setLightModeByType(activity, TYPE_WINDOW_METHOD, fontIconDark);
        } else if (RomUtils.isRomTypeFallback()) {
            setLightModeByType(activity, TYPE_LAYOUT_PARAMS, fontIconDark);
        }
    }

    /**
     * 全面屏模式
     *
     * @param activity
     * @param isInFullScreen
     */
    public void setFullScreenLayout(Activity activity, boolean isInFullScreen) {
        Window window = activity.getWindow();
        // The full-screen branch hides both bars with sticky immersive mode; the other branch
        // keeps the bars but still lays content out behind the status bar.
        if (isInFullScreen) {//全屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    /**
     * 获取缓存的状态栏高度
     *
     * @return
     */
    public int getStatusBarHeight() {
        // Returns the value measured in the constructor; it is not updated later.
        return statusBarHeight;
    }

    /**
     * 自己想设置透明状态栏就设置，不想设置可以不设置
     */
    public void setTranslucent(Activity activity, boolean hideNavigation) {
        // API 21 and up uses the transparent-color path, API 19 and 20 use the translucent flag,
        // and older versions skip straight to applyLightMode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setLollipopTranslucent(activity, hideNavigation);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setKitKatTranslucent(activity, true, hideNavigation);
        }
        applyLightMode(activity, false);

    }

    public void initStatusBarHeight(Context activity) {
        //缓存只产生一次,不用重复获取了
        try {
            // First attempt: build an instance of a class found by a decrypted name and read one
            // of its int fields as a dimension resource id.
            Class<?> c = Class.forName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            Object obj = c.newInstance();
            Field field = c.getField(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            int x = field.getInt(obj);
            statusBarHeight = activity.getResources().getDimensionPixelSize(x);
            // Returns once this attempt succeeds, even when the size read is 0, so the later
            // fallbacks only run after an exception.
            return;
        } catch (Exception ignored) {

        }
        // Second attempt: the same by-name resource lookup that getStatusBarHeightResource uses.
        int resourceId = activity.getResources().getIdentifier(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        // Last attempt: the top edge of the window's visible frame, so a frame starting at y=63
        // gives a height of 63.
        if (statusBarHeight == 0) {//以防未获取
            if (activity instanceof Activity) {
                Rect rectangle = new Rect();
                Window window = ((Activity) activity).getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
                statusBarHeight = rectangle.top;
            }
        }

    }
}
