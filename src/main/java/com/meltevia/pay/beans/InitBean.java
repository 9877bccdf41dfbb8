/*
 * Holds the payment component's setup values as plain fields with getters and setters. The string
 * fields start as empty strings, while products stays null and appId and advChannel stay 0 until
 * set. NetManager.doPostRequest copies appId into each outgoing order request, so it must be set
 * before any request is sent.
 */
package com.meltevia.pay.beans;

import java.util.List;

/**
 * 支付组件初始化参数
 */
public class InitBean {

    private String language = "";
    private String ek = "";
    private String bluePayProduct = "";
    private String promotionId = "";
    private String googlePlayKey = "";
    //"1" = GooglePlay plugin
    private String gpPluginType = "";
    private String gpPluginAction = "";
    /**
     * Null until setProducts is called; the list is stored as given, so a caller that changes it
     * afterwards changes what getProducts returns.
     */
    private List<String> products;
    /**
     * Sent to the server as the appId form parameter on every NetManager post request, and left at
     * 0 if never set.
     */
    private int appId;
    private int advChannel;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getEk() {
        return ek;
    }

    public void setEk(String ek) {
        this.ek = ek;
    }

    public String getBluePayProduct() {
        return bluePayProduct;
    }

    public void setBluePayProduct(String bluePayProduct) {
        this.bluePayProduct = bluePayProduct;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getGooglePlayKey() {
        return googlePlayKey;
    }

    public void setGooglePlayKey(String googlePlayKey) {
        this.googlePlayKey = googlePlayKey;
    }

    public String getGpPluginType() {
        return gpPluginType;
    }

    public void setGpPluginType(String gpPluginType) {
        this.gpPluginType = gpPluginType;
    }

    public String getGpPluginAction() {
        return gpPluginAction;
    }

    public void setGpPluginAction(String gpPluginAction) {
        this.gpPluginAction = gpPluginAction;
    }

    public List<String> getProducts() {
        return products;
    }

    public void setProducts(List<String> products) {
        this.products = products;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getAdvChannel() {
        return advChannel;
    }

    public void setAdvChannel(int advChannel) {
        this.advChannel = advChannel;
    }
}
