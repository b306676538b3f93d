/*
 * Message center screen. It shows the title of the first banner item in the second message row,
 * and two click handlers open the message detail screens.
 */
package com.lorbelix.bike.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.modelold.AppData;
import com.lorbelix.bike.util.Constants;

public class MsgActivity extends BaseActivity {

    public final String TAG = "MsgActivity";
    public TextView lastMsg,lastMsg2,lastMsgTime,lastMsgTime2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        init();
    }

    private void init() {
        setTitle(getString(R.string.my_msg),"");
        lastMsg = findViewById(R.id.msg_lastMsg);
        lastMsgTime = findViewById(R.id.msg_lastMsgTime);
        lastMsg2 = findViewById(R.id.msg_lastMsg2);
        lastMsgTime2 = findViewById(R.id.msg_lastMsgTime2);

        // Only the second row is filled, and only when banner items exist; otherwise it stays as
        // inflated.
        if(Constants.bannerItems!=null && Constants.bannerItems.size()>0) {
            AppData.BannerItem bannerItem = Constants.bannerItems.get(0);
            lastMsg2.setText(bannerItem.getTitle());
        }
    }

    /**
     * Click handler that opens MsgDetailActivity.
     */
    public void operationalMsg(View view){
        Intent intent = new Intent(this,MsgDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Click handler that opens ActiveMsgActivity.
     */
    public void activeMsg(View view){
        Intent intent = new Intent(this,ActiveMsgActivity.class);
        startActivity(intent);
    }
}
