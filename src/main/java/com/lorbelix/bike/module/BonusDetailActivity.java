/*
 * Lists red envelope transactions page by page, fetched through WalletDetailBusiness, which
 * answers through IWalletDetailView. queryList reloads page 1 when the screen starts and on
 * pull-to-refresh. Scrolling to the bottom calls loadMore for the next page while fewer rows are
 * shown than the count the server reported. isRefreshing allows one request at a time and is
 * cleared in dismissLoading. loadList replaces the rows for page 1 and appends them for later
 * pages, and the adapter draws from the shared tradeList.
 */
package com.lorbelix.bike.module;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.business.WalletDetailBusiness;
import com.lorbelix.bike.interfaces.IWalletDetailView;
import com.lorbelix.bike.model.TradeItem;
import com.lorbelix.bike.util.DateUtils;
import com.lorbelix.bike.util.StringUtils;

import java.util.ArrayList;

public class BonusDetailActivity extends BaseActivity implements IWalletDetailView{
	
	private WalletDetailAdapter adapter;
	/**
	 * The adapter is given this same list object, so loadList changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	ArrayList<TradeItem> tradeList = new ArrayList<TradeItem>();
	private ListView listView;
	private View loadMore;
	private SwipeRefreshLayout refreshView;
	private WalletDetailBusiness walletDetailBusiness;
	
	private final int PAGE_SIZE = 10;
	private int pageNum = 1;
	/**
	 * Holds the server's record count and stays 0 until a reply carries one; while it is 0 the
	 * scroll check never loads more.
	 */
	private int total = 0;
	/**
	 * Set by queryList and loadMore before they send a request, and cleared in dismissLoading.
	 */
	private boolean isRefreshing = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_detail);
		walletDetailBusiness = new WalletDetailBusiness(this, this);
		init();
	}
	
	private void init(){
		setTitle("红包明细", "");
		listView = (ListView)findViewById(R.id.wallet_detail_listView);
		loadMore = findViewById(R.id.wallet_detail_loadMore);
		refreshView = (SwipeRefreshLayout)findViewById(R.id.wallet_detail_refreshView);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible. For example, with 10 rows shown and total
				// 25, it loads page 2. onScroll repeats during a scroll, and isRefreshing keeps
				// extra requests out.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& visibleItemCount > 0 && totalItemCount < total) {
					loadMore();
				}
			}
		});
		refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				queryList();
			}
		});
		queryList();
	}
	
	private void queryList(){
		if(!isRefreshing){
			isRefreshing = true;
			// Resetting to page 1 makes loadList clear the old rows instead of appending to them.
			pageNum = 1;
			walletDetailBusiness.getBonusList(PAGE_SIZE, pageNum);
		}
	}
	
	private void loadMore(){
		if(!isRefreshing){
			isRefreshing = true;
			// pageNum is raised before the request. If the request fails loadFailed rolls it back, so
			// the next scroll asks for the same page again.
			pageNum++;
			loadMore.setVisibility(View.VISIBLE);
			walletDetailBusiness.getBonusList(PAGE_SIZE, pageNum);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		walletDetailBusiness.onDestory();
	}

	@Override
	public void dismissLoading() {
		isRefreshing = false;
		dismissProgressDialog();
		// Hides the footer only if loadMore showed it, so one method can end both kinds of
		// request.
		if(loadMore.isShown()){
			loadMore.setVisibility(View.GONE);
		}
		// Stops the pull-to-refresh spinner whichever request just ended.
		refreshView.setRefreshing(false);
	}

	@Override
	public void loadList(ArrayList<TradeItem> list,String count) {
		if(list!=null){
			if(StringUtils.isNotBlank(count)){
				total = Integer.parseInt(count);
			}
			// The first reply builds the adapter over tradeList, and later replies reuse it.
			if(adapter==null){
				tradeList.addAll(list);
				adapter = new WalletDetailAdapter(BonusDetailActivity.this, tradeList);
				listView.setAdapter(adapter);
			}else{
				// On a page-1 reply (a refresh) the list is replaced, and on any other page it
				// grows.
				if(pageNum==1)
					tradeList.clear();
				tradeList.addAll(list);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void loadFailed(String msg) {
		// Page 1 is never lowered, so after a failed refresh the next refresh asks for page 1
		// again.
		if(pageNum > 1)
			pageNum--;
	}
	
	/**
	 * 红包明细列表适配器
	 *
	 */
	class WalletDetailAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;
		private ArrayList<TradeItem> list;
		
		public WalletDetailAdapter(Context context,ArrayList<TradeItem> list){
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int pos) {
			return list.get(pos);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View v;
			if(convertView==null){
				holder = new ViewHolder();
				v = inflater.inflate(R.layout.item_trade, null);
				holder.time = (TextView)v.findViewById(R.id.trade_item_time);
				holder.date = (TextView)v.findViewById(R.id.trade_item_date);
				holder.type = (TextView)v.findViewById(R.id.trade_item_type);
				holder.balance = (TextView)v.findViewById(R.id.trade_item_balance);
				holder.amount = (TextView)v.findViewById(R.id.trade_item_amount);
				holder.line = (View)v.findViewById(R.id.trade_item_line);
				v.setTag(holder);
			}else{
				v = convertView;
				holder = (ViewHolder)v.getTag();
			}
			
			TradeItem item = list.get(pos);
			holder.time.setText(DateUtils.getHHmmss(item.getTradeDate()));
			holder.date.setText(DateUtils.getYYYYMMDD(item.getTradeDate()));
			
			String acctType = item.getAcctType();
			String value = "－";
			// Codes "2", "3" and "6" are withdrawals and keep the full-width minus. "0" is an
			// incoming envelope, labelled with the account number. Any other code gets an ASCII
			// plus and shows its raw code as the label.
			if("2".equals(acctType)){
				acctType = "提现至微信";
			}else if("3".equals(acctType)){
				acctType = "提现至支付宝";
			}else if("6".equals(acctType)){
				acctType = "提现至银行";
			}else if("0".equals(acctType)){
				value = "＋";
				acctType = item.getAcctNo()+"的红包";
			}else{
				value = "+";
			}
			String fail = "";
			// A fetch result of "0" adds a failure mark after the type label.
			if("0".equals(item.getFetchResult())){
				fail = "(失败)";
			}
			String amount = item.getTradeAmount();
			if(StringUtils.isNotBlank(amount)){
				// Divides by 100 and uses Double's default text, so code "2" with amount "1250" is
				// shown as "－12.5元".
				amount = value+(Double.parseDouble(amount)/100)+"元";
			}
			// The balance column is always hidden on this screen.
			holder.balance.setVisibility(View.GONE);
			holder.type.setText(acctType+fail);
			holder.amount.setText(amount);
			// The last row hides its divider. Both branches set visibility because recycled views
			// keep the state of their previous row.
			if(pos+1 == getCount()){
				holder.line.setVisibility(View.INVISIBLE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}
			return v;
		}
		
		
		class ViewHolder {
			TextView time;
			TextView date;
			TextView type;
			TextView balance;
			TextView amount;
			View line;
		}
	}
}
