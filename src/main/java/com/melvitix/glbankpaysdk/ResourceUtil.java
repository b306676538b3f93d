package com.melvitix.glbankpaysdk;

import android.content.Context;

/**
 * 按类型和名称查找应用的资源（布局、控件、图片），不经过 R。
 */
public class ResourceUtil {

    public static int getId(Context context, String type, String name) {
        return find(context, type, name);
    }

    public static int getIdentifier(Context context, String type, String name) {
        return find(context, type, name);
    }

    public static int getResId(Context context, String type, String name) {
        return find(context, type, name);
    }

    public static int getResourceId(Context context, String type, String name) {
        return find(context, type, name);
    }

    private static int find(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
