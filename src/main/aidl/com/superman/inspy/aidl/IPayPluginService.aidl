package com.superman.inspy.aidl;

import com.superman.inspy.aidl.GpGoodsBean;
import com.superman.inspy.aidl.IConsumeCallback;

// SDK side: the plugin app hands its Google Play purchase to the SDK for the server consume
interface IPayPluginService {
    void consumeBySDK(in GpGoodsBean goodsBean, IConsumeCallback callback);
}
