/*
 * Gives the game a static surface over the PocketSdk singleton, so all SDK state stays in that one
 * instance. Besides init, login, zone binding and payment, its methods take the game Activity's
 * pause, resume, activity-result, permission-result, save-state, back-key and destroy events and
 * pass them on. Some names differ from their targets: openLogin calls login, bindZoon calls
 * bindZone and onDestory calls destroy.
 */
package com.meltevia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltevia.sdk.interfaces.AskPermissionCallBack;
import com.meltevia.sdk.interfaces.InitCallBack;
import com.meltevia.sdk.interfaces.LoginCallBack;
import com.meltevia.sdk.interfaces.PayCallBack;
import com.meltevia.sdk.localbeans.PayBean;

/**
 * The SDK's static entry for the game: each call goes to PocketSdk.
 */
public class SDKMelteVia {

    public static void registerBroadcastReceiver(Activity activity) {
        PocketSdk.getInstance().registerUploadReceiver(activity);
    }

    /**
     * Asks the SDK's permissions, then initialises whatever the answer.
     */
    public static void initSDK(final Activity activity, final InitCallBack initCallBack) {
        // init is deferred until the permission callback fires, then uses the activity and
        // callback captured here; isSuccess is never checked.
        PocketSdk.getInstance().requestPermissions(activity, new AskPermissionCallBack() {
            @Override
            public void result(boolean isSuccess) {
                PocketSdk.getInstance().init(activity, initCallBack);
            }
        });
    }

    public static void autoLogin(Activity activity, LoginCallBack loginCallBack) {
        PocketSdk.getInstance().autoLogin(activity, loginCallBack);
    }

    public static void openLogin(Activity activity, LoginCallBack loginCallBack) {
        PocketSdk.getInstance().login(activity, loginCallBack);
    }

    /**
     * The five arguments reach bindZone in the same order.
     */
    public static void bindZoon(String zoneId, String roleId, String roleName, String level, boolean isCreateRole) {
        PocketSdk.getInstance().bindZone(zoneId, roleId, roleName, level, isCreateRole);
    }

    public static void startPay(Activity activity, PayBean payBean, PayCallBack payCallBack) {
        PocketSdk.getInstance().pay(activity, payBean, payCallBack);
    }

    public static void onPause() {
        PocketSdk.getInstance().onPause();
    }

    public static void onResume() {
        PocketSdk.getInstance().onResume();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        PocketSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PocketSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onSaveInstanceState(Bundle bundle) {
        PocketSdk.getInstance().onSaveInstanceState(bundle);
    }

    public static void onBackPressed(Activity activity) {
        PocketSdk.getInstance().onBackPressed(activity);
    }

    /**
     * Calls destroy on the same singleton the other methods use.
     */
    public static void onDestory() {
        PocketSdk.getInstance().destroy();
    }
}
