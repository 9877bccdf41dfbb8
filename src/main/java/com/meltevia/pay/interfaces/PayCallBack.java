/*
 * Receives the final PayResult of a payment.
 */
package com.meltevia.pay.interfaces;

import com.meltevia.pay.beans.PayResult;

/**
 * 支付结果回调
 */
public interface PayCallBack {

    void response(PayResult result);
}
