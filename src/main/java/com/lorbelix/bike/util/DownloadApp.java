/*
 * Downloads an installer package while a progress dialog is shown, then hands the file to the
 * system installer. showDownloadProgressDlg must run on the main thread, because it creates the
 * dialog before starting a worker thread that runs download. The worker streams the response into
 * cache/apk/bike.apk, overwriting any earlier file. It posts progress, the dismissal, and then
 * either the install or a failure toast back through a main-looper Handler, since the dialog may
 * only be touched there.
 */
package com.lorbelix.bike.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包并显示进度，完成后打开安装界面
 */
public class DownloadApp {
	private static final String TAG = "DownloadApp";
	private final Context context;
	private final Activity activity;
	private final String url;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialog dialog;

	public DownloadApp(Context context, Activity activity, String url) {
		this.context = context;
		this.activity = activity;
		this.url = url;
	}

	public void showDownloadProgressDlg() {
		dialog = new ProgressDialog(activity);
		dialog.setTitle("正在下载");
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(false);
		dialog.setMax(100);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		File dir = new File(context.getCacheDir(), "apk");
		final File apk = new File(dir, "bike.apk");
		HttpURLConnection conn = null;
		try {
			if (!dir.exists() && !dir.mkdirs()) {
				throw new java.io.IOException("mkdirs " + dir);
			}
			conn = (HttpURLConnection) new URL(Constants.getServerUrl(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// This is -1 when the server sends no length; in that case no progress is posted and
			// the bar stays at 0 until the download finishes.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			int len;
			long done = 0;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
				done += len;
				if (total > 0) {
					// done is a long, so done * 100 cannot overflow even for large files; for
					// example, 4096 of 8192 bytes gives 50.
					final int progress = (int) (done * 100 / total);
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.setProgress(progress);
						}
					});
				}
			}
			out.close();
			in.close();
			handler.post(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
					install(apk);
				}
			});
		} catch (final Exception e) {
			Logs.e(TAG, "download: " + e);
			handler.post(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
					ToastUtils.showToastShort("下载失败，请稍后再试");
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void install(File apk) {
		// The authority must match a FileProvider declared for this package whose paths cover the
		// cache directory; otherwise getUriForFile throws.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// The read grant lets the installer open the content Uri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
