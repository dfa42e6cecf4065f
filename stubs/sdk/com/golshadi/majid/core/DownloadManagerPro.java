// Stand-in for the golshadi DownloadManagerPro library: fetches each task's URL in one piece into the folder and reports to the listener.
package com.golshadi.majid.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.golshadi.majid.report.listener.DownloadManagerListener;

public class DownloadManagerPro {

	private File mFolder;
	private DownloadManagerListener mListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private HashMap<Integer, Task> mTasks = new HashMap<Integer, Task>();
	private int mLastId = 0;

	private static class Task {
		String saveName;
		String url;
		boolean overwrite;
	}

	/**
	 * The context is ignored and tasks live only in memory, so they are lost when the process
	 * ends, whereas the library stores its tasks in a database.
	 */
	public DownloadManagerPro(Context context) {
	}

	/**
	 * maxChunks is ignored; the library splits each download into up to that many chunks fetched
	 * in parallel.
	 */
	public void init(String sdFolder, int maxChunks, DownloadManagerListener listener) {
		mFolder = new File(Environment.getExternalStorageDirectory(), sdFolder);
		mFolder.mkdirs();
		mListener = listener;
	}

	/**
	 * The priority flag is ignored; tasks only run when startDownload is called.
	 */
	public synchronized int addTask(String saveName, String url, boolean overwrite, boolean priority) {
		Task task = new Task();
		task.saveName = saveName;
		task.url = url;
		task.overwrite = overwrite;
		mLastId++;
		mTasks.put(mLastId, task);
		return mLastId;
	}

	public void startDownload(final int token) throws IOException {
		final Task task;
		synchronized (this) {
			task = mTasks.get(token);
		}
		if (task == null) {
			throw new IOException("no task " + token);
		}
		new Thread(new Runnable() {
			public void run() {
				download(token, task);
			}
		}).start();
	}

	private void download(final long id, Task task) {
		File file = new File(mFolder, fileName(task));
		if (file.exists() && !task.overwrite) {
			// The file already there is kept.
			report(new Runnable() {
				public void run() {
					mListener.OnDownloadFinished(id);
					mListener.OnDownloadCompleted(id);
				}
			});
			return;
		}
		File part = new File(mFolder, file.getName() + ".part");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(task.url).openConnection();
			InputStream in = conn.getInputStream();
			final long total = conn.getContentLengthLong();
			report(new Runnable() {
				public void run() {
					mListener.OnDownloadStarted(id);
				}
			});
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					final long length = done;
					final double percent = total > 0 ? length * 100.0 / total : 0;
					report(new Runnable() {
						public void run() {
							mListener.onDownloadProcess(id, percent, length);
						}
					});
				}
			} finally {
				out.close();
				in.close();
			}
			file.delete();
			if (!part.renameTo(file)) {
				throw new IOException("cannot write " + file);
			}
			// OnDownloadRebuildStart, OnDownloadRebuildFinished and OnDownloadPaused are never
			// called, while the library rebuilds the chunks into one file between them.
			report(new Runnable() {
				public void run() {
					mListener.OnDownloadFinished(id);
					mListener.OnDownloadCompleted(id);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			part.delete();
			report(new Runnable() {
				public void run() {
					mListener.connectionLost(id);
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** saveName plus the extension of the URL's path. */
	private static String fileName(Task task) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(task.url);
		if (ext == null || ext.length() == 0) {
			String path = task.url;
			try {
				path = new URL(task.url).getPath();
			} catch (IOException e) {
			}
			int slash = path.lastIndexOf('/');
			int dot = path.lastIndexOf('.');
			ext = dot > slash ? path.substring(dot + 1) : "";
		}
		return ext.length() > 0 ? task.saveName + "." + ext : task.saveName;
	}

	private void report(Runnable r) {
		if (mListener != null) {
			mHandler.post(r);
		}
	}
}
