/*
 * autoLogin has only a setter; ServerApi.bindZone sends createRole as decimal text.
 */
package com.meltevia.sdk.localbeans;

public class LoginState {
    private boolean autoLogin;
    private int createRole;

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public int getCreateRole() {
        return createRole;
    }

    public void setCreateRole(int createRole) {
        this.createRole = createRole;
    }
}
