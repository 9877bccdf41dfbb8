/*
 * doPay first asks MelteviaNet.netMakeOrder for a server order, and only on success binds the
 * plugin service found for clientAction and calls its pay method with a GpGoodsBean built from the
 * PayParamsBean. The plugin's reply, an exception from pay, or a disconnect each end in answer on
 * the main thread. answer unbinds and calls the InvokeClientCallBack at most once per binding.
 */
package com.meltevia.pay.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.meltevia.pay.PayComponent;
import com.meltevia.pay.beans.PayParamsBean;
import com.meltevia.pay.beans.PayResult;
import com.meltevia.pay.interfaces.InvokeClientCallBack;
import com.meltevia.pay.manager.UserManager;
import com.meltevia.pay.net.MelteviaNet;
import com.meltevia.pay.utils.LogUtils;
import com.superman.inspy.aidl.GpGoodsBean;
import com.superman.inspy.aidl.IConsumeCallback;
import com.superman.inspy.aidl.IPayPlugin;

/**
 * 插件支付: 先向服务器下单, 再通过 AIDL 让插件 app 支付;
 * 插件支付后调用本 SDK 的 PayPluginService 消单, 最后把结果回给这里
 */
public class PluginPayHelper {

    /**
     * Created lazily on the first getInstance call; it holds only the main-thread handler.
     */
    private static PluginPayHelper instance;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static PluginPayHelper getInstance() {
        if (instance == null) {
            instance = new PluginPayHelper();
        }
        return instance;
    }

    /**
     * callBack gets the failure code straight from the order request, or later the plugin's
     * result.
     */
    public void doPay(int transferType, final String clientAction, final PayParamsBean payParamsBean,
                      final InvokeClientCallBack callBack) {
        MelteviaNet.netMakeOrder(new UserManager(UserManager.Type.MAKEORDER) {
            @Override
            public void response() {
                bindPlugin(clientAction, payParamsBean, callBack);
            }

            @Override
            public void fail(int code, String msg) {
                callBack.onFail(code, msg);
            }
        });
    }

    private void bindPlugin(String clientAction, final PayParamsBean payParamsBean, final InvokeClientCallBack callBack) {
        final Context context = PayComponent.getInstance().getContext().getApplicationContext();
        Intent intent = new Intent(clientAction);
        //5.0 以上 bindService 需要显式 Intent
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        // No service answers clientAction, so 3001 is reported without binding; the same code is
        // used when bindService fails below.
        if (info == null) {
            callBack.onFail(3001, "plugin not found");
            return;
        }
        intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));

        // Built after the order request succeeded, so it carries the transaction id, money and
        // currency that payParamsBean holds at that point.
        final GpGoodsBean goods = new GpGoodsBean();
        goods.setTransactionId(payParamsBean.getPlatTransactionId());
        goods.setChannel(payParamsBean.getChannel());
        goods.setCurrency(payParamsBean.getCurrency());
        goods.setMoney(payParamsBean.getMoney());

        ServiceConnection connection = new ServiceConnection() {
            //插件已回复(或已失败), 之后的回调不再处理
            private boolean answered = false;

            // pay is a binder call into the plugin; if it throws, 3002 is answered with the
            // exception text, and plugin success is reported as 200 with a null message.
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                IPayPlugin plugin = IPayPlugin.Stub.asInterface(service);
                try {
                    plugin.pay(goods, payParamsBean.getProductId(), new IConsumeCallback.Stub() {
                        @Override
                        public void onSuccess() {
                            post(200, null);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            post(code, msg);
                        }
                    });
                } catch (Exception e) {
                    answer(3002, e.toString());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // A disconnect after the plugin has already answered is ignored through answered;
                // before that, it ends the payment with 3003.
                answer(3003, "plugin disconnected");
            }

            //插件的回调可能在 binder 线程
            private void post(final int code, final String msg) {
                // Moves to the main thread so answer and the answered flag are only touched there,
                // where onServiceConnected and onServiceDisconnected also run.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        answer(code, msg);
                    }
                });
            }

            private void answer(int code, String msg) {
                if (answered) {
                    return;
                }
                answered = true;
                // After unbinding, no further connection callbacks arrive for this payment;
                // answered still guards any plugin callbacks already posted.
                context.unbindService(this);
                LogUtils.e("plugin answer == " + code + " " + msg);
                if (code == 200) {
                    PayResult result = new PayResult();
                    result.setCode(200);
                    // The success result is filled from payParamsBean rather than from the plugin,
                    // whose onSuccess carries no data.
                    result.setTransactionId(payParamsBean.getPlatTransactionId());
                    result.setMoney(payParamsBean.getMoney());
                    result.setCurrency(payParamsBean.getCurrency());
                    result.setChannel(payParamsBean.getChannel());
                    callBack.onSuccess(result);
                } else {
                    callBack.onFail(code, msg);
                }
            }
        };
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            callBack.onFail(3001, "plugin not found");
        }
    }

    /**
     * AIDL 方式不经过 onActivityResult, 仅为 startActivityForResult 方式保留
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
