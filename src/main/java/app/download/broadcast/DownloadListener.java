/*
 * Callback contract for download lifecycle events, each reporting the affected VSDownloadFileBean;
 * only onFailed also carries an error message.
 */
package app.download.broadcast;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

public interface DownloadListener {

    void onAdded(VSDownloadFileBean bean);

    void onStarted(VSDownloadFileBean bean);

    void onCompleted(VSDownloadFileBean bean);

    void onPaused(VSDownloadFileBean bean);

    void onFailed(VSDownloadFileBean bean, String errMsg);

    void onCancelled(VSDownloadFileBean bean);

    void onProgress(VSDownloadFileBean bean);
}
