/*
 * Downloads one file over HTTP into the file held by a VSDownloadFileBean, resuming from the bytes
 * already on disk, and forwards every lifecycle event to an optional DownloadListener. A caller
 * runs execute(), which checks the existing file and free space, opens the connection, and appends
 * chunks. It stops when the stream ends or when cancel() or pause() changes the shared state field
 * between chunks. Failures close the resources and may retry through shouldRetry(), which calls
 * execute() again recursively. onFailed is reported only when no retry is made.
 */
package app.download.broadcast;

import android.content.Context;
import android.os.Environment;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import app.core.base.tracking.NetworkHelper;
import app.core.base.tracking.StorageUtils;
import app.resources.ids.StringDecryptor;

public class FileDownloadTask extends PriorityTask implements DownloadListener {

	private static final String TAG = FileDownloadTask.class.getSimpleName();
	private static final int RETRY_WINDOW_MS = 60000;
	private static final int RETRY_INTERVAL_MS = 10000;
	private static final int STATE_RUNNING = 1;
	private static final int STATE_CANCELED = 2;
	private static final int STATE_PAUSED = 3;
	private static final int STATE_ERROR = 4;
	private long firstAttemptTime;
	private long lastAttemptTime;
	public VSDownloadFileBean fileBean;
	public Context context;
	public DownloadListener listener;
	/**
	 * Starts as STATE_RUNNING; execute() checks it between chunks, and only cancel() and pause()
	 * change it afterwards.
	 */
	public int state;

	public FileDownloadTask(Context context, VSDownloadFileBean fileBean, DownloadListener listener) {
		this.context = context;
		this.fileBean = fileBean;
		this.listener = listener;
		this.firstAttemptTime = 0;
		this.state = STATE_RUNNING;
		// The listener is assigned above, so this onAdded call already reaches it.
		onAdded(fileBean);
	}

	@Override
	public void onStarted(VSDownloadFileBean fileBean) {
		// Each callback below forwards only when a listener was given; a null listener silently
		// drops events.
		if (listener != null) {
			listener.onStarted(fileBean);
		}
	}

	@Override
	public void onPaused(VSDownloadFileBean fileBean) {
		if (listener != null) {
			listener.onPaused(fileBean);
		}
	}

	@Override
	public void onCompleted(VSDownloadFileBean fileBean) {
		if (listener != null) {
			listener.onCompleted(fileBean);
		}
	}

	@Override
	public void onFailed(VSDownloadFileBean fileBean, String msg) {
		if (listener != null) {
			listener.onFailed(fileBean, msg);
		}
	}

	@Override
	public void onCancelled(VSDownloadFileBean fileBean) {
		if (listener != null) {
			listener.onCancelled(fileBean);
		}
	}

	@Override
	public void onAdded(VSDownloadFileBean fileBean) {
		if (listener != null) {
			listener.onAdded(fileBean);
		}
	}

	@Override
	public void onProgress(VSDownloadFileBean fileBean) {
		if (listener != null) {
			listener.onProgress(fileBean);
		}
	}

	@Override
	public int getPriority() {
		return 0;
	}

