/*
 * Reuses the parent's web view to show the server's contact page, sending the address through the
 * server-address rewrite before loading.
 */
package com.lorbelix.bike.module;

import android.os.Bundle;

import com.lorbelix.bike.util.Constants;

/**
 * 联系我们：服务端的联系方式页面
 */
public class ContactUsActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("联系我们", "");
        // With no type extra the parent's onCreate finds no matching row and loads nothing, so
        // this is the only page load.
        webView.loadUrl(Constants.getServerUrl(HTML_BASE + "contact_us.html"));
    }
}
