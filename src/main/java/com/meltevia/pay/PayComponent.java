/*
 * A singleton that keeps the payment setup and sends each purchase to one of several channel
 * handlers. initPayComponent must run first: it stores the activity, init bean, debug flag and
 * callback, creates the official and OneStore handlers, and configures the BluePay client only
 * when its keys are present. startPay then picks a PayMethodInterface from the request's channel
 * string and calls doPay. Later activity results go to that same handler. The getters expose the
 * stored state, and the two bean getters create an empty bean rather than return null.
 */
package com.meltevia.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Toast;

import com.bluepay.interfaceClass.BlueInitCallback;
import com.bluepay.pay.BluePay;
import com.bluepay.pay.Client;
import com.meltevia.pay.beans.InitBean;
import com.meltevia.pay.beans.PayParamsBean;
import com.meltevia.pay.begin.BlueChannelPay;
import com.meltevia.pay.begin.OfficialPay;
import com.meltevia.pay.begin.OneStorePay;
import com.meltevia.pay.begin.PluginOfficialPay;
import com.meltevia.pay.begin.PocketServerPay;
import com.meltevia.pay.interfaces.PayCallBack;
import com.meltevia.pay.interfaces.PayMethodInterface;
import com.meltevia.pay.utils.LogUtils;

import java.util.ArrayList;

/**
 * Pay Component Cover
 * 1. BluePay
 * 2. Official Channel - GooglePay
 * 3. Plugin Channel
 */

public class PayComponent {

    /**
     * Created lazily on the first getInstance call and then reused for every later call.
     */
    private static PayComponent instance = null;

    private boolean isDebug = false;      //Debug Mode
    private PayMethodInterface payClass;
    private Activity activity;
    private PayCallBack callBack;
    /**
     * Reflects only the outcome of the most recent initPayComponent call; isBluePayInit reports
     * it.
     */
    private boolean isBluePayInit = false;

    //Pay Parameters
    private PayParamsBean payParamsBean;

    //Init Parameters
    private InitBean initBean;

    //After Init
    private boolean isPayComponentInit = false;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private PayComponent() {
    }

    public static PayComponent getInstance() {
        if (null == instance) {
            instance = new PayComponent();
        }
        return instance;
    }

    /**
     * Init Pay Component
     *
     * @param activity
     * @param initBean
     * @param isDebug      Debug Mode
     * @param callBack
     */
    public void initPayComponent(final Activity activity, InitBean initBean, boolean isDebug, PayCallBack callBack) {
        this.activity = activity;
        this.initBean = initBean;
        this.isDebug = isDebug;
        this.callBack = callBack;
        // Set before the BluePay branch, so startPay works even when the BluePay keys are missing.
        isPayComponentInit = true;
        //Init OfficialPay
        OfficialPay.getInstance();

        //Init BluePay
        if (!initBean.getLanguage().equals("") && !initBean.getEk().equals("")
                && !initBean.getPromotionId().equals("")) {
            // Reached only when language, ek and promotion id all differ from the empty string;
            // for example, an empty promotion id takes the else branch and leaves BluePay
            // unconfigured.
            isBluePayInit = true;
            // Passed empty, so no extra key-value entries are sent to setRefInfo.
            ArrayList<Object> sophisticMapList = new ArrayList<>();
            Client.setRefInfo(initBean.getLanguage(),
                    initBean.getEk(),
                    initBean.getBluePayProduct(),
                    initBean.getPromotionId(),
                    sophisticMapList);//Language/ek/gameid/PromotionId
            //Sophistic Info Key-Value, eg: place_server:101
            //Init BluePay
            Client.init(activity, new BlueInitCallback() {

                @Override
                public void initComplete(String step, String message) {
                    // Runs after Client.init reports completion. It reads the orientation from the
                    // activity stored at that moment, which startPay or setContext may already
                    // have replaced.
                    LogUtils.e(message);
                    //set landscape
                    if (PayComponent.this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        BluePay.setLandscape(true);
                    } else {
                        BluePay.setLandscape(false);
                    }
                    //set payresult page display
                    BluePay.setShowResult(true);

                    BluePay.setShowCardLoading(true);
                }
            });
        } else {
            isBluePayInit = false;
            LogUtils.e("bluePay is not init");
        }
        //init oneStore
        OneStorePay.getInstance().init();
    }

    /**
     * Start Pay Action
     * @param mActivity
     * @param payParamsBean
     * @param callBack
     */
    public void startPay(Activity mActivity, PayParamsBean payParamsBean, PayCallBack callBack) {
        // Callback and activity are overwritten even when the component is not initialised, before
        // the check below returns.
        this.callBack = callBack;
        activity = mActivity;
        if (!isPayComponentInit) {
            Toast.makeText(mActivity, "Pay SDK is not Init!", Toast.LENGTH_SHORT).show();
            return;
        }
        this.payParamsBean = payParamsBean;
        //change pay channel
        switch (payParamsBean.getChannel()) {
            // Channel "1" uses the plugin variant only when the init bean's gpPluginType is "1",
            // otherwise OfficialPay. "21" maps to BlueChannelPay and "24" to OneStorePay. Any
            // other string, such as "7", falls to PocketServerPay.
            case "1":
                if (PayComponent.getInstance().getInitBean().getGpPluginType().equals("1")) {
                    payClass = PluginOfficialPay.getInstance();
                } else {
                    payClass = OfficialPay.getInstance();
                }
                break;
            case "21":
                payClass = BlueChannelPay.getInstance();
                break;
            case "24":
                payClass = OneStorePay.getInstance();
                break;
            default:
                payClass = PocketServerPay.getInstance();
                break;
        }
        // payClass keeps this handler after the call, so onActivityResult forwards results to the
        // handler chosen last.
        payClass.doPay();
    }

    /**
     * onActivityResult
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before the first startPay, payClass is null and results are dropped.
        if (null != payClass) {
            payClass.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressWarnings("unused")
    public Activity getContext() {
        return activity;
    }

    public PayParamsBean getPayParamsBean() {
        // Creates and keeps an empty bean, so callers never receive null.
        if (null == payParamsBean) {
            payParamsBean = new PayParamsBean();
        }
        return payParamsBean;
    }

    public void setPayParamsBean(PayParamsBean payParamsBean) {
        this.payParamsBean = payParamsBean;
    }

    public void setContext(Activity context) {
        activity = context;
    }

    public PayCallBack getCallBack() {
        return callBack;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isBluePayInit() {
        return isBluePayInit;
    }

    public InitBean getInitBean() {
        // Same lazy creation as getPayParamsBean, which keeps startPay's gpPluginType lookup from
        // working on a null bean.
        if (null == initBean) {
            initBean = new InitBean();
        }
        return initBean;
    }

    public void setInitBean(InitBean initBean) {
        this.initBean = initBean;
    }
}
