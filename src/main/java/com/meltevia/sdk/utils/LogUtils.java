/*
 * Writes error-level logcat lines under one fixed tag; String.valueOf turns a null message into
 * "null".
 */
package com.meltevia.sdk.utils;

import android.util.Log;

/**
 * SDK 日志工具
 */
public class LogUtils {
    public static final String TAG = "MelteviaSDK";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
