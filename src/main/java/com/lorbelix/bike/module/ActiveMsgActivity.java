/*
 * Shows the activity-centre list built from the shared Constants.bannerItems through
 * ActiveMsgAdapter.
 */
package com.lorbelix.bike.module;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.adapter.ActiveMsgAdapter;
import com.lorbelix.bike.util.Constants;

public class ActiveMsgActivity extends BaseActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_active);
        init();
    }

    private void init() {
        setTitle("活动中心", "");

        listView = (ListView) findViewById(R.id.active_msg_listView);
        // If the list is null, the "no items" tip stays visible and no adapter is set. A non-null
        // but empty list still hides the tip.
        if (Constants.bannerItems != null) {
            findViewById(R.id.active_msg_noTip).setVisibility(View.GONE);
            listView.setAdapter(new ActiveMsgAdapter(this, Constants.bannerItems));
        }
    }
}
