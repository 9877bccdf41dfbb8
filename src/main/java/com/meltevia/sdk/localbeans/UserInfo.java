/*
 * Logged-in account record: ServerApi parses it with Gson from the server's data field, DataStore
 * saves and reloads it per appId, and ResultNotifier hands its token to the game.
 */
package com.meltevia.sdk.localbeans;

public class UserInfo {
    /**
     * Gson maps JSON keys to these field names as they stand.
     */
    private int userId;
    private String userName;
    private String nickName;
    private String email;
    private int userType;
    private int accountType;
    /**
     * Sent back as the token field of every request post builds while this user is in the session,
     * and passed to LoginCallBack on success.
     */
    private String token;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
