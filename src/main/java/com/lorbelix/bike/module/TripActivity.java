/*
 * Shows ride history: a monthly distance and duration summary, and a list loaded ten rows per
 * page. Swipe-to-refresh reloads page one, and scrolling to the bottom fetches the next page. The
 * trip business answers through the ITripView callbacks: loadList replaces or appends rows,
 * loadMonthData fills the summary, loadFail reports errors, and dismissLoading ends a pending
 * request. The isRefreshing flag allows one list request at a time. pageNum tracks the page last
 * requested so a failed page can be retried.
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
import com.lorbelix.bike.businessold.TripBusinessOld;
import com.lorbelix.bike.interfaces.ITripView;
import com.lorbelix.bike.modelold.TripInfoOld;
import com.lorbelix.bike.modelold.TripItemOld;
import com.lorbelix.bike.util.ObjUtils;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 我的行程：本月骑行汇总和分页的行程列表，点击进入行程详情
 */
public class TripActivity extends BaseActivity implements ITripView {

    /**
     * The adapter shares this same list object, so rows added here appear after
     * notifyDataSetChanged.
     */
    private ArrayList<TripItemOld> tripList = new ArrayList<TripItemOld>();
    private TripAdapter adapter;
    private TripBusinessOld tripBusinessOld;

    private ListView listView;
    private View loadMoreView;
    private SwipeRefreshLayout refreshView;
    private TextView monthDistance;
    private TextView monthDuration;

    private final int PAGE_SIZE = 10;
    /**
     * Page last requested, starting at 1. loadMore raises it before the request, and loadFail
     * lowers it again if a later page fails.
     */
    private int pageNum = 1;
    /**
     * Total row count reported by the server. Paging stops once the list holds this many rows, and
     * a count of 0 stops paging entirely.
     */
    private int total = 0;
    /**
     * Set when a list request goes out and cleared only in dismissLoading, so refreshes or scrolls
     * during a pending request are ignored.
     */
    private boolean isRefreshing = false;
    private DecimalFormat decimalFormat = new DecimalFormat("######0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip);
        tripBusinessOld = new TripBusinessOld(this, this);
        init();
    }

    private void init() {
        setTitle(getString(R.string.travel), "");
        monthDistance = (TextView) findViewById(R.id.trip_monthDistance);
        monthDuration = (TextView) findViewById(R.id.trip_monthDuration);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TripItemOld item = (TripItemOld) parent.getItemAtPosition(position);
                Intent intent = new Intent(TripActivity.this, TripDetailActivity.class);
                // The detail screen receives the trip as JSON text, not as the object itself.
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
                // Fires when the last row is visible, the list is not empty, and fewer than total
                // rows are loaded. For example, with 10 of 23 rows loaded, page 2 is requested; at
                // 23 of 23 nothing more is fetched. onScroll fires repeatedly, and isRefreshing
                // keeps this to one request.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && visibleItemCount > 0 && tripList.size() > 0 && tripList.size() < total) {
                    loadMore();
                }
            }
        });
        // The dialog covers both the month-total and first-page requests, and it closes on
        // whichever dismissLoading call comes first.
        showProgressDialog();
        tripBusinessOld.getMonthTotal();
        queryList();
    }

    @Override
    public void dismissLoading() {
        isRefreshing = false;
        refreshView.setRefreshing(false);
        loadMoreView.setVisibility(View.GONE);
        dismissProgressDialog();
    }

    @Override
    public void loadList(TripInfoOld info) {
        // A null response leaves the rows and total unchanged.
        if (info == null || info.getRows() == null) {
            return;
        }
        // Page one replaces the old rows, and later pages append to them.
        if (pageNum == 1) {
            tripList.clear();
        }
        tripList.addAll(info.getRows());
        // The adapter is built on the first successful load and reused after that.
        if (adapter == null) {
            adapter = new TripAdapter(this, tripList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        try {
            // A missing or non-numeric count becomes 0, which stops further paging.
            total = Integer.parseInt(info.getCount());
        } catch (Exception e) {
            total = 0;
        }
    }

    /**
     * 本月汇总：业务层传入的是里程（米）和时长（秒）
     */
    @Override
    public void loadMonthData(double distance, double duration) {
        // Distance arrives in meters and duration in seconds. For example, 2345.6 shows as 2.35公里,
        // and 754 seconds shows as 12分钟 because the minutes are truncated.
        monthDistance.setText(decimalFormat.format(distance / 1000) + "公里");
        monthDuration.setText((int) (duration / 60) + "分钟");
    }

    @Override
    public void loadFail(String msg) {
        // Only pages after the first are rolled back, so the next scroll to the bottom asks for
        // the same page again.
        if (pageNum > 1) {
            pageNum--;
        }
        ToastUtils.showToastLong(msg);
    }

    public void queryList() {
        if (!isRefreshing) {
            isRefreshing = true;
            // A refresh always restarts at page one, and loadList then clears the old rows.
            pageNum = 1;
            tripBusinessOld.getTripList(PAGE_SIZE, pageNum);
        }
    }

    public void loadMore() {
        if (!isRefreshing) {
            isRefreshing = true;
            // The footer stays visible until dismissLoading hides it.
            loadMoreView.setVisibility(View.VISIBLE);
            pageNum++;
            tripBusinessOld.getTripList(PAGE_SIZE, pageNum);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tripBusinessOld.onDestory();
    }

    /**
     * Lists the activity's own trip rows, reusing recycled row views and the outer decimalFormat.
     */
    class TripAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<TripItemOld> list;

        TripAdapter(Context context, ArrayList<TripItemOld> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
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
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_trip, parent, false);
            }
            // The route text is empty when the borrow branch is blank; otherwise it shows the
            // borrow and return branches joined by an arrow. Distance is shown in meters as given.
            TripItemOld item = list.get(pos);
            ((TextView) convertView.findViewById(R.id.trip_item_time)).setText(item.getBorrowtime());
            ((TextView) convertView.findViewById(R.id.trip_item_branch)).setText(
                    StringUtils.isBlank(item.getBorrowbranch()) ? "" : item.getBorrowbranch() + " → " + item.getLendbranch());
            ((TextView) convertView.findViewById(R.id.trip_item_distance)).setText(item.getDistance() + "米");
            // The trade amount is text in cents: "1250" shows as 12.50元. A blank amount shows
            // nothing, and a non-numeric value is shown unchanged.
            String amount = item.getTradeamount();
            String amountText = "";
            if (StringUtils.isNotBlank(amount)) {
                try {
                    amountText = decimalFormat.format(Double.parseDouble(amount) / 100) + "元";
                } catch (NumberFormatException e) {
                    amountText = amount;
                }
            }
            ((TextView) convertView.findViewById(R.id.trip_item_amount)).setText(amountText);
            return convertView;
        }
    }
}
