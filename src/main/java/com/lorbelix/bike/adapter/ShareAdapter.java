package com.lorbelix.bike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.model.MenuModel;

import java.util.ArrayList;

/**
 * 分享渠道
 */
public class ShareAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<MenuModel> list;

    public ShareAdapter(Context context, ArrayList<MenuModel> list) {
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
            convertView = inflater.inflate(R.layout.item_menu, parent, false);
        }
        MenuModel menu = list.get(position);
        ((ImageView) convertView.findViewById(R.id.item_menu_icon)).setImageResource(menu.getIconRes());
        ((TextView) convertView.findViewById(R.id.item_menu_title)).setText(menu.getTitle());
        return convertView;
    }
}
