package com.lorbelix.bike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.lorbelix.bike.R;

import java.util.ArrayList;

/**
 * 地点搜索结果列表
 */
public class SearchListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<PoiItem> list;

    public SearchListAdapter(Context context, ArrayList<PoiItem> list) {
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
        PoiItem poi = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_line_title)).setText(poi.getTitle());
        ((TextView) convertView.findViewById(R.id.item_line_desc)).setText(poi.getSnippet());
        return convertView;
    }
}
