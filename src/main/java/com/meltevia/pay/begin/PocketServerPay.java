/*
 * Makes a server order and hands the server's payment URL back to the caller instead of charging
 * inside the app. Success reports code 200 with URL, currency, transaction id and money; failure
 * reports only the server's code.
 */
package com.meltevia.pay.begin;

import com.meltevia.pay.PayComponent;
import com.meltevia.pay.beans.PayParamsBean;
import com.meltevia.pay.beans.PayResult;
import com.meltevia.pay.interfaces.PayMethodInterface;
import com.meltevia.pay.manager.UserManager;
import com.meltevia.pay.net.MelteviaNet;

/**
 * @Due:取服务器订单付
 */
public class PocketServerPay extends PayMethodInterface {
    private static PocketServerPay instance;
    private PayResult result;

    public static PocketServerPay getInstance() {
        if (instance == null) {
            instance = new PocketServerPay();
        }
        return instance;
    }

    @Override
    public void doPay() {
        PayParamsBean payParamsBean = PayComponent.getInstance().getPayParamsBean();
        // A fresh result per call, with the channel set up front so both outcomes carry it.
        result = new PayResult();
        result.setChannel(payParamsBean.getChannel());
        MelteviaNet.netMakeOrder(new UserManager(UserManager.Type.MAKEORDER) {
            @Override
            public void response() {
                // The bean is fetched again inside the callback, so the URL and amounts come from
                // whatever PayComponent holds when the order answers.
                PayParamsBean payParamsBean = PayComponent.getInstance().getPayParamsBean();
                result.setCode(200);
                result.setPaymentUrl(payParamsBean.getReturnInfo().getUrl());
                result.setCurrency(payParamsBean.getCurrency());
                result.setTransactionId(payParamsBean.getPlatTransactionId());
                result.setMoney(payParamsBean.getMoney());
                PayComponent.getInstance().getCallBack().response(result);
            }

            @Override
            public void fail(int code, String msg) {
                result.setCode(code);
                PayComponent.getInstance().getCallBack().response(result);
            }
        });
    }
}
