/*
 * Bean of ten string settings, with setters for all ten and getters for seven. mobvistaSDKAppId
 * and the two fraudect_ fields have no getters, so code outside this class cannot read them back
 * through it. Fields never set stay null and print as "null" in toString.
 */
package com.meltevia.sdk.localbeans;

public class AdvChannels {
    private String appsFlyerDevKey;
    private String facebookAppId;
    private String charboostAppId;
    private String charboostAppSignature;
    private String admobConversionID;
    private String admobValue;
    private String ewayAppId;
    private String mobvistaSDKAppId;
    private String fraudect_channel_id;
    private String fraudect_app_key;

    public String getAppsFlyerDevKey() {
        return appsFlyerDevKey;
    }

    public void setAppsFlyerDevKey(String appsFlyerDevKey) {
        this.appsFlyerDevKey = appsFlyerDevKey;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public String getCharboostAppId() {
        return charboostAppId;
    }

    public void setCharboostAppId(String charboostAppId) {
        this.charboostAppId = charboostAppId;
    }

    public String getCharboostAppSignature() {
        return charboostAppSignature;
    }

    public void setCharboostAppSignature(String charboostAppSignature) {
        this.charboostAppSignature = charboostAppSignature;
    }

    public String getAdmobConversionID() {
        return admobConversionID;
    }

    public void setAdmobConversionID(String admobConversionID) {
        this.admobConversionID = admobConversionID;
    }

    public String getAdmobValue() {
        return admobValue;
    }

    public void setAdmobValue(String admobValue) {
        this.admobValue = admobValue;
    }

    public String getEwayAppId() {
        return ewayAppId;
    }

    public void setEwayAppId(String ewayAppId) {
        this.ewayAppId = ewayAppId;
    }

    /**
     * No getter exists for mobvistaSDKAppId; only toString reads it.
     */
    public void setMobvistaSDKAppId(String mobvistaSDKAppId) {
        this.mobvistaSDKAppId = mobvistaSDKAppId;
    }

    /**
     * The two fraudect_ values have setters only, and nothing in this class reads them.
     */
    public void setFraudect_channel_id(String fraudect_channel_id) {
        this.fraudect_channel_id = fraudect_channel_id;
    }

    public void setFraudect_app_key(String fraudect_app_key) {
        this.fraudect_app_key = fraudect_app_key;
    }

    @Override
    public String toString() {
        // Prints six fields; charboostAppSignature, admobValue and both fraudect_ values are left
        // out.
        return "AdvChannels{appsFlyerDevKey=" + appsFlyerDevKey + ", facebookAppId=" + facebookAppId
                + ", charboostAppId=" + charboostAppId + ", admobConversionID=" + admobConversionID
                + ", ewayAppId=" + ewayAppId + ", mobvistaSDKAppId=" + mobvistaSDKAppId + "}";
    }
}
