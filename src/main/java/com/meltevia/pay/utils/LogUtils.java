/*
 * Writes error-level log lines under one shared tag; null logs as "null".
 */
package com.meltevia.pay.utils;

import android.util.Log;

/**
 * 支付组件日志工具
 */
public class LogUtils {
    public static final String TAG = "melteviaPaySDK";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
