// Stand-in for the Google Play pay plugin app (another program): the SDK binds it by action and asks
// it to pay the goods; after its own Google Play purchase the real plugin hands receipt/signature to
// the SDK's PayPluginService (consumeBySDK) and answers the SDK. Here no purchase happens: the
// answer is UNPAID (onFail 2002) unless a test called setPaid(...), which pays the next purchase.
package com.superman.inspy;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.superman.inspy.aidl.GpGoodsBean;
import com.superman.inspy.aidl.IConsumeCallback;
import com.superman.inspy.aidl.IPayPlugin;
import com.superman.inspy.aidl.IPayPluginService;

public class PluginAppStandIn extends Service {

    public static final String ACTION = "com.superman.inspy.PLUGIN_PAY";
    public static final String SDK_ACTION = "com.meltevia.pay.plugin.PayPluginService";

    private static String paidReceipt;
    private static String paidSignature;
    /** The product the last purchase was asked for. */
    public static String lastProductId;

    /** Test hook: the next purchase succeeds with this receipt/signature. */
    public static void setPaid(String receipt, String signature) {
        paidReceipt = receipt;
        paidSignature = signature;
    }

    /** The intent this stand-in binds the SDK's PayPluginService with (the game's package). */
    public static Intent sdkIntent(Context context) {
        return new Intent(SDK_ACTION).setPackage(context.getPackageName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IPayPlugin.Stub() {
            @Override
            public void pay(final GpGoodsBean goods, String productId, final IConsumeCallback callback) throws RemoteException {
                lastProductId = productId;
                if (paidReceipt == null) {
                    callback.onFail(2002, "unpaid");
                    return;
                }
                goods.setReceipt(paidReceipt);
                goods.setSignature(paidSignature);
                paidReceipt = null;
                bindService(sdkIntent(PluginAppStandIn.this), new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        final ServiceConnection conn = this;
                        try {
                            IPayPluginService sdk = IPayPluginService.Stub.asInterface(service);
                            if (sdk == null) {
                                callback.onFail(2003, "sdk service not found");
                                return;
                            }
                            sdk.consumeBySDK(goods, new IConsumeCallback.Stub() {
                                @Override
                                public void onSuccess() throws RemoteException {
                                    unbindService(conn);
                                    callback.onSuccess();
                                }

                                @Override
                                public void onFail(int code, String msg) throws RemoteException {
                                    unbindService(conn);
                                    callback.onFail(code, msg);
                                }
                            });
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
            }
        };
    }
}
