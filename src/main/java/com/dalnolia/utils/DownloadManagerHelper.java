/*
 * Downloads a file with DownloadManagerPro into DOWNLOAD_FOLDER and then opens the package
 * installer on it. When the library reports completion, OnDownloadCompleted broadcasts
 * ACTION_DOWNLOAD_COMPLETE carrying the file name, limited to this app's package. The receiver set
 * up by registerReceiver ignores other names, unregisters itself and starts the installer for
 * external storage + DOWNLOAD_FOLDER + mFileName. registerReceiver must therefore be called before
 * the download ends, or the broadcast is not caught.
 */
package com.dalnolia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.golshadi.majid.core.DownloadManagerPro;
import com.golshadi.majid.report.listener.DownloadManagerListener;

import java.io.File;
import java.io.IOException;

/**
 * 下载安装包到Efawu/Download/，下载完成后打开安装界面
 */
public class DownloadManagerHelper implements DownloadManagerListener {
	public static final String DOWNLOAD_FOLDER = "Efawu/Download/";
	public static final String ACTION_DOWNLOAD_COMPLETE = "com.dalnolia.action.DOWNLOAD_COMPLETE";
	public static final String EXTRA_FILE_NAME = "fileName";

	private Context mContext;
	private String mUrl;
	private String mFileName;
	private String mTitle;
	private String mDesc;
	private BroadcastReceiver mReceiver;

	public DownloadManagerHelper(Context context, String url, String fileName,
			String title, String desc) {
		// Keeps the application context, because the helper and its receiver can outlive the
		// calling screen.
		mContext = context.getApplicationContext();
		mUrl = url;
		mFileName = fileName;
		mTitle = title;
		mDesc = desc;
	}

	/** 开始下载 */
	public void startDown() {
		DownloadManagerPro dm = new DownloadManagerPro(mContext);
		dm.init(DOWNLOAD_FOLDER, 1, this);
		// 下载保存时会加上地址里的扩展名
		String saveName = mFileName.contains(".") ? mFileName.substring(0,
				mFileName.lastIndexOf(".")) : mFileName;
		// The extension is stripped here, e.g. "app.v2.apk" is saved as "app.v2" and the library
		// adds the URL's extension back.
		int taskToken = dm.addTask(saveName, mUrl, true, false);
		try {
			dm.startDownload(taskToken);
			Toast.makeText(mContext, "正在下载" + mTitle + "：" + mDesc,
					Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(mContext, mTitle + "下载失败", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/** 下载完成时打开安装界面 */
	public void registerReceiver() {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Several helpers can share the action, so only the broadcast naming this helper's
				// file is handled.
				if (!mFileName.equals(intent.getStringExtra(EXTRA_FILE_NAME))) {
					return;
				}
				// Unregisters on the first match, so one download opens the installer once.
				mContext.unregisterReceiver(this);
				// Builds the full name with its extension, matching where the library saves the
				// file.
				File apk = new File(Environment.getExternalStorageDirectory(),
						DOWNLOAD_FOLDER + mFileName);
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(apk),
						"application/vnd.android.package-archive");
				// NEW_TASK is needed because the activity is started from the application context.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(install);
			}
		};
		mContext.registerReceiver(mReceiver, new IntentFilter(
				ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * The start, pause, progress, finish and rebuild callbacks take no action; the user is told
	 * only about completion and connection loss.
	 */
	@Override
	public void OnDownloadStarted(long taskId) {
	}

	@Override
	public void OnDownloadPaused(long taskId) {
	}

	@Override
	public void onDownloadProcess(long taskId, double percent,
			long downloadedLength) {
	}

	@Override
	public void OnDownloadFinished(long taskId) {
	}

	@Override
	public void OnDownloadRebuildStart(long taskId) {
	}

	@Override
	public void OnDownloadRebuildFinished(long taskId) {
	}

	@Override
	public void OnDownloadCompleted(long taskId) {
		Toast.makeText(mContext, mTitle + "下载完成", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETE);
		intent.putExtra(EXTRA_FILE_NAME, mFileName);
		// Limiting the broadcast to this package keeps it inside the app.
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	@Override
	public void connectionLost(long taskId) {
		Toast.makeText(mContext, mTitle + "下载失败", Toast.LENGTH_SHORT).show();
	}
}
