/*
 * Lets another process hand over a completed store purchase and have it consumed through the
 * payment backend. A client binds, gets the AIDL stub and calls consumeBySDK. The purchase fields
 * are copied into the shared pay parameters held by PayComponent, and the network consume request
 * is posted to the handler created at bind time. Its outcome goes back through the client's
 * IConsumeCallback; if delivering it throws, PayComponent's own callback gets code -11000 instead.
 */
package com.meltevia.pay.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.meltevia.pay.PayComponent;
import com.meltevia.pay.beans.PayParamsBean;
import com.meltevia.pay.beans.PayResult;
import com.meltevia.pay.manager.UserManager;
import com.meltevia.pay.net.MelteviaNet;
import com.meltevia.pay.utils.LogUtils;
import com.superman.inspy.aidl.GpGoodsBean;
import com.superman.inspy.aidl.IConsumeCallback;
import com.superman.inspy.aidl.IPayPluginService;

public class PayPluginService extends Service {

    private Handler mHandler;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // consumeBySDK uses this handler, so a bind must happen first; onBind runs on the
        // service's main thread, so posted work runs there rather than on the binder thread that
        // received the call.
        mHandler = new Handler();
        return remoteService;
    }

    private IPayPluginService.Stub remoteService = new IPayPluginService.Stub() {
        @Override
        public void consumeBySDK(GpGoodsBean goodsBean, final IConsumeCallback callback) throws RemoteException {
            // A null bean is rejected with -100 before any shared state changes; with no callback
            // the call simply returns.
            if (goodsBean == null) {
                if (callback != null) {
                    callback.onFail(-100, "the GpGoodsBean is null");
                }
                return;
            }
            Log.e("yy", "PayPluginService--consume goodsBean="+goodsBean.toString());
            // The bean from the PayComponent singleton is changed in place, so the consume request
            // below sees these values.
            PayParamsBean bean = PayComponent.getInstance().getPayParamsBean();
            bean.setReceipt(goodsBean.getReceipt());
            bean.setSignature(goodsBean.getSignature());
            bean.setPlatTransactionId(goodsBean.getTransactionId());
            bean.setChannel(goodsBean.getChannel());
            bean.setCurrency(goodsBean.getCurrency());
            bean.setMoney(goodsBean.getMoney());
            LogUtils.e("调用sdk消费接口");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    MelteviaNet.netConsumeOrder(new UserManager(UserManager.Type.CONSUMEORDER) {
                        @Override
                        public void response() {
                            // If reaching the client fails, for example with a RemoteException
                            // from a dead binder, the result is reported to the app-side callback
                            // instead of being dropped.
                            try {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("melteviaPaySDK", e.toString());

                                PayResult result = new PayResult();
                                result.setCode(-11000);
                                result.setMsg(e.toString());
                                PayComponent.getInstance().getCallBack().response(result);
                            }
                        }

                        @Override
                        public void fail(int code, String msg) {
                            // Same fallback as in response; the reported message is the exception
                            // text, not the server's code and message.
                            try {
                                if (callback != null) {
                                    callback.onFail(code,msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("melteviaPaySDK", e.toString());

                                PayResult result = new PayResult();
                                result.setCode(-11000);
                                result.setMsg(e.toString());
                                PayComponent.getInstance().getCallBack().response(result);
                            }
                        }
                    });
                }
            });

        }
    };
}
