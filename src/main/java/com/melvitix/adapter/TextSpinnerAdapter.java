/*
 * Feeds a Spinner from a list of strings in one of two modes chosen at construction. With
 * singleLine false, each string goes through PayParamUtils.maskCardNumber and is drawn in black.
 * With singleLine true, the string is shown as given, in smaller text, with a colour parsed from a
 * string. The list is shared with ArrayAdapter, which supplies the count, while both overrides
 * read text from this field.
 */
package com.melvitix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvitix.Utils.PayParamUtils;

import java.util.ArrayList;
import java.util.List;

public class TextSpinnerAdapter extends ArrayAdapter {
    private Context context;
    private List<String> items= new ArrayList<>();
    /**
     * True selects raw text and false selects masked text. False is the default and is what the
     * two-argument constructor uses.
     */
    private boolean singleLine=false;


    public TextSpinnerAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        this.context = context;
        // The same list reference the superclass holds, so both see the same strings.
        this.items = items;
    }

    public TextSpinnerAdapter(Context context, List<String> items, boolean singleLine) {
        super(context, android.R.layout.simple_spinner_item, items);

        this.context = context;
        this.items = items;
        this.singleLine = singleLine;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        if (singleLine) {
            // In this mode, drop-down entries may wrap onto several lines, while the closed view
            // keeps its default.
            textView.setSingleLine(false);
            textView.setText(items.get(position));
            // The drop-down uses 13 and the closed spinner uses 15.
            textView.setTextSize(13.0f);
            textView.setTextColor(Color.parseColor(""));
        } else {
            // Masking changes only what is displayed; the list keeps the original strings.
            textView.setText(PayParamUtils.maskCardNumber(items.get(position)));
            textView.setTextSize(18);
            textView.setTextColor(Color.BLACK);
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }


        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        if (singleLine) {
            textView.setText(items.get(position));
            textView.setTextSize(15.0f);
            textView.setTextColor(Color.parseColor(""));
        } else {
            // The closed view uses the same masking as the drop-down but a smaller size, 16
            // against 18.
            textView.setText(PayParamUtils.maskCardNumber(items.get(position)));
            textView.setTextSize(16);
            textView.setTextColor(Color.BLACK);
        }
        return convertView;
    }

}
