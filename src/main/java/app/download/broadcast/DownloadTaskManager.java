/*
 * Keeps per-package download state in two concurrent maps keyed by package name. Each
 * DownloadListener event moves the bean between the maps and then forwards the event to
 * DownloadEventDispatcher. restoreBeans seeds finishedBeans from DownloadRecords. The query
 * methods read the maps or DownloadRecords, and the start methods hand beans to VSDownloadServer
 * without touching the maps, except startFromInfo. Events arrive from DownloadBroadcastReceiver or
 * from direct calls on the singleton.
 */
package app.download.broadcast;

import android.app.Application;

import app.version.AppDownloadInfo;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;
import com.ralrivia.cctool.helper.download.VSDownloadServer;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DownloadTaskManager
    implements DownloadListener
{
    private static volatile DownloadTaskManager instance = null;
    private static final String EMPTY_MSG = "";
    /**
     * pendingBeans is filled by progress and cancel events, finishedBeans by added, completed and
     * failed events; each event callback leaves a package in at most one of the two.
     */
    private ConcurrentMap<String, VSDownloadFileBean> pendingBeans = new ConcurrentHashMap<>();
    private ConcurrentMap<String, VSDownloadFileBean> finishedBeans = new ConcurrentHashMap<>();

    private DownloadTaskManager()
    {

    }

    /**
     * The class lock is taken on every call, so at most one instance is ever created.
     */
    public static DownloadTaskManager getInstance()
    {
        synchronized (DownloadTaskManager.class)
        {
            if (instance == null)
            {
                instance = new DownloadTaskManager();
            }
            return instance;
        }
    }

    /**
     * 获取未完成的任务列表
     */
    public Collection<VSDownloadFileBean> getPendingBeans()
    {
        // Returns a live view of the map's values that reflects later events, not a snapshot.
        return this.pendingBeans.values();
    }

    /**
     * 从下载记录载入下载信息
     */
    public void restoreBeans(Application application)
    {
        // Loads stored records into finishedBeans only; pendingBeans is left as is.
        DownloadRecords.loadAll(this.finishedBeans);
    }

    /**
     * * 下载事件监听者
     */

    @Override
    public void onAdded(VSDownloadFileBean bean)
    {
        // Example: a package held in pendingBeans is removed from it and stored in finishedBeans
        // before listeners are told.
        this.pendingBeans.remove(bean.packageName);
        this.finishedBeans.put(bean.packageName, bean);
        DownloadEventDispatcher.getInstance().onAdded(bean);
    }

    /**
     * 获取任务状态
     */
    public VSDownloadFileBean getFinishedBean(String packageName)
    {
        return this.finishedBeans.get(packageName);
    }

    public void startTask(VSDownloadFileBean bean)
    {
        VSDownloadServer.startDownload(bean);
    }

    /**
     * 是否存在新的版本
     */
    public boolean hasNewerVersion(String packageName, int installedVersionCode)
    {
        VSDownloadFileBean bean = this.finishedBeans.get(packageName);
        if (bean == null)
        {
            return false;
        }
        // Strictly greater and finishedBeans only: a stored 6 against an installed 5 gives true,
        // while 5 against 5 gives false.
        return bean.versionCode > installedVersionCode;
    }

    public void cancelTask(String packageName)
    {
        // Passes this package's stored record to VSDownloadServer.startRetry; no map changes here.
        VSDownloadServer.startRetry(DownloadRecords.queryByPackage(packageName));
    }

    @Override
    public void onProgress(VSDownloadFileBean bean)
    {
        // The reverse of onAdded: the bean leaves finishedBeans and replaces any pending entry for
        // its package.
        this.finishedBeans.remove(bean.packageName);
        this.pendingBeans.put(bean.packageName, bean);
        DownloadEventDispatcher.getInstance().onProgress(bean);
    }

    public void addListener(DownloadListener l)
    {
        DownloadEventDispatcher.getInstance().addListener(l);
    }

    /**
     * 是否存在未完成的任务
     */
    public boolean isPending(String packageName)
    {
        return pendingBeans.containsKey(packageName);
    }

    public void startFromInfo(AppDownloadInfo info)
    {
        VSDownloadFileBean bean = this.finishedBeans.remove(info.packageName);
        if (bean == null)
        {
            bean = info.toDownloadFileBean();
            if (bean == null)
            {
                return;
            }
        }
        startTask(bean);
    }

    public void startByPackage(String packageName)
    {
        VSDownloadServer.startDownload(DownloadRecords.queryByPackage(packageName));
    }

    /**
     * 获取任务状态
     */
    public VSDownloadFileBean getPendingBean(String packageName)
    {
        return this.pendingBeans.get(packageName);
    }

    public boolean containsPackage(String packageName)
    {
        // True if either map holds the package, so false after onStarted or onPaused until another
        // event stores it.
        return this.pendingBeans.containsKey(packageName) || this.finishedBeans.containsKey(packageName);
    }

    /**
     * 是否存在不低于给定值的版本
     */
    public boolean hasVersionAtLeast(String packageName, int installedVersionCode)
    {
        VSDownloadFileBean bean = this.pendingBeans.get(packageName);
        if (bean == null)
        {
            return false;
        }
        // Unlike hasNewerVersion, this reads pendingBeans and uses >=, so 5 against 5 gives true.
        return bean.versionCode >= installedVersionCode;
    }

    @Override
    public void onStarted(VSDownloadFileBean bean)
    {
        // Started and paused events drop the package from both maps.
        this.finishedBeans.remove(bean.packageName);
        this.pendingBeans.remove(bean.packageName);
        DownloadEventDispatcher.getInstance().onStarted(bean);
    }

    @Override
    public void onPaused(VSDownloadFileBean bean)
    {
        this.finishedBeans.remove(bean.packageName);
        this.pendingBeans.remove(bean.packageName);
        DownloadEventDispatcher.getInstance().onPaused(bean);
    }

    /**
     * 获取任务状态
     */
    public VSDownloadFileBean getBeanFromStore(String packageName)
    {
        // Reads DownloadRecords directly and ignores both maps.
        return DownloadRecords.queryByPackage(packageName);
    }

    @Override
    public void onCompleted(VSDownloadFileBean bean)
    {
        this.pendingBeans.remove(bean.packageName);
        this.finishedBeans.put(bean.packageName, bean);
        DownloadEventDispatcher.getInstance().onCompleted(bean);
    }

    public void removeListener(DownloadListener l)
    {
        DownloadEventDispatcher.getInstance().removeListener(l);
    }

    @Override
    public void onFailed(VSDownloadFileBean bean, String errMsg)
    {
        this.pendingBeans.remove(bean.packageName);
        this.finishedBeans.put(bean.packageName, bean);
        DownloadEventDispatcher.getInstance().onFailed(bean, errMsg);
    }

    public VSDownloadFileBean getActiveBean(String packageName)
    {
        // pendingBeans takes precedence and DownloadRecords is the fallback. A versionCode of 0 is
        // reported as no active bean, so the method returns null.
        VSDownloadFileBean bean = this.pendingBeans.get(packageName);
        if (bean == null)
        {
            bean = DownloadRecords.queryByPackage(packageName);
        }
        if (bean.versionCode == 0)
        {
            return null;
        }
        return bean;
    }

    @Override
    public void onCancelled(VSDownloadFileBean bean)
    {
        this.finishedBeans.remove(bean.packageName);
        // A cancelled bean is stored in pendingBeans, so isPending and getPendingBean report it
        // afterwards.
        this.pendingBeans.put(bean.packageName, bean);
        DownloadEventDispatcher.getInstance().onCancelled(bean);
    }
}
