package com.meltevia.sdk.interfaces;

public interface AskPermissionCallBack {
    /**
     * @param isSuccess true when every permission asked for is granted
     */
    void result(boolean isSuccess);
}
