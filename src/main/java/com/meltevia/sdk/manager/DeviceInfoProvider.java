/*
 * Builds an AppInfo from the app's string resources plus the ad channel that DeviceUtil reports,
 * making a new object on each call.
 */
package com.meltevia.sdk.manager;

import android.content.Context;

import com.meltevia.sdk.localbeans.AppInfo;
import com.meltevia.sdk.utils.DeviceUtil;
import com.meltevia.sdk.utils.ResourceUtil;

/**
 * The app's identity from its settings (string resources).
 */
public class DeviceInfoProvider {

    public static AppInfo collect(Context context) {
        AppInfo appInfo = new AppInfo();
        appInfo.setAppId(ResourceUtil.getString(context, "pg_app_id"));
        appInfo.setAppKey(ResourceUtil.getString(context, "pg_app_key"));
        appInfo.setSdkVersion(ResourceUtil.getString(context, "pg_sdk_version"));
        // The ad channel comes from DeviceUtil rather than from a resource, unlike the three
        // values above it.
        appInfo.setAdChannel(DeviceUtil.getAdChannel(context));
        return appInfo;
    }
}
