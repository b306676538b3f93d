/*
 * Shows tips in the two-line row, with each tip's name as the title and its district below.
 */
package com.lorbelix.bike.adapter;

import android.content.Context;

import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索提示和搜索历史列表
 */
public class SearchTipListAdapter extends TwoLineAdapter<Tip> {

    public SearchTipListAdapter(Context context, List<Tip> list) {
        // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
        super(context, list == null ? new ArrayList<Tip>() : list);
    }

    @Override
    CharSequence title(Tip item) {
        return item.getName();
    }

    @Override
    CharSequence desc(Tip item) {
        return item.getDistrict();
    }
}
