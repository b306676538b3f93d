/*
 * Reuses the menu grid cell unchanged for share channels and adds nothing to MenuAdapter.
 */
package com.lorbelix.bike.adapter;

import android.content.Context;

import com.lorbelix.bike.model.MenuModel;

import java.util.ArrayList;

/**
 * 分享渠道（与侧滑菜单同一种格子）
 */
public class ShareAdapter extends MenuAdapter {

    public ShareAdapter(Context context, ArrayList<MenuModel> list) {
        super(context, list);
    }
}
