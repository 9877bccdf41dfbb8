/*
 * Hands a pay to an external client through PluginPayHelper, using the action name from the init
 * bean, and relays its answer to the PayComponent callback. doPay sets isDoPay and each outcome
 * clears it. onActivityResult forwards activity results to the helper, which the for-result
 * transfer mode relies on.
 */
package com.meltevia.pay.begin;

import android.content.Intent;

import com.meltevia.pay.PayComponent;
import com.meltevia.pay.beans.PayParamsBean;
import com.meltevia.pay.beans.PayResult;
import com.meltevia.pay.interfaces.InvokeClientCallBack;
import com.meltevia.pay.interfaces.PayMethodInterface;
import com.meltevia.pay.plugin.PluginPayHelper;
import com.meltevia.pay.utils.LogUtils;

public class PluginOfficialPay extends PayMethodInterface {

    private static PluginOfficialPay instance = null;
    //AIDL通讯
    public static final int INT_TRANSFER_AIDL = 5000;
    //startActivityForResult通讯
    public static final int INT_TRANSFER_FOR_RESULT = 5001;
    /**
     * True from doPay until the client answers with success or failure; setDoPay lets other code
     * reset it.
     */
    private boolean isDoPay;

    public static PluginOfficialPay getInstance() {
        if (instance == null) {
            instance = new PluginOfficialPay();
        }
        return instance;
    }


    @Override
    public void doPay() {
        isDoPay = true;
        String clientAction = PayComponent.getInstance().getInitBean().getGpPluginAction();
        PayParamsBean payParamsBean = PayComponent.getInstance().getPayParamsBean();

        // doPay always uses the AIDL transfer type (5000); the for-result constant is never chosen
        // here.
        int transferType = INT_TRANSFER_AIDL;

        PluginPayHelper.getInstance().doPay(transferType, clientAction, payParamsBean, new InvokeClientCallBack() {
            @Override
            public void onSuccess(PayResult payResult) {
                LogUtils.e("调用sdk回调 == " + payResult.toString());
                PayComponent.getInstance().getCallBack().response(payResult);
                isDoPay = false;
            }

            @Override
            public void onFail(int code, String msg) {
                // Failures get a new result carrying only code and message, with no channel.
                PayResult payResult = new PayResult();
                payResult.setCode(code);
                payResult.setMsg(msg);
                PayComponent.getInstance().getCallBack().response(payResult);
                isDoPay = false;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed on unfiltered, after the superclass has seen it.
        PluginPayHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public boolean isDoPay() {
        return isDoPay;
    }

    public void setDoPay(boolean doPay) {
        isDoPay = doPay;
    }
}
