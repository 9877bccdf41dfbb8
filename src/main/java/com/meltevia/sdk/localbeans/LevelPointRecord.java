/*
 * One row of DataStore's level_point table: an int appId, package name, level and a time string.
 * findLevelPoint matches on the first three and fills in only time.
 */
package com.meltevia.sdk.localbeans;

public class LevelPointRecord {
    private int level;
    private int appId;
    private String packageName;
    private String time;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
