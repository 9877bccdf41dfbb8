/*
 * Order data the game passes to SDKMelteVia.startPay, which forwards it unchanged to
 * PocketSdk.pay: the game's order id, zone, role and level as strings, and gameCoin as an int.
 * Fields left unset stay null, or 0 for gameCoin.
 */
package com.meltevia.sdk.localbeans;

public class PayBean {
    private String gameOrderId;
    private String gameZoneId;
    /**
     * Level is text here, as in RoleInfo, unlike the int level of LevelPointRecord.
     */
    private String level;
    private String roleId;
    private String roleName;
    private int gameCoin;

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getGameZoneId() {
        return gameZoneId;
    }

    public void setGameZoneId(String gameZoneId) {
        this.gameZoneId = gameZoneId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getGameCoin() {
        return gameCoin;
    }

    public void setGameCoin(int gameCoin) {
        this.gameCoin = gameCoin;
    }
}
