/*
 * Shows the user's trade history as a paged list with pull-to-refresh. queryList fetches page 1 at
 * start and on every refresh. Scrolling to the last row fetches the next page while fewer rows are
 * loaded than the server's total. The isRefreshing flag allows only one request at a time: it is
 * set before each request and cleared in dismissLoading, which also hides the footer and the
 * refresh spinner. loadList appends to or replaces tradeList, which the adapter shares by
 * reference, and loadFailed rolls pageNum back.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.business.WalletDetailBusiness;
import com.lorbelix.bike.interfaces.IWalletDetailView;
import com.lorbelix.bike.model.TradeItem;
import com.lorbelix.bike.util.DateUtils;
import com.lorbelix.bike.util.StringUtils;

import java.util.ArrayList;

public class WalletDetailActivity extends BaseActivity implements IWalletDetailView {


    private String TAG = "WalletDetailActivity";

    private WalletDetailBusiness walletDetailBusiness;

    private ListView listView;

    TextView Text_none;

    ImageView ivNone;

    /**
     * The adapter holds this same list object, so it is changed in place and then
     * notifyDataSetChanged is called; it is never replaced.
     */
    ArrayList<TradeItem> tradeList = new ArrayList<>();

    private WalletDetailAdapter adapter;

    private View loadMore;

    private final int PAGE_SIZE = 10;

    private int pageNum = 1;

    /**
     * Stays 0 until the first response that carries a total, so the scroll check cannot request
     * page 2 before then.
     */
    private int total = 0;

    /**
     * Set before every request and cleared only in dismissLoading, so pulls and scrolls made while
     * a request is running are dropped.
     */
    private boolean isRefreshing = false;

    private SwipeRefreshLayout refreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        walletDetailBusiness = new WalletDetailBusiness(WalletDetailActivity.this, this);
        init();
    }

    private void init() {
        setTitle(getString(R.string.my_wallet_detail), "");
        ivNone = (ImageView) findViewById(R.id.iv_none);
        Text_none = (TextView) findViewById(R.id.Text_none);
        listView = (ListView) findViewById(R.id.wallet_detail_listView);
        loadMore = findViewById(R.id.wallet_detail_loadMore);
        refreshView = (SwipeRefreshLayout) findViewById(R.id.wallet_detail_refreshView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row is the last loaded row. For example, first 5
                // plus 5 visible equals 10 loaded with a total of 23, so page 2 is requested.
                // onScroll fires repeatedly, and loadMore's flag check turns the repeats into a
                // single request.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount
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

    /**
     * Resetting pageNum to 1 is what makes loadList clear the old rows when the new page arrives.
     */
    private void queryList() {
        if (!isRefreshing) {
            isRefreshing = true;
            pageNum = 1;
            walletDetailBusiness
                    .getTradeList(PAGE_SIZE, pageNum);
        }
    }

    private void loadMore() {
        if (!isRefreshing) {
            isRefreshing = true;
            // pageNum is raised before the request, and loadFailed rolls it back if the request
            // fails.
            ++pageNum;
            loadMore.setVisibility(View.VISIBLE);
            walletDetailBusiness
                    .getTradeList(PAGE_SIZE, pageNum);
        }
    }

    @Override
    public void loadList(ArrayList<TradeItem> tradeItems, String total) {

        // A null list leaves the rows as they are but still switches between the list and the
        // empty view. A blank total keeps the previous value, and non-numeric text makes parseInt
        // throw.
        if (tradeItems != null) {
            if (StringUtils.isNotBlank(total)) {
                this.total = Integer.parseInt(total);
            }
            // The first successful load creates the adapter. Later loads clear the list first only
            // for page 1, so refreshes replace the rows and further pages append.
            if (adapter == null) {
                tradeList.addAll(tradeItems);
                adapter = new WalletDetailAdapter(this, tradeList);
                listView.setAdapter(adapter);
            } else {
                if (pageNum == 1) {
                    tradeList.clear();
                }
                tradeList.addAll(tradeItems);
                adapter.notifyDataSetChanged();
            }
        }
        if (tradeList.size() > 0) {
            hideNoData();
        } else {
            showNoData();
        }
    }

    @Override
    public void loadFailed(String msg) {
        // Undoes loadMore's increment so the next scroll asks for the same page again; page 1 is
        // never lowered.
        if (pageNum > 1) {
            pageNum--;
        }
    }

    private void showNoData() {
        ivNone.setVisibility(View.VISIBLE);
        Text_none.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void hideNoData() {
        ivNone.setVisibility(View.GONE);
        Text_none.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    class WalletDetailAdapter extends BaseAdapter {

        private ArrayList<TradeItem> list;

        private LayoutInflater inflater;

        private Context context;

        public WalletDetailAdapter(Context context, ArrayList<TradeItem> data) {
            this.context = context;
            this.list = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows reuse the ViewHolder stored in the tag and skip the inflate and lookups.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_trade, null);
                holder.time = (TextView) convertView
                        .findViewById(R.id.trade_item_time);
                holder.date = (TextView) convertView
                        .findViewById(R.id.trade_item_date);
                holder.type = (TextView) convertView
                        .findViewById(R.id.trade_item_type);
                holder.balance = (TextView) convertView
                        .findViewById(R.id.trade_item_balance);
                holder.amount = (TextView) convertView
                        .findViewById(R.id.trade_item_amount);
                holder.line = convertView.findViewById(R.id.trade_item_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TradeItem item = list.get(position);
            holder.time.setText(DateUtils.getHHmmss(item.getTradeDate()));
            holder.date.setText(DateUtils.getYYYYMMDD(item.getTradeDate()));
            String balance = item.getPayMode();
            String tradeType = item.getTradeType();
            String amount = "-";
            // Pay-mode codes "1" and "4" share one label and "2" and "3" get their own. An
            // unmatched non-blank code is shown as it is, and a blank value or the literal "null"
            // falls back to the other-payment label.
            if ("1".equals(balance) || "4".equals(balance)) {
                balance = "银联支付";
            } else if ("2".equals(balance)) {
                balance = "微信支付";
            } else if ("3".equals(balance)) {
                balance = "支付宝支付";
            }
            if (StringUtils.isBlank(balance)||"null".equals(balance)){
                balance = "其它支付";
            }
            String tradeAmount = item.getTradeAmount();
            // Trade types "2" and "3" keep the "-" sign and override the payment label. Types "1"
            // and "4", and any other code, get "+", with unknown codes shown raw.
            if ("1".equals(tradeType)) {
                tradeType = "充值";
                amount = "+";
            } else if ("2".equals(tradeType)) {
                tradeType = "消费";
                balance = "租车扣款";
            } else if ("3".equals(tradeType)) {
                tradeType = "退押金";
                balance = "押金退还";
            } else {
                if ("4".equals(tradeType)) {
                    tradeType = "押金充值";
                }
                amount = "+";
            }
            holder.balance.setText(balance);
            // The amount in cents becomes yuan through division by 100.0 and Double's default
            // text, so "1550" of type "2" reads "-15.5元" and "100" of type "1" reads "+1.0元". A
            // blank amount is shown as it is.
            if (StringUtils.isNotBlank(tradeAmount)) {
                tradeAmount = amount
                        + Double.parseDouble(tradeAmount) / 100.0
                        + "元";
            }
            holder.type.setText(tradeType);
            holder.amount.setText(tradeAmount);

            // The divider is hidden only under the final row; it is reset on every bind because
            // rows are recycled.
            if ((position + 1) == getCount()) {
                holder.line.setVisibility(View.INVISIBLE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView time, date, type, balance, amount;
            View line;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        walletDetailBusiness.onDestory();
    }

    @Override
    public void dismissLoading() {
        // Clearing the flag lets the next refresh or page load run. The footer is hidden only if
        // it is showing, and the pull spinner is always stopped.
        isRefreshing = false;
        dismissProgressDialog();
        if (loadMore.isShown()) {
            loadMore.setVisibility(View.GONE);
        }

        refreshView.setRefreshing(false);
    }

}
