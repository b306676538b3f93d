/*
 * Searches stations near the user's last known position rather than general places. Typing
 * non-blank text or pressing search sends the key, together with MainActivity.myLocation, to
 * MainBusinessOld.searchStationV2. The answer comes back through the IMainView callback
 * loadStation, which turns each station into a Tip and lists them. Picking a suggestion or a
 * history entry runs searchFinish, which keeps at most three history entries, saves them, returns
 * the tip's coordinates with RESULT_OK and finishes. The other IMainView callbacks have empty
 * bodies here.
 */
package com.lorbelix.bike.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.lorbelix.bike.R;
import com.lorbelix.bike.adapter.SearchTipListAdapter;
import com.lorbelix.bike.businessold.MainBusinessOld;
import com.lorbelix.bike.interfaces.IMainView;
import com.lorbelix.bike.modelold.BikesInfo;
import com.lorbelix.bike.modelold.StationInfo;
import com.lorbelix.bike.util.DBManagerOld;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页(新)
 */
public class SearchActivityV1 extends BaseActivity implements TextWatcher, IMainView {

	private final String TAG = "SearchActivity";

	private final int PAGE_SIZE = 10;
	private int pageNum = 0;// 第几页开始搜索

	private LinearLayout hisContent;
	private ListView hisListView;
	private AutoCompleteTextView search;
	private ListView listView;
	private TextView location;

	private List<Tip> tipList = null;
	private List<Tip> hisList = null;
	private DBManagerOld db;
	private MainBusinessOld mainBusinessOld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		init();
	}

	private void init() {
		// This activity is passed as both context and IMainView, so station results come back to
		// loadStation.
		mainBusinessOld = new MainBusinessOld(this, this);
		hisContent = (LinearLayout) findViewById(R.id.search_hisContent);
		hisListView = (ListView) findViewById(R.id.search_hisListView);
		search = (AutoCompleteTextView) findViewById(R.id.search_key);
		listView = (ListView) findViewById(R.id.search_listView);
		location = (TextView) findViewById(R.id.search_location);

		search.addTextChangedListener(this);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL){
					search();
					// Only this path closes the keyboard, and it does so after the request is
					// sent.
					closeSoftInput();
				}
				return false;
			}
		});
		search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				search();
			}
		});
		listView.setOnItemClickListener(itemClickListener);
		hisListView.setOnItemClickListener(itemClickListener);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String loc = bundle.getString("location");
			if (StringUtils.isNotBlank(loc))
				location.setText(loc);
		} else {
			findViewById(R.id.search_locationContent)
					.setVisibility(View.GONE);
		}
		db = new DBManagerOld(this);
		hisList = db.getHistoryList();
		if (hisList == null || hisList.size() == 0) {
			hisListView.setVisibility(View.GONE);
			findViewById(R.id.search_clear).setVisibility(View.GONE);
		}
		hisListView.setAdapter(new SearchTipListAdapter(SearchActivityV1.this,
				hisList));
	}

	/**
	 * 清空选单历史
	 * 
	 * @param view
	 */
	public void clearHistory(View view) {
		hisList.clear();
		hisListView.setAdapter(new SearchTipListAdapter(SearchActivityV1.this,
				hisList));
		db.clearHistory();
	}

	/**
	 * 开始搜索
	 */
	private void search() {
		String key = search.getText().toString().trim();
		if (StringUtils.isBlank(key)) {
			ToastUtils.showToastShort(getString(R.string.input_key));
			return;
		}
		// The location comes from MainActivity's static field. When it is missing, the user gets a
		// long toast and no request is sent.
		if(MainActivity.myLocation == null){
			ToastUtils.showToastLong("定位失败,请到首页重新定位");
			return;
		}
		double longitude = MainActivity.myLocation.getLongitude();
		double latitude = MainActivity.myLocation.getLatitude();
		mainBusinessOld.searchStationV2(latitude, longitude, key);
	}

	/**
	 * 搜索结束(选中选项)
	 */
	@SuppressWarnings("deprecation")
	private void searchFinish(Tip tip) {

		// Here duplicates are removed before the cap. From [A,B,C], choosing B gives [A,C] and
		// then [B,A,C]. A new D drops C and gives [D,A,B].
		if (hisList.contains(tip)) {
			hisList.remove(tip);
		}
		// 只保存3条历史
		if (hisList.size() >= 3) {
			hisList.remove(hisList.size() - 1);
		}

		hisList.add(0, tip);

		LatLonPoint point = tip.getPoint();

		Intent intent = new Intent();
		if (point != null) {
			intent.putExtra("latitude", point.getLatitude());
			intent.putExtra("longitude", point.getLongitude());
		}
		// Without a point, the result carries no coordinate extras.
		setResult(RESULT_OK, intent);

		db.saveSearchHistory(hisList);

		finish();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String key = s.toString().trim();
		// Each non-blank change sends a new station request. The blank-key toast in search() can
		// therefore come only from the editor action or the dropdown click.
		if (StringUtils.isNotBlank(key)) {
			search();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void loadStation(ArrayList<StationInfo.StationItem> stations) {
		// The list is rebuilt on each response, replacing earlier results.
		tipList = new ArrayList<Tip>();
		for(StationInfo.StationItem station : stations){
			Tip tip =  new Tip();
			tip.setAddress(station.getAddress());
			tip.setName(station.getBranch_name());
			// The latitude and longitude strings go through Double.valueOf, which throws
			// NumberFormatException on non-numeric text.
			tip.setPostion(new LatLonPoint(Double.valueOf(station.getLatitude()), Double.valueOf(station.getLongitude())));
			// Every converted tip gets the same fixed adcode, and its district is set to the
			// station address.
			tip.setAdcode("771");
			tip.setDistrict(station.getAddress());
			tipList.add(tip);
		}
		if (tipList != null)
			listView.setAdapter(new SearchTipListAdapter(
					SearchActivityV1.this, tipList));
		// The history block is hidden whenever results arrive, even when the list is empty.
		hisContent.setVisibility(View.GONE);
	}

	/**
	 * 查询监听
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// History entries and station results both hold Tip objects, so one listener serves
			// both lists.
			Tip tip = (Tip) parent.getItemAtPosition(position);
			searchFinish(tip);
		}

	};

	@Override
	public void dismissLoading() {
	}

	@Override
	public void loadBike(ArrayList<BikesInfo.BikeItem> bikes) {
	}

	@Override
	public void showBike(Bitmap icon) {
	}

	@Override
	public void unlockingBike() {
	}


}
