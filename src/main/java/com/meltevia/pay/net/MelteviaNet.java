/*
 * Static front for the payment network calls: each request method joins NetManager's URL head with
 * a fixed path and passes it, with the user data, to NetManager's POST request; stop and status
 * checks go straight to the same NetManager.
 */
package com.meltevia.pay.net;

import com.meltevia.pay.manager.NetManager;
import com.meltevia.pay.manager.UserManager;

/**
 * 网络请求的处理工具,组合各个单一的功能组件
 *<br>【1】MelteviaNet:实现网络任务的管理
 *<br>【2】NetManager:网络接口最终实现的类
 *<br>【3】UserManager:请求所用的用户数据
 *<br>【4】LoadingActivity:请求时的Loading界面
 */
public class MelteviaNet {

    /**
     * Fetched once when the class loads, so every call shares the NetManager instance returned
     * then.
     */
    private static NetManager manager = NetManager.getInstance();


    /**
     * 停止Http请求
     */
    public static void stopNet() {
        manager.stopNet();
    }

    /**
     * 判断Http请求是否已经停止
     * @return 已停止时为true
     */
    public static boolean isStoped() {
        return manager.isStoped();
    }


    /**
     * 生成订单
     */
    public static void netMakeOrder(UserManager uManager) {
        String url  = manager.getUrlHead() + "order/create/v4.0";
        manager.doPostRequest(url, uManager);
    }

    /**
     * 充值结果消单,即核对订单
     */
    public static void netConsumeOrder(UserManager uManager) {
        String url = manager.getUrlHead() + "official/order/finish/v4.0";
        manager.doPostRequest(url, uManager);
    }

}
