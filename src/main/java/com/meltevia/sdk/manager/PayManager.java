/*
 * Sits between the SDK session and PayComponent. init copies the session's init config and app
 * info into an InitBean. pay resolves a product for the chosen channel and sends PayComponent the
 * channel, product, user and game order. Both calls pass the same payCallBack, which answers
 * whichever listener is pending. The pending listener and the current activity live in this
 * singleton, so only one payment at a time has a listener.
 */
package com.meltevia.sdk.manager;

import android.app.Activity;
import android.content.Intent;

import com.meltevia.pay.PayComponent;
import com.meltevia.pay.beans.InitBean;
import com.meltevia.pay.beans.PayParamsBean;
import com.meltevia.pay.beans.PayResult;
import com.meltevia.pay.interfaces.PayCallBack;
import com.meltevia.pay.utils.PermissionUtil;
import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.localbeans.PayBean;
import com.meltevia.sdk.localbeans.UserInfo;
import com.meltevia.sdk.netbeans.InitConfigBean;
import com.meltevia.sdk.netbeans.PayChannelBean;
import com.meltevia.sdk.ui.MessageWebActivity;
import com.meltevia.sdk.utils.LogUtils;

/**
 * Joins the SDK to its pay component: hands it the server's pay settings at init, and for each
 * payment the chosen channel, product, game order and user.
 */
public class PayManager {
    /**
     * Created lazily on first getInstance and kept for the life of the process.
     */
    private static PayManager instance;
    private Activity activity;
    /**
     * The listener of the payment now in progress. The callback clears it when the first result
     * arrives.
     */
    private PayResultListener listener;

    public interface PayResultListener {
        void onSuccess();

        void onFail(int code, String message);
    }

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * Requires the session to already hold the init config and app info, since both are read here
     * without null checks.
     */
    public void init(Activity activity) {
        this.activity = activity;
        SessionManager session = PocketSdk.getInstance().getSessionState();
        InitConfigBean config = session.getInitConfig();
        InitBean initBean = new InitBean();
        initBean.setLanguage(config.getLanguage());
        initBean.setEk(config.getEk());
        initBean.setBluePayProduct(config.getBluePayProduct());
        initBean.setPromotionId(config.getPromotionId());
        initBean.setGooglePlayKey(config.getGooglePlayKey());
        initBean.setGpPluginType(config.getGpPluginType());
        initBean.setGpPluginAction(config.getGpPluginAction());
        initBean.setProducts(config.getProducts());
        // The app id string must be an integer. Integer.parseInt throws NumberFormatException on
        // anything else, for example "abc".
        initBean.setAppId(Integer.parseInt(session.getAppInfo().getAppId()));
        initBean.setAdvChannel(session.getAppInfo().getAdChannel());
        PayComponent.getInstance().initPayComponent(activity, initBean, false, payCallBack);
    }

    /**
     * Pays the product the goods list chose, else the channel's product whose id is the game's
     * recharge id; a channel without that product fails the pay.
     */
    public void pay(Activity activity, PayChannelBean channel, PayResultListener listener) {
        this.activity = activity;
        this.listener = listener;
        SessionManager session = PocketSdk.getInstance().getSessionState();
        // Stored so that the callback can later read this channel's name as the title of the
        // payment page.
        session.setPayChannel(channel);
        PayBean payBean = session.getPayBean();
        UserInfo user = session.getUserInfo();
        // A product already chosen in the goods list wins over the lookup below.
        PayChannelBean.Product product = session.getPayProduct();
        for (PayChannelBean.Product each : channel.getProducts()) {
            // Product ids are compared as strings against the game coin. For example, gameCoin 60
            // matches productId "60". Once a match is found, product is no longer null, so the
            // first matching product is kept.
            if (product == null && each.getProductId().equals(String.valueOf(payBean.getGameCoin()))) {
                product = each;
            }
        }
        if (product == null) {
            // Reports code 1008 straight to the listener and never contacts PayComponent.
            listener.onFail(1008, "no product for " + payBean.getGameCoin() + " in " + channel.getName());
            return;
        }
        // Clears the goods-list choice so that the next payment looks up its product again.
        session.setPayProduct(null);

        PayParamsBean params = new PayParamsBean();
        params.setChannel(channel.getChannel());
        params.setCode(channel.getCode());
        params.setExInfo(channel.getExInfo());
        params.setProductId(product.getProductId());
        params.setProductName(product.getProductName());
        params.setMoney(product.getMoney());
        params.setCurrency(product.getCurrency());
        params.setUserId(user.getUserId());
        params.setToken(user.getToken());
        params.setGameOrderId(payBean.getGameOrderId());
        params.setGameZoneId(payBean.getGameZoneId());
        params.setRoleId(payBean.getRoleId());
        params.setRoleName(payBean.getRoleName());
        params.setLevel(payBean.getLevel());
        params.setGameCoin(payBean.getGameCoin());
        // Everything sent below comes from the channel, the resolved product, the session user and
        // the game's PayBean.
        PayComponent.getInstance().startPay(activity, params, payCallBack);
    }

    /**
     * Every channel's result. A server order's payment URL opens for the player to pay there;
     * other successes are tracked as purchases.
     */
    private final PayCallBack payCallBack = new PayCallBack() {
        @Override
        public void response(PayResult result) {
            LogUtils.e("pay result: " + result);
            // The listener is taken and nulled before anything else runs, so each payment is
            // answered at most once. A result that arrives with no listener pending is only
            // logged.
            PayResultListener current = listener;
            listener = null;
            if (current == null) {
                return;
            }
            // Any code other than 200 fails. When the result has no message, the fallback text is
            // built from the code, for example "pay failed: 500".
            if (result.getCode() != 200) {
                current.onFail(result.getCode(), result.getMsg() != null ? result.getMsg() : "pay failed: " + result.getCode());
                return;
            }
            if (result.getPaymentUrl() != null) {
                // Opens the payment URL in MessageWebActivity, with the stored channel's name as
                // the second argument.
                MessageWebActivity.start(activity, result.getPaymentUrl(),
                        PocketSdk.getInstance().getSessionState().getPayChannel().getName());
            } else {
                PayBean payBean = PocketSdk.getInstance().getSessionState().getPayBean();
                // The result's money string is parsed as a double, so "0.99" becomes 0.99. A
                // non-numeric string throws NumberFormatException before onSuccess is reached.
                PocketSdk.getInstance().getEventTracker().trackPurchase(
                        PocketSdk.getInstance().getSessionState().getUserInfo().getUserId(), payBean.getGameOrderId(),
                        Double.parseDouble(result.getMoney()), result.getCurrency(), 0, activity);
            }
            // Both the payment-URL branch and the tracked-purchase branch report success.
            current.onSuccess();
        }
    };

    /**
     * The host activity must forward its activity results here so that PayComponent receives them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PayComponent.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forwards permission results to the pay module's PermissionUtil.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
