/*
 * Base screen for server web pages. It sets up a JavaScript-enabled web view. When the intent's
 * type extra matches a table row, it sets that row's title and loads the row's page under
 * HTML_BASE through the server-address rewrite. Subclasses call this onCreate first and then use
 * the protected webView. The back key steps through page history before leaving the screen.
 */
package com.lorbelix.bike.module;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorbelix.bike.R;
import com.lorbelix.bike.util.Constants;

/**
 * 说明页面：按 type 打开服务端的页面
 * 1 设置  2 用户指南  3 计费规则  4 使用帮助  5 用户协议  6 红包攻略  7 红包问答
 */
public class WebViewActivity extends BaseActivity {

    /** 服务端页面目录 */
    public static final String HTML_BASE = "http://bike-api.example:7994/BikeAppService/app/html2.0/";

    /**
     * Each row is {type, title, file name}, and the first row whose type equals the extra is used.
     * An unknown or missing type loads nothing and leaves the title unset.
     */
    private static final String[][] PAGES = {
            {"1", "设置", "setting.html"},
            {"2", "用户指南", "guide.html"},
            {"3", "计费规则", "rule.html"},
            {"4", "使用帮助", "help.html"},
            {"5", "用户协议", "user_agreement.html"},
            {"6", "红包攻略", "bonus_raiders.html"},
            {"7", "红包问答", "bonus_qa.html"},
    };

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.webview_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this web view instead of passing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        String type = getIntent().getStringExtra("type");
        for (String[] page : PAGES) {
            if (page[0].equals(type)) {
                setTitle(page[1], "");
                webView.loadUrl(Constants.getServerUrl(HTML_BASE + page[2]));
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's own history, and leaves the screen only when there is
        // nothing to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
