/*
 * Lists the user's coupons page by page through CouponBusinessOld, which answers in loadList,
 * loadFail and dismissLoading. queryList loads page 1 when the screen starts and on
 * pull-to-refresh. Scrolling to the bottom calls loadMore while fewer coupons are held than the
 * server's count. isRefreshing allows one request at a time and is cleared only in dismissLoading.
 * A page-1 reply replaces tripList and builds a new adapter, and later pages append to the list.
 * Tapping a row sends that coupon as JSON to TripDetailActivity.
 */
package com.lorbelix.bike.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.businessold.CouponBusinessOld;
import com.lorbelix.bike.interfaces.ICouponView;
import com.lorbelix.bike.model.Coupon;
import com.lorbelix.bike.model.CouponInfo;
import com.lorbelix.bike.modelold.TripItemOld;
import com.lorbelix.bike.util.ObjUtils;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CouponActivity extends BaseActivity implements ICouponView{

    /**
     * The list the adapter draws from; replies change it in place.
     */
    private ArrayList<Coupon> tripList = new ArrayList<Coupon>();
    private CouponAdataper adapter;
    private CouponBusinessOld couponBusinessOld;

    private ListView listView;
    private View loadMoreView;
    private SwipeRefreshLayout refreshView;

    private final int PAGE_SIZE = 10;
    private int pageNum = 1;
    /**
     * Set from info.getCount after each reply. It is 0 before the first reply or when the count
     * does not parse, and while it is 0 no further pages load.
     */
    private int total = 0;
    private boolean isRefreshing = false;
    /**
     * One format is shared by every row. It is built in init before any row is drawn and shows one
     * decimal place.
     */
    private DecimalFormat decimalFormat;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        couponBusinessOld = new CouponBusinessOld(this, this);
        init();
    }

    private void init() {
        setTitle("我的优惠券", "");
        if(decimalFormat == null){
            decimalFormat = new DecimalFormat("######0.0");
        }
        refreshView = (SwipeRefreshLayout) findViewById(R.id.trip_refreshView);
        listView = (ListView) findViewById(R.id.trip_listView);
        loadMoreView = findViewById(R.id.trip_loadmore);
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryList();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // getItemAtPosition returns the adapter's getItem, which is the Coupon at that
                // index in tripList.
                Coupon item = (Coupon) parent.getItemAtPosition(position);
                Intent intent = new Intent(CouponActivity.this,
                        TripDetailActivity.class);
                // The whole coupon is sent as a JSON string under the "item" extra.
                intent.putExtra("item", ObjUtils.Obj2Json(item));
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Also needs tripList to be non-empty. For example, with 10 coupons held and total
                // 23, page 2 loads, and once 23 are held paging stops.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && visibleItemCount > 0 && tripList.size() > 0 && tripList.size() < total) {
                    loadMore();
                }
            }
        });
        queryList();
    }

    @Override
    public void dismissLoading() {
        isRefreshing = false;
        refreshView.setRefreshing(false);
        if (loadMoreView.isShown()) {
            loadMoreView.setVisibility(View.GONE);
        }
        dismissProgressDialog();
    }

    @Override
    public void loadList(CouponInfo info) {
        // Hides the dialog and the footer itself but leaves isRefreshing for dismissLoading to
        // clear.
        dismissProgressDialog();
        if (loadMoreView.isShown()) {
            loadMoreView.setVisibility(View.GONE);
        }
        if (info != null) {
            // A page-1 reply, from the start or from a refresh, replaces the rows and sets a new
            // adapter.
            if (pageNum == 1) {
                tripList.clear();
                tripList.addAll(info.getRows());
                adapter = new CouponAdataper(this, tripList);
                listView.setAdapter(adapter);
            } else {
                // An adapter is missing on a later page only if page 1 never produced one; in that
                // case the rows are still appended.
                if (adapter == null) {
                    tripList.addAll(info.getRows());
                    adapter = new CouponAdataper(this, tripList);
                    listView.setAdapter(adapter);
                } else {
                    tripList.addAll(info.getRows());
                    adapter.notifyDataSetChanged();
                }
            }
            try {
                // total is updated after the rows are added. A count that fails to parse sets it
                // to 0, which stops paging.
                total = Integer.parseInt(info.getCount());
            } catch (Exception e) {
                total = 0;
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadFail(String msg) {
        dismissProgressDialog();
        if (loadMoreView.isShown()) {
            loadMoreView.setVisibility(View.GONE);
        }
        if (pageNum > 1) {
            pageNum--;
        }
        ToastUtils.showToastLong(msg);
    }

    public void queryList() {
        if (!isRefreshing) {
            isRefreshing = true;
            // Resetting to page 1 makes loadList replace the rows instead of appending.
            pageNum = 1;
            couponBusinessOld.getCouponList(PAGE_SIZE, pageNum);
        }
    }

    /**
     * pageNum is raised before the request and loadFail rolls it back on failure.
     */
    public void loadMore() {
        if (!isRefreshing) {
            isRefreshing = true;
            loadMoreView.setVisibility(View.VISIBLE);
            pageNum++;
            couponBusinessOld.getCouponList(PAGE_SIZE, pageNum);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        couponBusinessOld.onDestory();
    }

    class CouponAdataper extends BaseAdapter{
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<Coupon> list;

        public CouponAdataper(Context context, ArrayList<Coupon> list) {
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
            if (convertView == null) {
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.item_coupon, null);
                holder.time = (TextView) v
                        .findViewById(R.id.coupon_time);
                holder.title = (TextView) v
                        .findViewById(R.id.coupon_title);
                holder.content = (TextView) v
                        .findViewById(R.id.coupon_content);
                holder.value = (TextView) v
                        .findViewById(R.id.coupon_value);
                holder.desc = (TextView)v.findViewById(R.id.coupon_desc);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }

            Coupon c = list.get(pos);
            // The validity text is shown exactly as the coupon holds it.
            holder.time.setText(c.getValidity());
            String amount = c.getAmount();
            // A blank amount skips setting the value view, and a non-numeric one is only logged.
            if(StringUtils.isNotBlank(amount)){
                try {
                    double d = Double.parseDouble(amount);
                    // Divided by 100 and shown with one decimal, so "550" is shown as 5.5 and
                    // "1234" as 12.3.
                    holder.value.setText(decimalFormat.format(d/100));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            holder.title.setText(c.getTitle());
            holder.content.setText(c.getContent());
            return v;
        }

        class ViewHolder {
            TextView time;
            TextView title;
            TextView content;
            TextView value;
            TextView desc;
        }
    }
}
