/*
 * Asks whether to download a new version, then fetches the APK at apkUrl into Constants.CACHE_DIR
 * as update.apk on a background thread while a dialog shows a horizontal progress bar. The flow is
 * checkUpdateInfo, then showDownloadDialog when "下载" is tapped, which starts mDownApkRunnable.
 * Progress updates and the final toast are posted to the main looper through mHandler.
 * interceptFlag is shared between the UI thread, where the cancel button sets it, and the download
 * thread, where it stops the copy loop.
 */
package com.sydaria.shop.ui.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sydaria.shop.common.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示有新版本，下载安装包到 Constants.CACHE_DIR 并显示进度。
 * Created by MainFragmentManager.versionUpdate() with the "url" of the apk_version reply.
 */
public class UpdateManager {

	private Context mContext;
	private String apkUrl;
	private String savePath;
	private ProgressBar mProgress;
	private AlertDialog downloadDialog;
	/**
	 * Set by the download dialog's "取消" button and checked before every read of the download loop
	 * and again in the final UI callback.
	 */
	private boolean interceptFlag = false;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, String apkUrl) {
		this.mContext = context;
		this.apkUrl = apkUrl;
		this.savePath = Constants.CACHE_DIR + "update.apk";
	}

	/** 显示更新提示 */
	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新")
				.setMessage("有最新的软件包，是否下载？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", null).create().show();
	}

	private void showDownloadDialog() {
		mProgress = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyleHorizontal);
		mProgress.setMax(100);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle("正在下载")
				.setView(mProgress)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interceptFlag = true;
					}
				}).create();
		// Back and outside taps cannot close the dialog, so the cancel button is its only way out
		// and it always sets interceptFlag.
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		new Thread(mDownApkRunnable).start();
	}

	private Runnable mDownApkRunnable = new Runnable() {
		@Override
		public void run() {
			boolean done = false;
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				conn = (HttpURLConnection) new URL(apkUrl)
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				is = conn.getInputStream();
				new File(Constants.CACHE_DIR).mkdirs();
				fos = new FileOutputStream(savePath);
				int count = 0;
				byte buf[] = new byte[4096];
				int numread;
				while (!interceptFlag && (numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
					count += numread;
					if (length > 0) {
						// count is widened to long before multiplying so large files cannot
						// overflow int; for example, 3,000,000 of 6,000,000 bytes gives 50. This
						// step is skipped when the server sends no content length, which arrives
						// as -1.
						final int progress = (int) (count * 100L / length);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mProgress.setProgress(progress);
							}
						});
					}
				}
				// A cancel that lands after the last read still counts as not done.
				done = !interceptFlag;
				fos.close();
				is.close();
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing again here releases the file, the stream and the connection after a
				// failure partway through; errors from closing are ignored.
				try {
					if (fos != null) fos.close();
				} catch (Exception ignored) {
				}
				try {
					if (is != null) is.close();
				} catch (Exception ignored) {
				}
				if (conn != null) conn.disconnect();
			}
			final boolean success = done;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// After a cancel the dialog has already been dismissed, so neither a dismiss
					// nor a toast follows.
					if (interceptFlag) {
						return;
					}
					downloadDialog.dismiss();
					Toast.makeText(mContext,
							success ? "下载完成：" + savePath : "下载失败", Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
	};
}
