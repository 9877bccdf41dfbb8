package com.meltevia.sdk.manager;

import android.content.Intent;

import com.meltevia.sdk.utils.LogUtils;

/**
 * Receives every activity result the game forwards; nothing in the SDK waits on one of its own yet.
 */
public class ResultDispatcher {
    private static ResultDispatcher instance;

    public static ResultDispatcher getInstance() {
        if (instance == null) {
            instance = new ResultDispatcher();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e("onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }

    public void release() {
        instance = null;
    }
}
