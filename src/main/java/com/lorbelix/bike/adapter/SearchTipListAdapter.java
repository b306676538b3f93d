package com.lorbelix.bike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.lorbelix.bike.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索提示和搜索历史列表
 */
public class SearchTipListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Tip> list;

    public SearchTipListAdapter(Context context, List<Tip> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list == null ? new ArrayList<Tip>() : list;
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
        Tip tip = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_line_title)).setText(tip.getName());
        ((TextView) convertView.findViewById(R.id.item_line_desc)).setText(tip.getDistrict());
        return convertView;
    }
}
