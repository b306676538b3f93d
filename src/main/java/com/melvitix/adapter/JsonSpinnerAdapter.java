/*
 * Feeds a Spinner from a JSONArray of installment objects and draws both the closed spinner and
 * its drop-down from the "num" and "rate" keys. JSONArray is a List, so the same array goes to
 * ArrayAdapter, which supplies the count, while the two overrides read rows from this class's
 * field. Both views inflate the platform simple spinner layouts and fill android.R.id.text1. They
 * differ only in text size.
 */
package com.melvitix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class JsonSpinnerAdapter extends ArrayAdapter {
    private Context context;
    private JSONArray items = new JSONArray();

    public JsonSpinnerAdapter(Context context, JSONArray items) {
        super(context, android.R.layout.simple_spinner_item, items);
        this.context = context;
        // The same reference the superclass holds, so the superclass count and this field stay in
        // step.
        this.items = items;
    }

    public void replaceItems(JSONArray items) {
        // Clears and refills the shared array rather than reassigning it, so ArrayAdapter and this
        // field keep pointing at one object. If the argument is that same array, clear empties it
        // first and nothing is added back.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }

        JSONObject item = items.getJSONObject(position);
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        // A num of "0" gives a blank entry.
        if ("0".equals(item.getString("num"))) {
            textView.setText("");
        } else {
            // For example, num "6" and rate "0.6" give "6   0.6%", with three spaces between.
            textView.setText(item.getString("num") + "" + "   " + "" + item.getString("rate") + "%");
        }
        // The drop-down uses 18 while the closed spinner uses 16.
        textView.setTextSize(18);


        textView.setTextColor(Color.BLACK);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        JSONObject item = items.getJSONObject(position);
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        if ("0".equals(item.getString("num"))) {
            textView.setText("");
        } else {
            textView.setText(item.getString("num") + "" + "   " + "" + item.getString("rate") + "%");
        }
        textView.setTextSize(16);


        textView.setTextColor(Color.BLACK);
        return convertView;
    }
}
