/*
 * Shows toasts, either plain text for a short or long time, or HTML-styled white text on a
 * drawable background near the bottom centre.
 */
package com.melvitix.Utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.glbankpaysdk.ResourceUtil;

public class ToastUtils2 {
	// 短时间显示Toast
	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	// 长时间显示Toast
	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	@SuppressWarnings("deprecation")
	public static void showHtmlToast(Context context, String html,int time){
		// A null context shows nothing.
		if(context != null){
			TextView textView = new TextView(context);  
			textView.setText(Html.fromHtml(html));  
			// The background drawable is looked up by its name, "gl_load_bg", at runtime through
			// ResourceUtil.
			textView.setBackgroundResource(ResourceUtil.getResourceId(context, "drawable", "gl_load_bg"));   
			textView.setTextColor(Color.WHITE);
			Toast mToast = new Toast(context); 
			mToast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 80);  
			// time is passed straight to setDuration, so callers supply Toast.LENGTH_SHORT or
			// Toast.LENGTH_LONG.
			mToast.setDuration(time);  
			mToast.setView(textView);  
			mToast.show(); 		
		}
	}
}
