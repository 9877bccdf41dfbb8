/*
 * Reports game lifecycle events (init, registration, login, purchase, role creation, level-up) to
 * a local broadcast and to several ad and analytics SDKs. Every track method first sends an Intent
 * that carries the event's fields in a Bundle. It then forwards the event to VstarTracker or to
 * Facebook, AppsFlyer, Chartboost, AdWords and Firebase, depending on the ad channel from
 * DeviceUtil and on the keys trackInit loaded into the shared AdvChannels. trackInit has to run
 * first because it fills channels and firebaseAnalytics. Until then, every branch that reads
 * channels stops right after the broadcast.
 */
package com.meltevia.sdk.analytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.localbeans.AdvChannels;
import com.meltevia.sdk.utils.DeviceUtil;
import com.meltevia.sdk.utils.LogUtils;
import com.meltevia.sdk.utils.ResourceUtil;
import com.track.vstar.VstarTracker;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * State lives in the instance: channels and firebaseAnalytics are set only by trackInit, so later
 * track calls must go to the same object to reach any SDK.
 */
public class AnalyticsTracker implements EventTracker{
    public static final String TAG = AnalyticsTracker.class.getName();
    /**
     * Ad SDK keys read from string resources in trackInit. It stays null until that call, or if
     * constructing it throws, and is left partly filled if a later read throws.
     */
    private AdvChannels channels;
    /**
     * Created only when the google_api_key resource is non-empty; the other methods repeat that
     * same resource test before logging here.
     */
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * 配置文件
     */
    private final String googleApiKey = "google_api_key";

    /**
     * 事件number
     */
    private final int initEventType = 1000;
    private final int registerEventType = 1001;
    private final int loginEventType = 1002;
    private final int purchaseEventType = 1003;
    private final int createRoleEventType = 1004;
    private final int levelUpEventType = 1005;
    /**
     * Action of the Intent that every track method broadcasts through sendEvent; receivers tell
     * events apart by the type extra, 1000 for init through 1005 for level-up.
     */
    private final String broadcastAction = "_VA_com.pg.event.EVENT_ALL";
    /**
     * The extra keys below are what broadcast receivers read, so renaming one changes the data
     * they see.
     */
    private final String typeKey = "type";
    private final String userIdKey = "userId";
    private final String gameOrderIdKey = "gameOrderId";
    private final String moneyKey = "money";
    private final String currencyKey = "currency";
    private final String vipLevelKey = "vipLevel";
    private final String levelTagKey = "levelTag";

