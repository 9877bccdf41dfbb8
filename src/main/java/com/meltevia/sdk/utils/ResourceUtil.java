/*
 * Resolves resources by name and type in the context's own package through getIdentifier, so the
 * SDK finds layouts, views, strings, drawables and animations without generated R ids; a name with
 * no match yields 0.
 */
package com.meltevia.sdk.utils;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getAnimId(Context context, String name) {
        return getId(context, name, "anim");
    }

    public static int getId(Context context, String name) {
        return getId(context, name, "id");
    }

    /**
     * The string of that name, or null when the app has none.
     */
    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        // 0 is getIdentifier's not-found id, so null is returned instead of looking up string 0.
        return id == 0 ? null : context.getString(id);
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
