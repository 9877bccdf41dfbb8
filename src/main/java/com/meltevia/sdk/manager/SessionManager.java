/*
 * A lazily created singleton holding the SDK's session state as plain fields, with no validation
 * or copying. Login, init and pay code write the fields through setters and later read them back.
 * The pay fields, meaning the channel list, the chosen channel, the chosen product and the game's
 * PayBean, are what PayManager reads when a payment starts and when its result comes back.
 */
package com.meltevia.sdk.manager;

import com.meltevia.sdk.localbeans.AppInfo;
import com.meltevia.sdk.localbeans.LoginState;
import com.meltevia.sdk.localbeans.PayBean;
import com.meltevia.sdk.localbeans.RoleInfo;
import com.meltevia.sdk.localbeans.UserInfo;
import com.meltevia.sdk.netbeans.InitConfigBean;
import com.meltevia.sdk.netbeans.PayChannelBean;

import java.util.List;

/**
 * 会话数据: app, user, role, the server's init config and the pay state.
 */
public class SessionManager {
    /**
     * Not thread-safe: two threads calling getInstance at the same time could each create an
     * instance.
     */
    private static SessionManager instance;

    private AppInfo appInfo;
    private LoginState loginState;
    private UserInfo userInfo;
    private RoleInfo roleInfo;
    /**
     * The game's order for the current payment. PayManager reads its order id, zone, role, level
     * and game coin.
     */
    private PayBean payBean;
    private InitConfigBean initConfig;
    private List<PayChannelBean> payChannels;
    /**
     * Written by PayManager.pay, and read by its callback for the payment page title.
     */
    private PayChannelBean payChannel;
    /**
     * A product picked from the goods list. PayManager.pay uses it in place of its own lookup and
     * then sets it back to null.
     */
    private PayChannelBean.Product payProduct;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public LoginState getLoginState() {
        return loginState;
    }

    public void setLoginState(LoginState loginState) {
        this.loginState = loginState;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    /**
     * The bound role as the trackers read it at login: an empty role (null id) until a zone is bound.
     */
    public RoleInfo getLoginInfo() {
        // The fallback RoleInfo is new on each call and never stored, so changes made to it do not
        // reach the session.
        return roleInfo != null ? roleInfo : new RoleInfo();
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public PayBean getPayBean() {
        return payBean;
    }

    public void setPayBean(PayBean payBean) {
        this.payBean = payBean;
    }

    public InitConfigBean getInitConfig() {
        return initConfig;
    }

    public void setInitConfig(InitConfigBean initConfig) {
        this.initConfig = initConfig;
    }

    public List<PayChannelBean> getPayChannels() {
        return payChannels;
    }

    public void setPayChannels(List<PayChannelBean> payChannels) {
        this.payChannels = payChannels;
    }

    public PayChannelBean getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(PayChannelBean payChannel) {
        this.payChannel = payChannel;
    }

    public PayChannelBean.Product getPayProduct() {
        return payProduct;
    }

    public void setPayProduct(PayChannelBean.Product payProduct) {
        this.payProduct = payProduct;
    }
}
