// Stand-in for the Vstar tracking SDK (ad channel 17): each call only logs what it was given.
package com.track.vstar;

import android.content.Context;
import android.util.Log;

public class VstarTracker {
    private static final String TAG = "VstarTracker";

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void trackInstallEvent(Context context) {
        Log.i(TAG, "trackInstallEvent");
    }

    public static void trackRegistrationEvent(Context context, String userId, String roleId) {
        Log.i(TAG, "trackRegistrationEvent " + userId + " " + roleId);
    }

    public static void trackLoginEvent(Context context, String userId, String roleId) {
        Log.i(TAG, "trackLoginEvent " + userId + " " + roleId);
    }
}
