/*
 * Fans each DownloadListener callback out to the listeners held by the inherited ListenerRegistry,
 * as one shared instance. Every override wraps its call in a Callback and hands it, with the
 * listeners collection, to notifyListeners. DownloadTaskManager invokes these after updating its
 * maps, and its addListener and removeListener delegate to this registry.
 */
package app.download.broadcast;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import app.base.core.event.ListenerRegistry;

/**
 * 下载事件分发器
 * 用于遍历通知所有监听者
 */
public class DownloadEventDispatcher
    extends ListenerRegistry<DownloadListener>
    implements DownloadListener
{
    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static volatile DownloadEventDispatcher instance = null;

    private DownloadEventDispatcher()
    {
    }

    public static DownloadEventDispatcher getInstance()
    {
        // Every call locks the class, not only the first, so creation happens at most once even
        // under concurrent calls.
        synchronized (DownloadEventDispatcher.class)
        {
            if (instance == null)
            {
                instance = new DownloadEventDispatcher();
            }
            return instance;
        }
    }

    @Override
    public void onAdded(final VSDownloadFileBean bean)
    {
        // The bean is captured as final by the anonymous Callback; how listeners are iterated is
        // decided by notifyListeners.
        notifyListeners(listeners, new Callback<DownloadListener>() {
            @Override
            public void invoke(DownloadListener listener) {
                listener.onAdded(bean);
            }
        });
    }

    @Override
    public void onProgress(final VSDownloadFileBean bean)
    {
        notifyListeners(listeners, new Callback<DownloadListener>() {
            @Override
            public void invoke(DownloadListener listener) {
                listener.onProgress(bean);
            }
        });
    }

    @Override
    public void onStarted(final VSDownloadFileBean bean)
    {
        notifyListeners(listeners, new Callback<DownloadListener>() {
            @Override
            public void invoke(DownloadListener listener) {
                listener.onStarted(bean);
            }
        });
    }

    @Override
    public void onPaused(final VSDownloadFileBean bean)
    {
        notifyListeners(listeners, new Callback<DownloadListener>() {
            @Override
            public void invoke(DownloadListener listener) {
                listener.onPaused(bean);
            }
        });
    }

    @Override
    public void onCompleted(final VSDownloadFileBean bean)
    {
        notifyListeners(listeners, new Callback<DownloadListener>() {
            @Override
            public void invoke(DownloadListener listener) {
                listener.onCompleted(bean);
            }
        });
    }

    @Override
    public void onFailed(final VSDownloadFileBean bean, final String errMsg)
    {
        notifyListeners(listeners, new Callback<DownloadListener>() {
            @Override
            public void invoke(DownloadListener listener) {
                // errMsg is passed through unchanged; on the broadcast path it arrives as an empty
                // string.
                listener.onFailed(bean, errMsg);
            }
        });
    }

    @Override
    public void onCancelled(final VSDownloadFileBean bean)
    {
        notifyListeners(listeners, new Callback<DownloadListener>() {
            @Override
            public void invoke(DownloadListener listener) {
                listener.onCancelled(bean);
            }
        });
    }
}
