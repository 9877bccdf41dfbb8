package com.meltevia.sdk.core;

import android.app.Activity;

import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.analytics.EventTracker;
import com.meltevia.sdk.localbeans.UserInfo;
import com.meltevia.sdk.manager.CallbackManager;
import com.meltevia.sdk.manager.SessionManager;

/**
 * Hands the SDK's results to the callbacks the game gave.
 */
public class ResultNotifier {

    private static CallbackManager callbacks() {
        return PocketSdk.getInstance().getCallbackManager();
    }

    public static void onInitSuccess() {
        callbacks().getInitCallBack().initSuccess();
    }

    public static void onInitFail(String msg) {
        callbacks().getInitCallBack().initFail(msg);
    }

    /**
     * The one place both login screens end on success: the user is kept in the session and saved
     * for auto login, the trackers and the game bar are told, then the game's callback.
     *
     * @param isNew true after a register or a new quick account
     */
    public static void onLoginSuccess(UserInfo user, boolean isNew) {
        PocketSdk sdk = PocketSdk.getInstance();
        Activity activity = sdk.getActivity();
        SessionManager session = sdk.getSessionState();
        session.setUserInfo(user);
        DataStore.saveUser(session.getAppInfo().getAppId(), user);
        sdk.setLoggedIn(true);
        EventTracker tracker = sdk.getEventTracker();
        if (isNew) {
            tracker.trackRegistration(user.getUserId(), activity);
        }
        tracker.trackLogin(user.getUserId(), activity);
        sdk.showGameBar();
        sdk.getGameBar().showWelcome();
        callbacks().getLoginCallBack().loginSuccess(user.getToken(), user);
    }

    public static void onLoginFail(String msg) {
        callbacks().getLoginCallBack().loginFail(msg);
    }

    /**
     * 切换账号: the user leaves the SDK and the game is told to log out.
     */
    public static void onSwitchAccount() {
        PocketSdk.getInstance().hideGameBar();
        PocketSdk.getInstance().setLoggedIn(false);
        callbacks().getInitCallBack().doSwitch();
    }

    public static void onPaySuccess() {
        callbacks().getPayCallBack().payFinish();
    }

    public static void onPayFail(String msg) {
        callbacks().getPayCallBack().payFail(msg);
    }
}
