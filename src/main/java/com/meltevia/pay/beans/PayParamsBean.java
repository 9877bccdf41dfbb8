/*
 * Gathers the state of one payment: what the game sets, what NetManager adds and what the server
 * answers. NetManager.buildParams serialises it with Gson and sends each non-null primitive field
 * as a form parameter named after the field, so renaming a field renames the request parameter.
 * After a successful order request, NetManager.saveData overwrites platTransactionId, money and
 * currency and may fill returnInfo, and PluginPayHelper then reads those values.
 */
package com.meltevia.pay.beans;

/**
 * 支付参数, 其字段作为表单参数发给服务器
 */
public class PayParamsBean {

    //支付渠道
    private String channel;
    //BluePay 支付方式
    private String code;
    private String productId;
    private String productName;
    private String money;
    private String currency;
    private String exInfo;
    //平台订单号
    private String platTransactionId;
    private String receipt;
    private String signature;
    /**
     * Gson always writes primitive fields, so an unset userId is still sent as userId=0; the same
     * holds for appId and gameCoin.
     */
    private int userId;
    /**
     * cardNumber and cardPassword have getters only, and while null they are left out of the form
     * parameters.
     */
    private String cardNumber;
    private String cardPassword;
    //服务器返回的支付页面信息
    private ReturnInfo returnInfo;
    //appId, appKey 由 NetManager 填写, 以下由 SDK 填写, 随订单请求发给服务器
    private int appId;
    private String appKey;
    private String token;
    private String gameOrderId;
    private String gameZoneId;
    private String roleId;
    private String roleName;
    private String level;
    private int gameCoin;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExInfo() {
        return exInfo;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }

    public String getPlatTransactionId() {
        return platTransactionId;
    }

    public void setPlatTransactionId(String platTransactionId) {
        this.platTransactionId = platTransactionId;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardPassword() {
        return cardPassword;
    }

    public ReturnInfo getReturnInfo() {
        return returnInfo;
    }

    public void setReturnInfo(ReturnInfo returnInfo) {
        this.returnInfo = returnInfo;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public void setGameZoneId(String gameZoneId) {
        this.gameZoneId = gameZoneId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setGameCoin(int gameCoin) {
        this.gameCoin = gameCoin;
    }

    /**
     * Parsed by Gson from the platReturnInfo JSON string in NetManager.saveData, which sets url by
     * its field name since there is no setter; as an object it is skipped by buildParams and never
     * sent back.
     */
    public static class ReturnInfo {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
