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
    private static volatile DownloadEventDispatcher instance = null;

    private DownloadEventDispatcher()
    {
    }

    public static DownloadEventDispatcher getInstance()
    {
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
        notifyListeners(listeners, new Callback<DownloadListener>() {
            @Override
            public void invoke(DownloadListener action) {
                action.onAdded(bean);
            }
        });
    }

    @Override
    public void onRemoved(final VSDownloadFileBean bean)
    {
        notifyListeners(listeners, new Callback<DownloadListener>() {
            @Override
            public void invoke(DownloadListener action) {
                action.onRemoved(bean);
            }
        });
    }

    @Override
    public void onStarted(final VSDownloadFileBean bean)
    {
        notifyListeners(listeners, new Callback<DownloadListener>() {
            @Override
            public void invoke(DownloadListener action) {
                action.onStarted(bean);
            }
        });
    }

    @Override
    public void onPaused(final VSDownloadFileBean bean)
    {
        notifyListeners(listeners, new Callback<DownloadListener>() {
            @Override
            public void invoke(DownloadListener action) {
                action.onPaused(bean);
            }
        });
    }

    @Override
    public void onCompleted(final VSDownloadFileBean bean)
    {
        notifyListeners(listeners, new Callback<DownloadListener>() {
            @Override
            public void invoke(DownloadListener action) {
                action.onCompleted(bean);
            }
        });
    }

    @Override
    public void onFailed(final VSDownloadFileBean bean, final String errMsg)
    {
        notifyListeners(listeners, new Callback<DownloadListener>() {
            @Override
            public void invoke(DownloadListener action) {
                action.onFailed(bean, errMsg);
            }
        });
    }

    @Override
    public void onCancelled(final VSDownloadFileBean bean)
    {
        notifyListeners(listeners, new Callback<DownloadListener>() {
            @Override
            public void invoke(DownloadListener action) {
                action.onCancelled(bean);
            }
        });
    }
}