	@Override
	public boolean execute() throws Exception {
		if (!isRunning()) {
			return false;
		}
		
		onStarted(fileBean);
		
		try {
			// A file longer than totalBytes is deleted so the download restarts from zero; a file
			// of exactly totalBytes is reported complete without any network access. An exception
			// here is only printed, and the download then proceeds.
			if (fileBean.totalBytes < fileBean.file.length()) {
				fileBean.file.delete();
			} else if (fileBean.totalBytes == fileBean.file.length()) {
				onCompleted(fileBean);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		File outputFile = fileBean.file;

		RandomAccessFile raf = null;
		HttpURLConnection connection = null;
		InputStream connInputStream = null;

		try {
			// Not enough free space for the rest of the file
			if (StorageUtils.getAvailableSize(context) <= fileBean.totalBytes - fileBean.file.length()) {
				onFailed(fileBean, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
				return false;
			}
			String urlStr = fileBean.downloadUrl.replaceAll(" ", StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			URL url = new URL(urlStr);
			connection = (HttpURLConnection) url.openConnection(); // 实例化 HttpURLConnection 连接对象

			// This setter is static, so it changes redirect handling for every HttpURLConnection
			// in the process, not just this one.
			HttpURLConnection.setFollowRedirects(true);
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(12000);

			connection.setRequestMethod(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			connection.setRequestProperty(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
					StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			connection.setRequestProperty(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
					StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			connection.setRequestProperty(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), fileBean.downloadUrl);
			connection.setRequestProperty(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
					StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			// This header value embeds the current file length, the same offset the
			// RandomAccessFile seeks to below, so the request and the write position agree.
			connection.setRequestProperty(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
					StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + fileBean.file.length()
							+ StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			connection.setRequestProperty(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
					StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			connection.setRequestProperty(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
					StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			connInputStream = connection.getInputStream();
			onStarted(fileBean);
			byte buf[] = new byte[16384];
			int numread;

			raf = new RandomAccessFile(outputFile, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			// Writing starts at the end of the existing bytes, so each run appends to earlier
			// runs.
			raf.seek(fileBean.file.length());
			long lastProgressTime = System.currentTimeMillis();
			while (isRunning() && ((numread = connInputStream.read(buf, 0, 16384)) != -1)) {
				// Re-checked after the blocking read so a pause or cancel stops before writing;
				// the unwritten chunk is fetched again on resume, because the file length sets the
				// next offset.
				if (!isRunning()) {
					break;
				}
				raf.write(buf, 0, numread);
				// Report progress at most every 750 ms, and once the file is complete
				long currentProgressTime = System.currentTimeMillis();
				// Example: writes at 0, 300 and 800 ms give one report at 800 ms. The continue
				// skips resetting lastProgressTime, so the 750 ms are counted from the last
				// report.
				if (currentProgressTime - lastProgressTime >= 750) {
					onProgress(fileBean);
				} else if (fileBean.file.length() >= fileBean.totalBytes) {
					onProgress(fileBean);
				} else {
					continue;
				}
				lastProgressTime = currentProgressTime;
			}
			// State is read once so that the close, cancel, pause and complete decisions all see
			// the same value.
			int currentState = state;
			if (STATE_RUNNING != currentState) {
				raf.close();
				connInputStream.close();
				connection.disconnect();
			}
			// Cancel and pause both keep the partial file and return true.
			if (STATE_CANCELED == currentState) {
				onCancelled(fileBean);
				return true;
			}
			if (STATE_PAUSED == currentState) {
				onPaused(fileBean);
				return true;
			}
			if (STATE_RUNNING == currentState) {
				new File(Environment.getExternalStorageDirectory(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
				try {
					raf.close();
					connInputStream.close();
					connection.disconnect();
					// Nulling the references keeps the shared cleanup below from closing them a
					// second time if a later step throws.
					raf = null;
					connection = null;
					connInputStream = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				Thread.sleep(200);
				onCompleted(fileBean);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception; each resource is closed if it was opened.
		try {
			if (raf != null) {
				raf.close();
			}
			if (connInputStream != null) {
				connInputStream.close();
			}
			if (connection != null) {
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Thread.sleep(200);
		// Retry if the network is available and the retry window allows it
		if (NetworkHelper.getInstance().isConnected() && shouldRetry()) {
			return true;
		}
		// Reached when offline, not on mobile data, past the retry window, or when a nested
		// attempt returned false.
		onFailed(fileBean, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		return true;
	}

	/**
	 * Retries only on mobile data. The first failure starts a 60 s window and retries at once;
	 * later retries are spaced 10 s apart. Example: failure at 3 s after the window start sleeps 7
	 * s. A failure after 60 s returns false, so that frame calls onFailed.
	 */
	private boolean shouldRetry() throws Exception {
		boolean mobileDataConnected = NetworkHelper.getInstance().isMobileDataConnected();
		if (!mobileDataConnected) {
			return false;
		}
		long now = System.currentTimeMillis();
		if (firstAttemptTime != 0 && now - firstAttemptTime > RETRY_WINDOW_MS) {
			// Over watch window
			return false;
		}
		// If window not started, start now and do first retry
		if (firstAttemptTime == 0) {
			firstAttemptTime = now;
			lastAttemptTime = now; // initialize interval base
			// Recursion: every retry adds a stack frame until one attempt finishes or the window
			// closes.
			return execute();
		}
		// Enforce 10s interval between retries within window
		long sinceLast = now - lastAttemptTime;
		if (sinceLast < RETRY_INTERVAL_MS) {
			Thread.sleep(RETRY_INTERVAL_MS - sinceLast);
		}
		lastAttemptTime = System.currentTimeMillis();
		return execute();
	}

	private boolean isRunning() {
		return STATE_RUNNING == state;
	}
	
	/**
	 * cancel() and pause() only set the flag; execute() notices it at the next chunk boundary.
	 */
	public void cancel() {
		state = STATE_CANCELED;
	}

	public void pause() {
		state = STATE_PAUSED;
	}

	public VSDownloadFileBean getFileBean() { return fileBean; }
}
