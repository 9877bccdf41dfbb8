/*
 * Carries one purchase's receipt, signature, transaction id, channel, currency and money, all as
 * strings, as a Parcelable. writeToParcel writes the six fields and the Parcel constructor reads
 * them back in the same order. CREATOR hooks that constructor into Android's unparcelling. The
 * empty constructor and the setters build an instance directly.
 */
package com.superman.inspy.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 插件与 SDK 之间传递的商品信息
 */
public class GpGoodsBean implements Parcelable {

    private String receipt;
    private String signature;
    private String transactionId;
    private String channel;
    private String currency;
    private String money;

    public GpGoodsBean() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; swapping two lines would put, say, the
     * signature into receipt.
     */
    protected GpGoodsBean(Parcel in) {
        receipt = in.readString();
        signature = in.readString();
        transactionId = in.readString();
        channel = in.readString();
        currency = in.readString();
        money = in.readString();
    }

    public static final Creator<GpGoodsBean> CREATOR = new Creator<GpGoodsBean>() {
        @Override
        public GpGoodsBean createFromParcel(Parcel in) {
            return new GpGoodsBean(in);
        }

        @Override
        public GpGoodsBean[] newArray(int size) {
            // An array of nulls of the requested size, as the Parcelable contract expects.
            return new GpGoodsBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: a new field must go at the same place here and in the
        // Parcel constructor.
        dest.writeString(receipt);
        dest.writeString(signature);
        dest.writeString(transactionId);
        dest.writeString(channel);
        dest.writeString(currency);
        dest.writeString(money);
    }

    @Override
    public int describeContents() {
        // The content holds no file descriptors, so no flags are set.
        return 0;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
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

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    @Override
    public String toString() {
        return "GpGoodsBean{receipt=" + receipt + ", signature=" + signature
                + ", transactionId=" + transactionId + ", channel=" + channel
                + ", currency=" + currency + ", money=" + money + "}";
    }
}
