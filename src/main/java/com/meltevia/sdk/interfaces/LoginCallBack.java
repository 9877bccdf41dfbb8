/*
 * Login outcome for the game; success carries the token and full user.
 */
package com.meltevia.sdk.interfaces;

import com.meltevia.sdk.localbeans.UserInfo;

public interface LoginCallBack {
    void loginSuccess(String userToken, UserInfo userInfo);

    void loginFail(String msg);
}
