package com.meltevia.sdk.utils;

/**
 * 账号类型与用户类型
 */
public class AccountTypes {
    /** 注册账号 */
    public static final int ACCOUNT_TYPE_REGISTERED = 1;
    /** 快速登录(游客)账号 */
    public static final int ACCOUNT_TYPE_QUICK = 2;
    /** 实名账号 */
    public static final int ACCOUNT_TYPE_NAMED = 3;

    /** 未绑定邮箱的快速账号 */
    public static final int USER_TYPE_UNBOUND = 0;
}
