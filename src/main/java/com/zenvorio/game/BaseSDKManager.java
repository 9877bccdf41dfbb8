/*
 * Abstract contract for the game's SDK bridge. It declares the calls the game's scripts make, such
 * as InitSDK, Login and StartPay, which every implementation must provide, and the lifecycle
 * callbacks the game's activity forwards. onCreate, onStart and onStop must be implemented; the
 * other lifecycle hooks do nothing unless overridden.
 */
package com.zenvorio.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * What the game's scripts call on the SDK bridge, and the activity's lifecycle it is told of.
 */
public abstract class BaseSDKManager {

    protected Activity m_Activity;
    /**
     * Bound to the main looper, so work posted to it runs on the UI thread whatever thread the
     * caller is on.
     */
    protected Handler m_Handler = new Handler(Looper.getMainLooper());

    /**
     * The game's activity hands itself over before it forwards anything.
     */
    public void setActivity(Activity activity) {
        m_Activity = activity;
    }

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onStop();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    /**
     * Empty by default; a bridge that asks for permissions overrides this to receive the answers.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public abstract void BackPressed();

    public abstract void GameOver();

    public abstract void InitSDK(String appId, String appKey, String channelId);

    public abstract void Login();

    public abstract void Logout();

    public abstract void UploadUserInfo(String userData);

    public abstract boolean IsLogin();

    public abstract boolean IsInit();

    public abstract void SetLogLevel(int level);

    public abstract void SetOrientation(int ori);

    public abstract String GetSID();

    public abstract String GetUserName();

    public abstract String GetToken();

    public abstract void StartPay(String payJsonData);
}
