// Stand-in for the Facebook SDK's event logger: each call only logs what it was given.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "Facebook";
    private final String appId;

    private AppEventsLogger(String appId) {
        this.appId = appId;
    }

    public static AppEventsLogger newLogger(Context context, String appId) {
        return new AppEventsLogger(appId);
    }

    /**
     * This stub only logs, while the real logger queues events and sends them to Facebook in
     * batches.
     */
    public void logEvent(String eventName) {
        Log.i(TAG, appId + " logEvent " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, appId + " logEvent " + eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        Log.i(TAG, appId + " logPurchase " + amount + " " + currency + " " + parameters);
    }
}
