/*
 * Shows either the privacy policy or the user agreement in a WebView, chosen by the "type" extra.
 * getAPNType classifies the active connection: with no active network the bundled HTML asset is
 * loaded, and otherwise the page comes from the server through Constants.getServerUrl. The title
 * bar text is set to match, and its back area finishes the activity.
 */
package com.lorbelix.bike.module;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.util.Constants;

public class PrivacyActivity extends BaseActivity {
    private WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // Runtime permission requests exist only from API 23, so older devices skip them.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions();
        }
        String type = getIntent().getStringExtra("type");
        web = (WebView) findViewById(R.id.privacy_web);
        TextView title = (TextView) findViewById(R.id.titlebar_title);
        Log.d("PrivacyActivity", "onCreate: " + getAPNType(PrivacyActivity.this));
        // A switch on a String throws when the extra is absent, so callers must pass "type". Any
        // value other than the two cases loads nothing and leaves the title unchanged.
        switch (type) {
            case "Privacy":
                // Code 0 covers both no active network and any network type other than Wi-Fi or
                // mobile, so those cases use the offline asset.
                if (getAPNType(PrivacyActivity.this) == 0) {
                    web.loadUrl("file:///android_asset/privacy.html");
                } else {
                    web.loadUrl(Constants.getServerUrl("http://203.0.113.10:7994/BikeAppService//app/html2.0/privacy_policy.html"));
                }
                title.setText("隐私政策");
                break;
            case "Agreement":
                if (getAPNType(PrivacyActivity.this) == 0) {
                    web.loadUrl("file:///android_asset/user_agreement.html");
                } else {
                    web.loadUrl(Constants.getServerUrl("http://203.0.113.10:7994/BikeAppService//app/html2.0/user_agreement_off_line.html"));
                }
                title.setText("用户协议");
                break;
        }
        ((RelativeLayout)findViewById(R.id.titlebar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void requestPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    /**
     * Returns 0 for no active network or an unlisted type, 1 for Wi-Fi, 2 for UMTS mobile while
     * not roaming, and 3 for any other mobile connection; for example, a roaming UMTS link gives
     * 3.
     */
    public static int getAPNType(Context context) {
        int netType = 0;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when nothing is connected.
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    && !mTelephony.isNetworkRoaming()) {
                netType = 2;
            } else {
                netType = 3;
            }
        }
        return netType;
    }
}
