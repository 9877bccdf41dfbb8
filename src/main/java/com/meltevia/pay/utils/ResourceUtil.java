package com.meltevia.pay.utils;

import android.content.Context;

/**
 * 支付组件按名称查找资源 id
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    /**
     * The string of that name, or null when the app has none.
     */
    public static String getString(Context context, String name) {
        int id = getId(context, name, "string");
        return id == 0 ? null : context.getString(id);
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
