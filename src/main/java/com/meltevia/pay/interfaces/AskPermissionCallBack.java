/*
 * Receives whether a permission request was granted.
 */
package com.meltevia.pay.interfaces;

/**
 * 权限申请结果回调
 */
public interface AskPermissionCallBack {

    void result(boolean isSuccess);
}
