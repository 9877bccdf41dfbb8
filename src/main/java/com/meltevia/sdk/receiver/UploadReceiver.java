/*
 * Turns each broadcast's extras into a string map and sends it through ServerApi.upload with an
 * UPLOAD request. A failure is only logged, and a success does nothing.
 */
package com.meltevia.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.core.ServerApi;
import com.meltevia.sdk.manager.SessionManager;
import com.meltevia.sdk.manager.UserManager;
import com.meltevia.sdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the extras of each COM.POCKET.FUNCTION broadcast to the SDK server with the app and user.
 */
public class UploadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Returns early when there are no extras or the session has no AppInfo yet, so nothing is
        // sent.
        if (extras == null || PocketSdk.getInstance().getSessionState().getAppInfo() == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String key : extras.keySet()) {
            // Every value is turned into a string with String.valueOf. An int extra of 5 becomes
            // "5", and a null value becomes "null".
            params.put(key, String.valueOf(extras.get(key)));
        }
        // The request handler has an empty onSuccess, so the receiver ignores the server's answer.
        ServerApi.upload(params, new UserManager(UserManager.Type.UPLOAD) {
            @Override
            public void onSuccess(SessionManager sessionState) {
            }

            @Override
            public void onFail(int errorCode, String message) {
                LogUtils.e("upload failed: " + errorCode + " " + message);
            }
        });
    }
}
