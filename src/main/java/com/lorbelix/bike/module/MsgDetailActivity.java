/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more when scrolled to
 * the bottom. MsgBusinessOld fetches the pages and reports back through the IMsgDetailView
 * methods: loadList replaces the list with a first page, addList appends a later page, and
 * dismissLoading ends a request. The isRefreshing flag is shared by both request paths, so only
 * one page request runs at a time. msgList is the same list object the adapter renders, so
 * appending to it and notifying the adapter updates the screen.
 */
package com.lorbelix.bike.module;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.businessold.MsgBusinessOld;
import com.lorbelix.bike.interfaces.IMsgDetailView;
import com.lorbelix.bike.model.MessageItem;
import com.lorbelix.bike.util.StringUtils;

import java.util.ArrayList;

/**
 * 消息
 */
public class MsgDetailActivity extends BaseActivity implements IMsgDetailView {
    public final String TAG = "MsgActivity";
    private LinearLayout noTipView;
    private ListView listView;
    private View loadMoreView;
    private SwipeRefreshLayout refreshView;
    private TextView lastMsg, lastMsgTime;
    private MsgDetailAdataper adapter;
    private MsgBusinessOld msgBusinessOld;

    /**
     * Rows requested per page, passed to every getMsgList call.
     */
    private int PAGE_SIZE = 10;
    private int pageNum = 1;
    /**
     * Total message count reported with each page; scrolling stops asking for more once msgList
     * holds this many.
     */
    private int count = 0;
    /**
     * Backing list shared by reference with the adapter, so changes here appear after a notify.
     */
    private ArrayList<MessageItem> msgList = new ArrayList<>();
    /**
     * Set when a request starts and cleared only in dismissLoading; while it is set, both
     * queryList and loadMore do nothing.
     */
    private boolean isRefreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);
        init();
    }

    private void init() {
        setTitle(getString(R.string.my_msg_detail), "");
        noTipView = (LinearLayout) findViewById(R.id.msg_detail_noTip);
        loadMoreView = findViewById(R.id.msg_detail_loadmore);
        refreshView = (SwipeRefreshLayout) findViewById(R.id.msg_detail_refreshView);
        listView = (ListView) findViewById(R.id.msg_detail_listView);
        refreshView.setColorSchemeResources(R.color.bg_green);
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryList();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisiableItem,
                                 int visibleItemCount, int totalItemCount) {
                // The last row is on screen when the first visible index plus the visible count
                // reaches the total; visibleItemCount > 0 skips callbacks with no rows shown.
                if (firstVisiableItem + visibleItemCount == totalItemCount && visibleItemCount > 0) {
                    // Loads more only when some rows are shown and fewer than the server total.
                    // For example, with count 23 it asks for page 2 after 10 rows and page 3 after
                    // 20, then stops at 23.
                    if (msgList.size() > 0 && msgList.size() < count) {
                        loadMore();
                    }
                }
            }
        });
        // Created before the first query because queryList calls it directly.
        msgBusinessOld = new MsgBusinessOld(this, this);
        queryList();
    }

    /**
     * 请求消息列表
     */
    private void queryList() {
        if (!isRefreshing) {
            isRefreshing = true;
            // A refresh restarts paging at page 1, so the next loadMore asks for page 2.
            pageNum = 1;
            msgBusinessOld.getMsgList(1, PAGE_SIZE);
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        if (!isRefreshing) {
            isRefreshing = true;
            // Advances the page before the request so the call asks for the next unseen page.
            pageNum++;
            loadMoreView.setVisibility(View.VISIBLE);
            msgBusinessOld.getMsgList(pageNum, PAGE_SIZE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        msgBusinessOld.onDestory();
    }

    @Override
    public void finishRefresh() {
        // Stops the spinner and hides the footer but leaves isRefreshing set; only dismissLoading
        // allows a new request.
        if (refreshView != null) {
            refreshView.setRefreshing(false);
        }
        if (loadMoreView.isShown()) {
            loadMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void startRefresh() {
        if (refreshView != null) {
            refreshView.setRefreshing(true);
        }
    }

    @Override
    public void loadList(ArrayList<MessageItem> list, int count) {
        this.count = count;
        // A null or empty first page swaps the list area for the no-messages view and leaves
        // msgList and the adapter untouched.
        if (list == null || list.size() == 0) {
            noTipView.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
        } else {
            noTipView.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
            msgList.clear();
            msgList.addAll(list);
            // A fresh adapter is built for each first page, and addList relies on it already
            // existing before it calls notifyDataSetChanged.
            adapter = new MsgDetailAdataper(this, msgList);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void dismissLoading() {
        isRefreshing = false;
        if (loadMoreView.isShown()) {
            loadMoreView.setVisibility(View.GONE);
        }
        refreshView.setRefreshing(false);
        dismissProgressDialog();
    }

    @Override
    public void addList(ArrayList<MessageItem> list, int count) {
        this.count = count;
        // An empty page adds nothing but still updates count.
        if (list != null && list.size() != 0) {
            msgList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    public ArrayList<MessageItem> getMsgListTest() {
        ArrayList<MessageItem> list = new ArrayList<MessageItem>();
        for (int i = 0; i < 5; i++) {
            MessageItem item = new MessageItem();
            item.setSendTime("2016年12月17号");//格式为yyyyMMdd   例如:20161202
            item.setTitle("title" + i);
            item.setContent("content" + i);
            list.add(item);
        }
        return list;
    }

    /**
     * 消息中心适配器
     */
    class MsgDetailAdataper extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<MessageItem> list;

        public MsgDetailAdataper(Context context, ArrayList<MessageItem> list) {
            super();
            this.context = context;
            this.list = list;
            this.inflater = LayoutInflater.from(context);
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates the row and caches its three text views only for a new row; recycled rows
            // reuse the holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_msg_detail, null);
                holder.time = (TextView) convertView.findViewById(R.id.msg_detail_item_time);
                holder.title = (TextView) convertView.findViewById(R.id.msg_detail_item_title);
                holder.content = (TextView) convertView.findViewById(R.id.msg_detail_item_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MessageItem item = list.get(position);
            String time = item.getSendTime();
            // The send time is read as digits in year-month-day order: characters 0–3 become the
            // year, 4–5 the month and 6–7 the day, so a non-blank value needs at least eight
            // characters.
            if (StringUtils.isNotBlank(time)) {
                holder.time.setText(time.substring(0, 4) + "年" + time.substring(4, 6) + "月" + time.substring(6, 8) + "日");
            } else {
                // Cleared explicitly because a recycled row may still show an earlier item's time.
                holder.time.setText("");
            }
            holder.title.setText(item.getTitle());
            holder.content.setText(item.getContent());
            return convertView;
        }

        class ViewHolder {
            TextView time, title, content;
        }
    }

}
