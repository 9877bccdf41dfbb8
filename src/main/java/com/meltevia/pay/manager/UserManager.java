/*
 * Callbacks for one request, run on the main thread: response after a code 200 answer, fail
 * otherwise.
 */
package com.meltevia.pay.manager;

/**
 * 一次网络请求的回调, 在主线程调用
 */
public abstract class UserManager {

    public enum Type {
        MAKEORDER, CONSUMEORDER
    }

    public UserManager(Type type) {
    }

    /**
     * 请求成功, 服务器返回的数据已写入 PayParamsBean
     */
    public abstract void response();

    public abstract void fail(int code, String msg);
}
