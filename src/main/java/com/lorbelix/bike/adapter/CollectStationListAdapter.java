package com.lorbelix.bike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.modelold.StationInfo;

import java.util.ArrayList;

/**
 * 收藏的站点列表
 */
public class CollectStationListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<StationInfo.StationItem> list;

    public CollectStationListAdapter(ArrayList<StationInfo.StationItem> list, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_two_line, parent, false);
        }
        StationInfo.StationItem item = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_line_title)).setText(item.getBranch_name());
        ((TextView) convertView.findViewById(R.id.item_line_desc)).setText(item.getAddress());
        return convertView;
    }
}
