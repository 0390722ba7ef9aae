/*
 * Relays download state events within the app's own package as broadcasts and turns received ones
 * back into calls on DownloadTaskManager. The two send methods put the bean and an action constant
 * into an intent. The intent's action is this class's name and its target is the app's package.
 * registerReceiver installs a receiver whose filter accepts that same action. onReceive drops
 * intents without a bean and matches the action against the ACTION_ constants. It forwards to the
 * matching manager callback only when the source extra is not SOURCE_SELF, so events sent by
 * sendActionWithSource reach no manager callback through this receiver.
 */
package app.download.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.resources.ids.StringDecryptor;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

/**
 * 下载广播接收者
 * 修改 DownloadTaskManager 下的 BEAN
 */
public class DownloadBroadcastReceiver
    extends BroadcastReceiver
{
    /**
     * Extra keys. EXTRA_BEAN holds the parcelable bean, EXTRA_ACTION holds one of the ACTION_
     * constants, and EXTRA_SOURCE holds the optional marker that onReceive compares with
     * SOURCE_SELF.
     */
    public static final String EXTRA_BEAN = StringDecryptor.decrypt(new byte[]{}, new byte[]{});    // key
    public static final String EXTRA_ACTION = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String EXTRA_SOURCE = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

    /**
     * Marker value: every branch of onReceive skips an intent whose source extra equals it.
     */
    public static final String SOURCE_SELF = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

    /**
     * Compared with equals in onReceive; an intent whose action matches no branch there falls
     * through without effect.
     */
    public static final String ACTION_COMPLETED = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String ACTION_RESUMED = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String ACTION_STARTED = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String ACTION_PAUSED = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String ACTION_FAILED = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String ACTION_READY = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String ACTION_CANCELLED = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String ACTION_INSTALLED = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

    /**
     * 发送事件
     * 附带来源标记，接收方会忽略带此标记的事件
     */
    public static void sendActionWithSource(Context context, VSDownloadFileBean bean, String action)
    {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_BEAN, bean);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_SOURCE, SOURCE_SELF);
        // The action is the class's full name, the only action the filter in registerReceiver
        // accepts; setPackage limits delivery to this app.
        intent.setAction(DownloadBroadcastReceiver.class.getName());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 发送事件（不带来源标记，接收方会处理）
     */
    public static void sendActionWithoutSource(Context context, VSDownloadFileBean bean, String action)
    {
        // Same as sendActionWithSource minus EXTRA_SOURCE. getStringExtra then yields null in
        // onReceive, SOURCE_SELF.equals(null) is false, and the event is handled.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_BEAN, bean);
        intent.putExtra(EXTRA_ACTION, action);
        intent.setAction(DownloadBroadcastReceiver.class.getName());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void registerReceiver(Context context)
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadBroadcastReceiver.class.getName());
        // The overload taking RECEIVER_NOT_EXPORTED exists only from TIRAMISU on; it keeps
        // broadcasts from other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            // Each call registers a fresh instance, so calling this twice makes every event reach
            // the manager twice.
            context.registerReceiver(new DownloadBroadcastReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            context.registerReceiver(new DownloadBroadcastReceiver(), filter);
        }
    }

    private static final String TAG = DownloadBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getStringExtra(EXTRA_ACTION);
        VSDownloadFileBean bean = intent.getParcelableExtra(EXTRA_BEAN);
        // An intent without a bean is ignored whatever its action.
        if (bean == null)
        {
            return;
        }

        // Null when the sender used sendActionWithoutSource.
        String source = intent.getStringExtra(EXTRA_SOURCE);
        if (action.equals(ACTION_COMPLETED))
        {
            if (!SOURCE_SELF.equals(source))
            {
                DownloadTaskManager.getInstance().onCompleted(bean);
            }
        }
        else if (action.equals(ACTION_RESUMED))
        {
            if (!SOURCE_SELF.equals(source))
            {
                // A resumed event is reported to the manager as progress, which moves the bean
                // into its pending map.
                DownloadTaskManager.getInstance().onProgress(bean);
            }
        }
        else if (action.equals(ACTION_STARTED))
        {
            if (!SOURCE_SELF.equals(source))
            {
                DownloadTaskManager.getInstance().onStarted(bean);
            }
        }
        else if (action.equals(ACTION_PAUSED))
        {
            if (!SOURCE_SELF.equals(source))
            {
                DownloadTaskManager.getInstance().onPaused(bean);
            }
        }
        else if (action.equals(ACTION_FAILED))
        {
            if (!SOURCE_SELF.equals(source))
            {
                // The broadcast carries no message, so listeners get an empty string as errMsg.
                DownloadTaskManager.getInstance().onFailed(bean, "");
            }
        }
        else if (action.equals(ACTION_READY))
        {
            if (!SOURCE_SELF.equals(source))
            {
                // A ready event is reported to the manager as an added task.
                DownloadTaskManager.getInstance().onAdded(bean);
            }
        }
        else if (action.equals(ACTION_CANCELLED))
        {
            if (!SOURCE_SELF.equals(source))
            {
                DownloadTaskManager.getInstance().onCancelled(bean);
            }
        }
    }
}
