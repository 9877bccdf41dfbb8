/*
 * Forwards each lifecycle callback, result callback and the back key to the bridge singleton that
 * SDKManager.Instance returns; every lifecycle and result call goes after the matching super call.
 */
package com.zenvorio.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The game's activity: Unity's player would show here. It hands itself to the SDK bridge and
 * forwards its lifecycle to it.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setActivity runs before onCreate, so the bridge already holds the activity when it
        // starts.
        SDKManager.Instance().setActivity(this);
        SDKManager.Instance().onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKManager.Instance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.Instance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.Instance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.Instance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKManager.Instance().onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SDKManager.Instance().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passed on so requests the SDK started from this activity reach their handlers.
        super.onActivityResult(requestCode, resultCode, data);
        SDKManager.Instance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKManager.Instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * super.onBackPressed is not called, so Back does not finish the activity by default; the
     * bridge's BackPressed decides what happens.
     */
    @Override
    public void onBackPressed() {
        SDKManager.Instance().BackPressed();
    }
}
