// Stand-in for the Pocket social helper SDK: the live request (setters the callers use, getUrl for the menu).
package com.pocket.parameters;

public class LiveBean {
    private String roleId;
    private String gameZoneId;
    private String roleName;
    private String userId;
    private String appId;
    private String appKey;
    private String packageId;
    private String url;
    private String applicationId;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setGameZoneId(String gameZoneId) {
        this.gameZoneId = gameZoneId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }
}
