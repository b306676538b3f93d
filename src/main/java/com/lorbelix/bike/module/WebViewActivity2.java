/*
 * Opens the url extra in the parent's web view and keeps the screen title in step with the loaded
 * page's title.
 */
package com.lorbelix.bike.module;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lorbelix.bike.util.StringUtils;

/**
 * 活动页面：打开 url 指向的页面，标题取页面标题
 */
public class WebViewActivity2 extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title, "");
            }
        });
        // The parent onCreate has already run, so a blank url leaves the view with nothing loaded.
        String url = getIntent().getStringExtra("url");
        if (StringUtils.isNotBlank(url)) {
            webView.loadUrl(url);
        }
    }
}
