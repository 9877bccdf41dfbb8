/*
 * Holds the game's three SDK callbacks, one each for init, login and pay, as plain fields that
 * other SDK code reads back by getter. Setting a callback again replaces the earlier one.
 */
package com.meltevia.sdk.manager;

import com.meltevia.sdk.interfaces.InitCallBack;
import com.meltevia.sdk.interfaces.LoginCallBack;
import com.meltevia.sdk.interfaces.PayCallBack;

/**
 * Keeps the game's callbacks until the SDK answers them.
 */
public class CallbackManager {
    /**
     * Stays null until the game sets it, so readers must check before calling it. The same holds
     * for the login and pay callbacks below.
     */
    private InitCallBack initCallBack;
    private LoginCallBack loginCallBack;
    private PayCallBack payCallBack;

    public InitCallBack getInitCallBack() {
        return initCallBack;
    }

    public void setInitCallBack(InitCallBack initCallBack) {
        this.initCallBack = initCallBack;
    }

    public LoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public void setLoginCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public PayCallBack getPayCallBack() {
        return payCallBack;
    }

    public void setPayCallBack(PayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }
}
