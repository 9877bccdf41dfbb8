package com.superman.inspy.aidl;

import com.superman.inspy.aidl.GpGoodsBean;
import com.superman.inspy.aidl.IConsumeCallback;

// Plugin side: the SDK asks the plugin app to pay the goods; the plugin answers on the callback
// (onSuccess once the SDK consume succeeded, otherwise onFail with the code)
interface IPayPlugin {
    void pay(in GpGoodsBean goods, IConsumeCallback callback);
}
