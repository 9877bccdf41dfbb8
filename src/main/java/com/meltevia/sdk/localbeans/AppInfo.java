/*
 * App identity the SDK sends with each server request: ServerApi.post adds appId, appKey and
 * adChannel to every form. appId also keys the saved user row in DataStore.
 */
package com.meltevia.sdk.localbeans;

public class AppInfo {
    private String appId;
    private String appKey;
    private String sdkVersion;
    private int adChannel;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public int getAdChannel() {
        return adChannel;
    }

    /**
     * Sent as decimal text, e.g. 3 becomes "3"; unset it stays 0.
     */
    public void setAdChannel(int adChannel) {
        this.adChannel = adChannel;
    }
}
