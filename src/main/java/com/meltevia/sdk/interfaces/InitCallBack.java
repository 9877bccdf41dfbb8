/*
 * Game-side init results; ResultNotifier also calls doSwitch on account switch.
 */
package com.meltevia.sdk.interfaces;

public interface InitCallBack {
    void initSuccess();

    void initFail(String msg);

    /**
     * 切换账号
     */
    void doSwitch();
}
