/*
 * Lists map search results (PoiItem) in the two-line row, with each result's title above its
 * snippet.
 */
package com.lorbelix.bike.adapter;

import android.content.Context;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * 地点搜索结果列表
 */
public class SearchListAdapter extends TwoLineAdapter<PoiItem> {

    public SearchListAdapter(Context context, ArrayList<PoiItem> list) {
        super(context, list);
    }

    @Override
    CharSequence title(PoiItem item) {
        return item.getTitle();
    }

    @Override
    CharSequence desc(PoiItem item) {
        return item.getSnippet();
    }
}
