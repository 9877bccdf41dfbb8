/*
 * Declares the six lifecycle events a tracker reports, each given the Activity that supplies
 * context. AnalyticsTracker implements it, and there trackInit must run before the others for SDK
 * forwarding.
 */
package com.meltevia.sdk.analytics;

import android.app.Activity;

public interface EventTracker {
    /**
     * 初始化打点
     */
    public void trackInit(Activity activity);

    /**
     * 注册打点
     */
    public void trackRegistration(int userId, Activity activity);

    /**
     * 登录打点
     */
    public void trackLogin(int userId, Activity activity);

    /**
     * 支付打点
     */
    public void trackPurchase(int userId, String orderId, double money, String currency, int vipLevel, Activity activity);

    /**
     * 创角打点
     */
    public void trackCreateRole(Activity activity);

    /**
     * 等级到达打点
     */
    public void trackLevelUp(Activity activity, String levelTag);

}
