/*
 * The dialog is built on the first show() and reused after that; dismiss() does nothing if it was
 * never shown or is already closed.
 */
package com.melvitix.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

/**
 * 加载框：请求进行中显示的转圈对话框；页面已不能显示时交给 ErrorCallback（可为 null）。
 */
public class LoadingDialog {

	public interface ErrorCallback {
		void onError(String message);
	}

	private final Context context;
	private final ErrorCallback errorCallback;
	private Dialog dialog;

	public LoadingDialog(Context context, ErrorCallback errorCallback) {
		this.context = context;
		this.errorCallback = errorCallback;
	}

	public void show() {
		if (dialog == null) {
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(new ProgressBar(context));
			// Back cannot close it; only dismiss() does.
			dialog.setCancelable(false);
		}
		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
			if (errorCallback != null) {
				errorCallback.onError(e.getMessage());
			}
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
