/*
 * Builds AlertDialogs whose buttons all go through setButton, which dismisses the dialog first and
 * then calls the View listener with the button view. show() displays the dialog unless the
 * Activity is finishing, then makes visible again any button that AlertDialog hid. Both dialog
 * kinds return the dialog, whether or not it was shown.
 */
package com.melvitix.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;

/**
 * 提示框：点击按钮先关闭对话框，再交给传入的 listener（可为 null）。
 * 文字为空的按钮也显示（一块纯色：右/确认蓝色，左/取消灰色），可以点击。
 */
public class DialogUtils {

	public static AlertDialog showOneButtonDialog(Context context, String msg, String btn, View.OnClickListener listener) {
		// The one-button dialog can be cancelled by back or an outside touch only when there is no
		// listener to call.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg)
				.setCancelable(listener == null);
		AlertDialog dialog = builder.create();
		setButton(dialog, DialogInterface.BUTTON_POSITIVE, btn, listener);
		return show(context, dialog, DialogInterface.BUTTON_POSITIVE);
	}

	public static AlertDialog showAlert(Context context, String msg, String btn, View.OnClickListener listener) {
		return showOneButtonDialog(context, msg, btn, listener);
	}

	public static AlertDialog showTwoButtonDialog(Context context, String msg, String left, String right,
			View.OnClickListener leftListener, View.OnClickListener rightListener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg).create();
		setButton(dialog, DialogInterface.BUTTON_NEGATIVE, left, leftListener);
		setButton(dialog, DialogInterface.BUTTON_POSITIVE, right, rightListener);
		return show(context, dialog, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE);
	}

	private static void setButton(final AlertDialog dialog, final int which, String text,
			final View.OnClickListener listener) {
		dialog.setButton(which, text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int w) {
				d.dismiss();
				if (listener != null) {
					// The listener receives the dialog's button view as the clicked View, looked
					// up when the click happens.
					listener.onClick(dialog.getButton(which));
				}
			}
		});
	}

	private static AlertDialog show(Context context, AlertDialog dialog, int... buttons) {
		// A finishing Activity gets the dialog back unshown, so its buttons are left untouched.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return dialog;
		}
		// Buttons are looked up only after show(), which sets up their views and hides those with
		// empty text.
		dialog.show();
		for (int which : buttons) {
			Button button = dialog.getButton(which);
			if (button.getVisibility() == View.GONE) {   // AlertDialog 隐藏无文字的按钮及其按钮栏
				button.setBackgroundColor(which == DialogInterface.BUTTON_POSITIVE ? Color.rgb(33, 150, 243) : Color.LTGRAY);
				button.setVisibility(View.VISIBLE);
				// Every ancestor up to the root is made visible too, since the button bar holding
				// the button was hidden along with it.
				for (ViewParent v = button.getParent(); v instanceof View; v = v.getParent()) {
					((View) v).setVisibility(View.VISIBLE);
				}
			}
		}
		return dialog;
	}
}
