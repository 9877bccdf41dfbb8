/*
 * Receives a plugin payment's outcome: a PayResult, or an error code and message.
 */
package com.meltevia.pay.interfaces;

import com.meltevia.pay.beans.PayResult;

/**
 * 插件支付结果回调
 */
public interface InvokeClientCallBack {

    void onSuccess(PayResult payResult);

    void onFail(int code, String msg);
}