    @Override
    public void trackInit(Activity activity) {
        LogUtils.e("初始化打点===============================");
        // The broadcast goes out before any SDK setup, so it fires even when the channel keys are
        // missing or later steps fail.
        Bundle bundle = new Bundle();
        bundle.putInt(typeKey, initEventType);
        sendEvent(activity, bundle);
        try {
            // Any Throwable while reading the resources is caught and printed, so init carries on
            // with channels filled as far as it got.
            channels = new AdvChannels();
            channels.setAppsFlyerDevKey(ResourceUtil.getString(activity, "pg_appsflyer_dev_key"));
            channels.setFacebookAppId(ResourceUtil.getString(activity, "pg_facebook_appid_collect"));
            channels.setCharboostAppId(ResourceUtil.getString(activity, "pg_charboost_appid"));
            channels.setCharboostAppSignature(ResourceUtil.getString(activity, "pg_charboost_app_signature"));
            channels.setAdmobConversionID(ResourceUtil.getString(activity, "pg_admob_conversion_id"));
            channels.setAdmobValue(ResourceUtil.getString(activity, "pg_admob_value"));
            channels.setEwayAppId(ResourceUtil.getString(activity, "pg_eway_appid"));
            channels.setMobvistaSDKAppId(ResourceUtil.getString(activity, "pg_mobvista_sdk_appid"));
            channels.setFraudect_channel_id(ResourceUtil.getString(activity, "pg_fraudect_channel_id"));
            channels.setFraudect_app_key(ResourceUtil.getString(activity, "pg_fraudect_app_key"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Role and level events reach Firebase on every channel
        if (ResourceUtil.getString(activity, googleApiKey) != null && ResourceUtil.getString(activity, googleApiKey).length() != 0) {
            // The resource is read twice; a null or empty value leaves firebaseAnalytics null.
            firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        }
        // Channel 17 reports through VstarTracker only
        if (DeviceUtil.getAdChannel(activity) == 17) {
            // VstarTracker is set up here so the registration and login methods can call it on
            // this channel; role and level events never use it.
            VstarTracker.init(activity);
            VstarTracker.trackInstallEvent(activity);

        } else {
            // Reached only when constructing AdvChannels threw; the broadcast has already gone
            // out, so only SDK setup is skipped.
            if (channels == null) {
                LogUtils.e("广告打点参数未配置===============================");
                return;
            }
            LogUtils.e(channels.toString());
            if (channels.getEwayAppId() != null && !channels.getEwayAppId().equals("")) {
            }
            // Facebook events are logged only if the Facebook SDK was initialized elsewhere,
            // because this class never initializes it. The completed-tutorial event serves as the
            // init marker.
            if (FacebookSdk.isInitialized()) {
                if (channels.getFacebookAppId() != null && !channels.getFacebookAppId().equals("")) {
                    AppEventsLogger logger = AppEventsLogger.newLogger(activity, channels.getFacebookAppId());
                    logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL);
                }
            }
            if (channels.getCharboostAppId() != null && !channels.getCharboostAppId().equals("")) {
                // Chartboost is started, then driven through its onCreate and onStart callbacks
                // for this activity. The signature is passed even if that resource was empty.
                Chartboost.startWithAppId(activity, channels.getCharboostAppId(), channels.getCharboostAppSignature());
                Chartboost.setLoggingLevel(CBLogging.Level.ALL);
                Chartboost.onCreate(activity);
                Chartboost.onStart(activity);
            }
            if (channels.getAppsFlyerDevKey() != null && !channels.getAppsFlyerDevKey().equals("")) {
                // Android ID and IMEI are set on AppsFlyer before startTracking, which takes the
                // application rather than the activity. The Android ID is also written to logcat
                // at error level.
                Log.e("Appsflyer Collect Android Id:::::",DeviceUtil.getAndroidId(activity));
                AppsFlyerLib.getInstance().setAndroidIdData(DeviceUtil.getAndroidId(activity));
                AppsFlyerLib.getInstance().setImeiData(DeviceUtil.getImei(activity));
                AppsFlyerLib.getInstance().startTracking(activity.getApplication(), channels.getAppsFlyerDevKey());
            }
            // An AdWords conversion is reported only when an ID is configured and the ad channel
            // is 20. It passes admobValue, a fixed "0.00" and false as the remaining arguments.
            if (channels.getAdmobConversionID() != null && !channels.getAdmobConversionID().equals("") && DeviceUtil.getAdChannel(activity) == 20) {
                AdWordsConversionReporter.reportWithConversionId(
                        activity,
                        channels.getAdmobConversionID(),
                        channels.getAdmobValue(),
                        "0.00",
                        false);
            }
        }

    }

    @Override
    public void trackRegistration(int userId, Activity activity) {
        LogUtils.e("注册打点===============================");
        Bundle bundle = new Bundle();
        bundle.putInt(typeKey, registerEventType);
        // The ID travels as a String in the broadcast, so 42 becomes "42".
        bundle.putString(userIdKey, String.valueOf(userId));
        sendEvent(activity, bundle);

        if (DeviceUtil.getAdChannel(activity) == 17) {
            // Channel 17 sends only to VstarTracker and skips the channels check; the role ID
            // comes from the current login session.
            VstarTracker.trackRegistrationEvent(activity, "" + userId, PocketSdk.getInstance().getSessionState().getLoginInfo().getRoleId());

        } else {
            if (channels == null) {
                LogUtils.e("广告打点参数未配置===============================");
                return;
            }
            if (channels.getAppsFlyerDevKey() != null && !channels.getAppsFlyerDevKey().equals("")) {
                // AppsFlyer gets an empty parameter map, so only the event name identifies the
                // registration.
                Map<String, Object> eventParams = new HashMap<>();
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "registration", eventParams);

            }
            if (FacebookSdk.isInitialized()) {
                if (channels.getFacebookAppId() != null && !channels.getFacebookAppId().equals("")) {
                    AppEventsLogger logger = AppEventsLogger.newLogger(activity, channels.getFacebookAppId());
                    Bundle params = new Bundle();
                    // The user ID goes in the registration-method parameter; the event has no
                    // separate user field here.
                    params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, String.valueOf(userId));
                    logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
                }
            }
            // Same resource test that decided whether trackInit created firebaseAnalytics; the
            // user ID is sent as the character parameter of a sign-up event.
            if (ResourceUtil.getString(activity, googleApiKey) != null && ResourceUtil.getString(activity, googleApiKey).length() != 0) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.CHARACTER, String.valueOf(userId));
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
            }


        }
    }

    @Override
    public void trackLogin(int userId, Activity activity) {
        LogUtils.e("登录打点===============================");
        Bundle bundle = new Bundle();
        bundle.putInt(typeKey, loginEventType);
        bundle.putString(userIdKey, String.valueOf(userId));
        sendEvent(activity, bundle);

        // Login mirrors registration, except that Facebook is not told.
        if (DeviceUtil.getAdChannel(activity) == 17) {
            VstarTracker.trackLoginEvent(activity, "" + userId, PocketSdk.getInstance().getSessionState().getLoginInfo().getRoleId());

        } else {
            if (channels == null) {
                LogUtils.e("广告打点参数未配置===============================");
                return;
            }
            if (channels.getAppsFlyerDevKey() != null && !channels.getAppsFlyerDevKey().equals("")) {

                Map<String, Object> eventParams = new HashMap<>();
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "login", eventParams);

            }
            if (ResourceUtil.getString(activity, googleApiKey) != null && ResourceUtil.getString(activity, googleApiKey).length() != 0) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.CHARACTER, String.valueOf(userId));
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);
            }


        }
    }

    @Override
    public void trackPurchase(int userId, String gameOrderId, double money, String currency, int vipLevel, Activity activity) {
        LogUtils.e("支付打点===============================");
        LogUtils.e("===currency==" + currency + "===money==" + money + "===gameOrderId==" + gameOrderId);
        Bundle bundle = new Bundle();
        bundle.putInt(typeKey, purchaseEventType);
        bundle.putString(userIdKey, String.valueOf(userId));
        bundle.putString(gameOrderIdKey, gameOrderId);
        // Money is sent in its double string form, so 9.99 becomes "9.99" and 10 becomes "10.0".
        bundle.putString(moneyKey, String.valueOf(money));
        bundle.putString(currencyKey, currency);
        bundle.putString(vipLevelKey, String.valueOf(vipLevel));
        sendEvent(activity, bundle);
        // Channel 17 does not report purchases
        if (DeviceUtil.getAdChannel(activity) != 17) {
            if (channels == null) {
                LogUtils.e("广告打点参数未配置===============================");
                return;
            }
            if (FacebookSdk.isInitialized()) {
                if (channels.getFacebookAppId() != null && !channels.getFacebookAppId().equals("")) {
                    AppEventsLogger logger = AppEventsLogger.newLogger(activity, channels.getFacebookAppId());

                    Bundle params = new Bundle();
                    params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "gameOrderId");
                    params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, gameOrderId);
                    // A null or empty currency logs the purchase with no currency. Otherwise the
                    // string must be an ISO 4217 code, or Currency.getInstance throws.
                    if (currency == null || currency.length() == 0) {
                        // new BigDecimal(double) keeps the exact binary value, so 9.99 arrives as
                        // the long expansion of the nearest double rather than exactly 9.99.
                        logger.logPurchase(
                                new BigDecimal(money),
                                null,
                                params);
                    } else {
                        logger.logPurchase(
                                new BigDecimal(money),
                                Currency.getInstance(currency),
                                params);
                    }
                }
            }
            if (channels.getAppsFlyerDevKey() != null && !channels.getAppsFlyerDevKey().equals("")) {

                Map<String, Object> eventParams = new HashMap<>();
                // AppsFlyer gets the revenue as a String and the currency exactly as given, even
                // when it is null or empty.
                eventParams.put(AFInAppEventParameterName.REVENUE, String.valueOf(money));
                eventParams.put(AFInAppEventParameterName.CURRENCY, currency);
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "purchase", eventParams);

            }
            if (ResourceUtil.getString(activity, googleApiKey) != null && ResourceUtil.getString(activity, googleApiKey).length() != 0) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.CHARACTER, String.valueOf(userId));
                // Price goes to Firebase as a String as well, together with the order ID as the
                // transaction ID.
                params.putString(FirebaseAnalytics.Param.PRICE, String.valueOf(money));
                params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, gameOrderId);
                params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, params);
            }

        }

    }

    @Override
    public void trackCreateRole(Activity activity) {

        LogUtils.e("创角打点===============================");
        Bundle bundle = new Bundle();
        bundle.putInt(typeKey, createRoleEventType);
        sendEvent(activity, bundle);

        // Unlike the earlier events, role creation and level-up ignore the ad channel, so channel
        // 17 also reaches these SDKs once channels is loaded.
        if (channels == null) {
            LogUtils.e("广告打点参数未配置===============================");
            return;
        }
        if (channels.getAppsFlyerDevKey() != null && !channels.getAppsFlyerDevKey().equals("")) {
            Map<String, Object> eventParams = new HashMap<>();
            // "Create Role" is the event name used for AppsFlyer, Facebook and Firebase alike,
            // with no parameters.
            AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "Create Role", eventParams);
        }
        if (FacebookSdk.isInitialized()) {
            if (channels.getFacebookAppId() != null && !channels.getFacebookAppId().equals("")) {
                AppEventsLogger logger = AppEventsLogger.newLogger(activity, channels.getFacebookAppId());

                logger.logEvent("Create Role");

            }
        }
        if (ResourceUtil.getString(activity, googleApiKey) != null && ResourceUtil.getString(activity, googleApiKey).length() != 0) {
            Bundle params = new Bundle();
            firebaseAnalytics.logEvent("Create Role", params);
        }

    }

    @Override
    public void trackLevelUp(Activity activity, String levelTag) {

        LogUtils.e("等级到达打点===============================");
        Bundle bundle = new Bundle();
        bundle.putInt(typeKey, levelUpEventType);
        bundle.putString(levelTagKey, levelTag);
        sendEvent(activity, bundle);

        if (channels == null) {
            LogUtils.e("等级到达打点参数未配置===============================");
            return;
        }

        if (channels.getAppsFlyerDevKey() != null && !channels.getAppsFlyerDevKey().equals("")) {

            Map<String, Object> eventParams = new HashMap<>();
            // levelTag itself is the event name for AppsFlyer and Firebase, while Facebook gets it
            // with an Fb_ prefix; for example, level10 logs level10 and Fb_level10.
            AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), levelTag, eventParams);

        }
        if (FacebookSdk.isInitialized()) {
            if (channels.getFacebookAppId() != null && !channels.getFacebookAppId().equals("")) {
                AppEventsLogger logger = AppEventsLogger.newLogger(activity, channels.getFacebookAppId());
                logger.logEvent("Fb_" + levelTag);

            }
        }

        if (ResourceUtil.getString(activity, googleApiKey) != null && ResourceUtil.getString(activity, googleApiKey).length() != 0) {
            Bundle params = new Bundle();
            firebaseAnalytics.logEvent(levelTag, params);
        }

    }

    /**
     * Returns the keys loaded by trackInit, or null before that call or when constructing
     * AdvChannels failed.
     */
    public AdvChannels getAdvChannels() {
        return this.channels;

    }
    /**
     * Copies the bundle's extras onto an Intent with the shared action and broadcasts it through
     * the activity; every track method calls this before any SDK.
     */
    private void sendEvent(Activity activity, Bundle bundle) {
        Intent intent = new Intent(broadcastAction);
        intent.putExtras(bundle);
        activity.sendBroadcast(intent);
    }

}
