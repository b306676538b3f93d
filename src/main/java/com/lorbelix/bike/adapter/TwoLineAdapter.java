/*
 * Base for list adapters whose rows show two lines of text. Subclasses supply title and desc for
 * an item, and getView puts them into item_list_two_line. A row is inflated only when no recycled
 * row is passed in.
 */
package com.lorbelix.bike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorbelix.bike.R;

import java.util.List;

/**
 * 两行文字（标题、说明）的列表
 */
public abstract class TwoLineAdapter<T> extends BaseAdapter {

    private LayoutInflater inflater;
    private List<T> list;

    /**
     * The constructor, title and desc are package-private, so subclasses must be in this package.
     * The list must not be null, because getCount reads its size.
     */
    TwoLineAdapter(Context context, List<T> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    abstract CharSequence title(T item);

    abstract CharSequence desc(T item);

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
        // Positions double as ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_two_line, parent, false);
        }
        T item = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_line_title)).setText(title(item));
        ((TextView) convertView.findViewById(R.id.item_line_desc)).setText(desc(item));
        return convertView;
    }
}
