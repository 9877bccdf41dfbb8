/*
 * Describes the outcome of a payment for the caller: code, message, channel, currency, transaction
 * id, amount and payment URL. PluginPayHelper builds one with code 200 and fills transactionId,
 * money, currency and channel from the PayParamsBean after the plugin reports success, leaving msg
 * and paymentUrl null.
 */
package com.meltevia.pay.beans;

/**
 * 支付结果, code 200 为成功
 */
public class PayResult {

    private int code;
    private String msg;
    private String channel;
    private String currency;
    private String transactionId;
    private String money;
    private String paymentUrl;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

    @Override
    public String toString() {
        // Prints every field for logging, with unset fields shown as the text null.
        return "PayResult{code=" + code + ", msg=" + msg + ", channel=" + channel
                + ", currency=" + currency + ", transactionId=" + transactionId
                + ", money=" + money + ", paymentUrl=" + paymentUrl + "}";
    }
}
