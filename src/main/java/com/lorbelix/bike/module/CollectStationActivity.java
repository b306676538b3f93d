/*
 * Shows the user's saved stations and lets a tap remove one. The list is requested through
 * CollectStationBusinessOld, using MainActivity.myLocation as longitude and latitude. Results
 * arrive in getCollectStationSuc, which switches between the list and an empty-state image and
 * text. After a delete succeeds, getCollectDeleteSuc asks for the list again. If no location is
 * known when the screen is created, no request is sent and the progress dialog is never shown.
 */
package com.lorbelix.bike.module;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbelix.bike.R;
import com.lorbelix.bike.adapter.CollectStationListAdapter;
import com.lorbelix.bike.businessold.CollectStationBusinessOld;
import com.lorbelix.bike.interfaces.ICollectStation;
import com.lorbelix.bike.modelold.StationInfo;
import com.lorbelix.bike.util.ToastUtils;

import java.util.ArrayList;

public class CollectStationActivity extends BaseActivity implements ICollectStation, AdapterView.OnItemClickListener {

    private CollectStationListAdapter mAdapter;
    private CollectStationBusinessOld mCollectStationBusinessOld;
    private ListView mListView;
    private ImageView ivNone;
    private TextView Text_none;
    /**
     * The list that item clicks index into and remove rows from; it stays null until a non-empty
     * result arrives.
     */
    private ArrayList<StationInfo.StationItem> mCollectStationItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_station);
        setTitle("收藏的站点", "");
        ivNone = (ImageView)findViewById(R.id.iv_none);
        Text_none = (TextView)findViewById(R.id.Text_none);
        mListView = (ListView)findViewById(R.id.listview_collect_station_list);
        mCollectStationBusinessOld = new CollectStationBusinessOld(this,this);
        if(MainActivity.myLocation != null){
            showProgressDialog();
            // Coordinates are sent as strings made by concatenation, longitude first.
            mCollectStationBusinessOld.getCollectionStationList(MainActivity.myLocation.getLongitude() + "",MainActivity.myLocation.getLatitude() + "");
        }

    }

    @Override
    public void getCollectStationSuc(ArrayList<StationInfo.StationItem> StationItems) {
        dismissProgressDialog();
        // mCollectStationItems is set only for a non-empty result, so an empty reply keeps the
        // previous list for click handling. The adapter is built from the first result and again
        // from each non-empty one, so it shows the list that clicks index.
        if(StationItems.size() > 0){
            hideNoData();
            mCollectStationItems = StationItems;
        }else{
            showNoData();
        }
        if(mAdapter == null || StationItems.size() > 0){
            mAdapter = new CollectStationListAdapter(StationItems,this);
        }
        // The adapter and click listener are set again on every result, which makes the latest
        // non-empty list live.
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(this);
        Log.d(TAG,"mListView.setAdapter(mAdapter);");
    }

    @Override
    public void getCollectDeleteSuc() {
        // Asks for the list again with MainActivity.myLocation, the same source used for the first
        // load, so it must still be set here.
        mCollectStationBusinessOld.getCollectionStationList(MainActivity.myLocation.getLongitude() + "",MainActivity.myLocation.getLatitude() + "");
        mAdapter.notifyDataSetChanged();
        Toast.makeText(this,"删除收藏成功",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    private void showNoData(){
        ivNone.setVisibility(View.VISIBLE);
        Text_none.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }
    private void hideNoData(){
        ivNone.setVisibility(View.GONE);
        Text_none.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 只有类型为1的收藏可删除
        if(mCollectStationItems.get(position).getType() == 1){
            // The row is removed from the local list at once, and the list is fetched again after
            // the server confirms the delete.
            mCollectStationBusinessOld.deleteCollectStation(mCollectStationItems.get(position).getBranch_id());
            mCollectStationItems.remove(position);
            mAdapter.notifyDataSetChanged();
        }
        // Shows the tapped position as a toast for every tap, whether or not a delete was sent.
        ToastUtils.showToastShort(position + "");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
