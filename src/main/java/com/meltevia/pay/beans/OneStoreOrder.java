/*
 * Carries one unconsumed order as strings: its ad and pay channels, app id, extra info, receipt
 * and transaction id. advChannel and appId have setters but no getters, so code here can only
 * write them, while the other four fields are read and written through accessors.
 */
package com.meltevia.pay.beans;

/**
 * OneStore 未消耗订单, 以 json 列表保存在 SharedPreferences
 */
public class OneStoreOrder {

    private String advChannel;
    private String appId;
    private String payChannel;
    private String exInfo;
    private String receipt;
    private String transactionId;

    public void setAdvChannel(String advChannel) {
        this.advChannel = advChannel;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getExInfo() {
        return exInfo;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
