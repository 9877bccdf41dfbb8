package com.superman.inspy.aidl;

import com.superman.inspy.aidl.GpGoodsBean;
import com.superman.inspy.aidl.IConsumeCallback;

// Plugin side: the SDK asks the plugin app to pay the goods of the product; the plugin answers on
// the callback (onSuccess once the SDK consume succeeded, otherwise onFail with the code)
interface IPayPlugin {
    void pay(in GpGoodsBean goods, String productId, IConsumeCallback callback);
}
