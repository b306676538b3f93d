/*
 * Shows a service agreement from a bundled HTML asset in a WebView, with a progress bar that
 * follows page loading and is hidden once it reaches 100; the button handler pops one activity
 * from ActivityStack.
 */
package com.melvitix.glbankpaysdk;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.melvitix.Utils.ActivityStack;
import com.melvitix.base.BaseActivity;

/**
 * 服务协议显示页面
 */
public class GLPay_Show_Agree_Activity extends BaseActivity{
	
	private ProgressBar progressBar;// 进度条
	private WebView webView; 		// 页面html
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(context, "layout", "gl_activity_agree"));
		
		initData();
		initViews();
	}

	private void initViews() {
		initTitleBar("示例金融服务协议", 0, false);
		
		webView = (WebView) findViewById(ResourceUtil.getResId(context, "id", "gl_agree_wb"));
		progressBar = (ProgressBar)findViewById(ResourceUtil.getResId(context, "id", "progressBar"));
		
		// JavaScript and zoom are enabled for the local page.
		webView.getSettings().setJavaScriptEnabled(true);  //支持js
		webView.getSettings().setSupportZoom(true);  //设置可以支持缩放
		webView.getSettings().setBuiltInZoomControls(true);  //设置出现缩放工具
		// Must be set before loadUrl so progress from the first load reaches the bar.
		webView.setWebChromeClient(new ProgressChromeClient());
		
		webView.loadUrl("file:///android_asset/add_agree.html");
	}
	
	public void finish(View view) {
		ActivityStack.getInstance().popActivities(1);
	}
	
	private void initData() {
		
	}
	
	/**
	 * 更新WebView加载进度条
	 */
	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			// At 100 the bar is hidden; it is not shown again for later loads.
			if(newProgress == 100){
				progressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
