package com.superman.inspy.aidl;

interface IConsumeCallback {
    void onSuccess();
    void onFail(int code, String msg);
}
