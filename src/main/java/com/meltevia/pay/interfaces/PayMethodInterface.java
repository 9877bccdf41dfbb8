package com.meltevia.pay.interfaces;

import android.content.Intent;

/**
 * 不同充值方式导致接入方式分类,使用策略模式。
 */
public abstract class PayMethodInterface {

    /**
     * 统一各种渠道的充值接口
     */
    public abstract void doPay();

    /**
     * 统一各种渠道的回调事件
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}


}
