package com.meltevia.sdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备与渠道信息: the ad channel and package id settings and the device ids.
 */
public class DeviceUtil {

    public static int getAdChannel(Context context) {
        return Integer.parseInt(ResourceUtil.getString(context, "pg_adv_channel"));
    }

    public static String getPackageId(Context context) {
        return ResourceUtil.getString(context, "pg_package_id");
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The device id, or "" when READ_PHONE_STATE is not granted or the system keeps it back.
     */
    public static String getImei(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
