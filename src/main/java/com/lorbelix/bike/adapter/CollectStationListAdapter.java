/*
 * Lists station items in the shared two-line row, with the branch name as the title and the
 * address below it. The constructor takes the list before the context, which is the reverse of the
 * superclass order.
 */
package com.lorbelix.bike.adapter;

import android.content.Context;

import com.lorbelix.bike.modelold.StationInfo;

import java.util.ArrayList;

/**
 * 收藏的站点列表
 */
public class CollectStationListAdapter extends TwoLineAdapter<StationInfo.StationItem> {

    public CollectStationListAdapter(ArrayList<StationInfo.StationItem> list, Context context) {
        super(context, list);
    }

    @Override
    CharSequence title(StationInfo.StationItem item) {
        return item.getBranch_name();
    }

    @Override
    CharSequence desc(StationInfo.StationItem item) {
        return item.getAddress();
    }
}
