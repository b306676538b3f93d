/*
 * Shows each banner item in the shared two-line list row, with the item's title on the first line
 * and its description on the second.
 */
package com.lorbelix.bike.adapter;

import android.content.Context;

import com.lorbelix.bike.modelold.AppData;

import java.util.ArrayList;

/**
 * 活动中心列表
 */
public class ActiveMsgAdapter extends TwoLineAdapter<AppData.BannerItem> {

    public ActiveMsgAdapter(Context context, ArrayList<AppData.BannerItem> list) {
        super(context, list);
    }

    @Override
    CharSequence title(AppData.BannerItem item) {
        return item.getTitle();
    }

    @Override
    CharSequence desc(AppData.BannerItem item) {
        return item.getDescription();
    }
}
