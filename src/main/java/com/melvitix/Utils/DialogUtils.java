package com.melvitix.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示框：点击按钮先关闭对话框，再交给传入的 listener（可为 null）。
 */
public class DialogUtils {

	public static AlertDialog showOneButtonDialog(Context context, String msg, String btn, View.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg)
				.setCancelable(listener == null);
		AlertDialog dialog = builder.create();
		setButton(dialog, DialogInterface.BUTTON_POSITIVE, btn, listener);
		return show(context, dialog);
	}

	public static AlertDialog showAlert(Context context, String msg, String btn, View.OnClickListener listener) {
		return showOneButtonDialog(context, msg, btn, listener);
	}

	public static AlertDialog showTwoButtonDialog(Context context, String msg, String left, String right,
			View.OnClickListener leftListener, View.OnClickListener rightListener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg).create();
		setButton(dialog, DialogInterface.BUTTON_NEGATIVE, left, leftListener);
		setButton(dialog, DialogInterface.BUTTON_POSITIVE, right, rightListener);
		return show(context, dialog);
	}

	private static void setButton(final AlertDialog dialog, final int which, String text,
			final View.OnClickListener listener) {
		dialog.setButton(which, text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int w) {
				d.dismiss();
				if (listener != null) {
					listener.onClick(dialog.getButton(which));
				}
			}
		});
	}

	private static AlertDialog show(Context context, AlertDialog dialog) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return dialog;
		}
		dialog.show();
		return dialog;
	}
}
