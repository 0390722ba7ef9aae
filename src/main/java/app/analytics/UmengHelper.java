/*
 * Wraps the Umeng analytics SDK. preInit registers the app key early, initUmeng performs the
 * one-time full setup, and the lifecycle, page and event methods forward to MobclickAgent.
 * onResume and onPause call initUmeng first, so the first resume sets up the SDK if nothing did
 * before. Page and event calls do not initialize, and events use App.getInstance() as their
 * context.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class UmengHelper {

    /**
     * Set at the start of initUmeng, before any SDK call, so later calls return early even if the
     * first setup threw.
     */
    private static boolean initialized;

    private static final String defaultValue = "";

    public static void preInit(Application application){
        UMConfigure.preInit(application, application.getString(R.string.umeng_key), defaultValue);
    }

    public static void initUmeng(Context context){
        try {
            if (initialized){
                return;
            }
            initialized = true;
            MobclickAgent.setDebugMode(false);
            UMConfigure.setLogEnabled(false);
            // Reads the key from the umeng_key string resource, the same one preInit uses. It
            // passes DEVICE_TYPE_PHONE and the empty defaultValue for the other two string
            // arguments.
            UMConfigure.init(context, context.getString(R.string.umeng_key), defaultValue, UMConfigure.DEVICE_TYPE_PHONE, defaultValue);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        }catch (Exception e){

        }
    }

    public static void onResume(Context context){
        initUmeng(context);
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context){
        initUmeng(context);
        MobclickAgent.onPause(context);
    }

    public static void onPageStart(Activity activity, String pageName){
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(Activity activity, String pageName){
        MobclickAgent.onPageEnd(pageName);
    }

    public static void recordEvent(String event, String tag){
        MobclickAgent.onEvent(App.getInstance(), event, tag);
    }

    public static void recordEventParam(String event, String key, String value){
        // Without a key the value is sent as a plain event label
        if (TextUtils.isEmpty(key)){
            recordEvent(event, value);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        MobclickAgent.onEvent(App.getInstance(), event, params);
    }



}
