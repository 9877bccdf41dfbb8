/*
 * Role data that ServerApi.bindZone reads from the session and sends as the zoneId, roleId,
 * roleName and level form fields. Each value is a string and goes out as it is.
 */
package com.meltevia.sdk.localbeans;

/**
 * 角色信息; the zone is set as zoneId and read as gameZoneId, one field.
 */
public class RoleInfo {
    private String gameZoneId;
    private String roleId;
    private String roleName;
    private String level;

    public String getGameZoneId() {
        return gameZoneId;
    }

    public void setZoneId(String zoneId) {
        this.gameZoneId = zoneId;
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

    public String getLevel() {
        return level;
    }

    /**
     * A null level is left out of the form by ServerApi.request.
     */
    public void setLevel(String level) {
        this.level = level;
    }
}
