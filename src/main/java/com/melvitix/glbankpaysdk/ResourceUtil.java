/*
 * Looks up resource ids by name at run time through Resources.getIdentifier in the app's own
 * package. All four public methods call find with the same arguments.
 */
package com.melvitix.glbankpaysdk;

import android.content.Context;
import android.text.TextUtils;

/**
 * 按名称查找应用的资源（布局、控件、图片），不经过 R。
 * 未给类型时按控件 id 查找：所有不带类型的调用都把结果交给 findViewById。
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
        // An empty or null type is treated as id, so find(context, null, "btn") looks up id/btn.
        // An unknown name gives 0.
        return context.getResources().getIdentifier(name, TextUtils.isEmpty(type) ? "id" : type,
                context.getPackageName());
    }
}
