/*
 * Lets the user pick a place from typed input and returns its coordinates to the caller. Each text
 * change starts an asynchronous AMap input-tips query, whose answer arrives in onGetInputtips and
 * replaces the suggestion list. Tapping a suggestion or a history entry goes to searchFinish, and
 * so does pressing search when a suggestion is present. searchFinish puts the chosen Tip at the
 * head of a history of at most three entries and saves it through DBManagerOld. It then sets
 * RESULT_OK with "latitude" and "longitude" extras when the tip has a point, and finishes.
 */
package com.lorbelix.bike.module;

import android.content.Intent;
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
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lorbelix.bike.R;
import com.lorbelix.bike.adapter.SearchListAdapter;
import com.lorbelix.bike.adapter.SearchTipListAdapter;
import com.lorbelix.bike.util.DBManagerOld;
import com.lorbelix.bike.util.Logs;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页
 * 
 */
public class SearchActivity extends BaseActivity implements TextWatcher,
		Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener {

	private final String TAG = "SearchActivity";

	private final int PAGE_SIZE = 10;
	private int pageNum = 0;// 第几页开始搜索

	private LinearLayout hisContent;
	private ListView hisListView;
	private AutoCompleteTextView search;
	private ListView listView;
	private TextView location;
	private PoiSearch poiSearch;
	/**
	 * Only compared against in onPoiSearched, where results whose query differs from this field
	 * are dropped.
	 */
	private PoiSearch.Query query;

	/**
	 * Holds the latest suggestions and stays null until the first successful tips response.
	 */
	private List<Tip> tipList = null;
	/**
	 * Loaded from DBManagerOld in init and rewritten by searchFinish before it is saved back.
	 */
	private List<Tip> hisList = null;
	private DBManagerOld db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		init();
	}

	private void init() {
		hisContent = (LinearLayout) findViewById(R.id.search_hisContent);
		hisListView = (ListView) findViewById(R.id.search_hisListView);
		search = (AutoCompleteTextView) findViewById(R.id.search_key);
		listView = (ListView) findViewById(R.id.search_listView);
		location = (TextView) findViewById(R.id.search_location);

		search.addTextChangedListener(this);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL covers the Enter key on hardware keyboards. Returning false lets the
				// editor run its default handling as well.
				if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL){
					search();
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
		// Without extras the location row is hidden. With extras but a blank "location", the row
		// stays visible with its layout text.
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
		// Hides the history list and clear button when history is empty, yet the adapter is still
		// set below.
		if (hisList == null || hisList.size() == 0) {
			hisListView.setVisibility(View.GONE);
			findViewById(R.id.search_clear).setVisibility(View.GONE);
		}
		hisListView.setAdapter(new SearchTipListAdapter(SearchActivity.this,
				hisList));
	}

	/**
	 * 清空选单历史
	 * 
	 * @param view
	 */
	public void clearHistory(View view) {
		// Empties the in-memory list first so the adapter shows nothing, then clears the stored
		// history.
		hisList.clear();
		hisListView.setAdapter(new SearchTipListAdapter(SearchActivity.this,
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

		closeSoftInput();

		// search sends no query of its own. It takes the first current suggestion, and when none
		// has arrived yet it only closes the keyboard.
		if (tipList != null && tipList.size() > 0) {
			searchFinish(tipList.get(0));
			return;
		}
	}

	/**
	 * 搜索结束(选中选项)
	 */
	@SuppressWarnings("deprecation")
	private void searchFinish(Tip tip) {
		// 只保存3条历史
		if (hisList.size() >= 3) {
			// The trim runs before the duplicate check. From history [A,B,C], choosing B drops C,
			// then moves B, giving [B,A]. Choosing a new D gives [D,A,B].
			hisList.remove(hisList.size() - 1);
		}
		// Tip equality decides whether the entry is moved rather than duplicated; the chosen tip
		// is put first, so the last of three is the oldest.
		if (hisList.contains(tip)) {
			hisList.remove(tip);
		}
		hisList.add(0, tip);

		LatLonPoint point = tip.getPoint();

		Intent intent = new Intent();
		// A tip without a point still returns RESULT_OK, just without the coordinate extras.
		if (point != null) {
			intent.putExtra("latitude", point.getLatitude());
			intent.putExtra("longitude", point.getLongitude());
		}
		setResult(RESULT_OK, intent);

		// History is saved before finish, so the next opening of this screen reads the new order.
		db.saveSearchHistory(hisList);

		finish();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Blank or whitespace-only input sends no request and leaves the last suggestions on
		// screen.
		String key = s.toString().trim();
		if (StringUtils.isNotBlank(key)) {
			InputtipsQuery inputquery = new InputtipsQuery(key, "");
			Inputtips inputTips = new Inputtips(this, inputquery);
			inputTips.setInputtipsListener(this);
			inputTips.requestInputtipsAsyn();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * 获取提示
	 */
	@Override
	public void onGetInputtips(List<Tip> tips, int rCode) {
		// Only the AMap success code 1000 updates the list, and the first success also hides the
		// history block.
		if (rCode == 1000) {
			if (hisContent.isShown()) {
				hisContent.setVisibility(View.GONE);
			}
			tipList = tips;
			// A null tip list is still stored, so search() finds no first tip, while the previous
			// adapter stays on screen.
			if (tips != null)
				listView.setAdapter(new SearchTipListAdapter(
						SearchActivity.this, tipList));
		} else {
			Logs.i(TAG, "get input error : " + rCode);
		}
	}

	/**
	 * POI 详细搜索监听
	 */
	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}

	/**
	 * POI 列表监听
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		dismissProgressDialog();

		// The dialog is dismissed on every response, including failures.
		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) {
				if (result.getQuery().equals(query)) {
					ArrayList<PoiItem> pois = result.getPois();
					if (pois != null && pois.size() > 0) {
						listView.setAdapter(new SearchListAdapter(this, pois));
					}
				}
			}
		}
	}

	/**
	 * 查询监听
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Both lists share this listener, so the items each adapter returns must be Tip
			// instances for this cast.
			Tip tip = (Tip) parent.getItemAtPosition(position);
			Logs.d("sql", tip.toString());
			searchFinish(tip);
		}

	};

}
