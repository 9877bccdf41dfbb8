/*
 * Runs in-app payments through IapPlugin and then has the server consume each payment. A pay goes
 * from doPay, which checks that the product can be bought, to getPlatformOrderId, which makes a
 * server order, to sendOnestorePay, which requests the payment, and finally to costAfterPay, which
 * asks the server to consume the purchase before the result reaches the PayComponent callback.
 * init must run first: it loads the plugin and replays orders that were saved after a consume
 * failed with code 111111. Each step reads what the previous one stored in the shared
 * payParamsBean and result, so the chain relies on one pay or replayed order running at a time.
 */
package com.meltevia.pay.begin;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltevia.pay.PayComponent;
import com.meltevia.pay.beans.InitBean;
import com.meltevia.pay.beans.OneStoreOrder;
import com.meltevia.pay.beans.PayParamsBean;
import com.meltevia.pay.beans.PayResult;
import com.meltevia.pay.interfaces.PayMethodInterface;
import com.meltevia.pay.manager.UserManager;
import com.meltevia.pay.net.MelteviaNet;
import com.meltevia.pay.utils.LogUtils;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.ProcessType;
import com.skplanet.dodo.helper.PaymentParams;
import com.skplanet.dodo.pdu.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * @Due:韩国one store支付
 */
public class OneStorePay extends PayMethodInterface {

    /**
     * Single shared instance, built by the first getInstance call.
     */
    private static OneStorePay instance;
    /**
     * Set only by init; doPay and sendOnestorePay both call it, which is why doPay refuses to run
     * before init.
     */
    private IapPlugin mPlugin;
    /**
     * Result reported to the callback; doPay and costNextOldOrder each replace it, and the network
     * callbacks fill it in when they answer.
     */
    private PayResult result;
    private static String PRENAME = "oneStorePay";
    /**
     * Suffix of the preference key, which is appId + "|" + advChannel + this suffix, so app id 12
     * with adv channel 3 gives 12|3one_store_json and keeps each app and channel's saved orders
     * apart.
     */
    private static String ONESTORE_KEY = "one_store_json";

    private boolean isOneStoreInit = false;
    // saved orders still to be consumed after init
    private List<OneStoreOrder> oldOrders = new ArrayList<>();
    /**
     * Taken from PayComponent when the instance is built; doPay reloads it, the payment reply and
     * costNextOldOrder write into it, and the consume callbacks read it back.
     */
    private PayParamsBean payParamsBean = PayComponent.getInstance().getPayParamsBean();
    /**
     * Read once when the instance is built and not refreshed; its app id and adv channel form the
     * storage key, and the app id is appended to exInfo.
     */
    private InitBean initBean = PayComponent.getInstance().getInitBean();

    public static OneStorePay getInstance() {
        if (instance == null) {
            instance = new OneStorePay();
        }
        return instance;
    }

    /**
     * 初始化步骤
     */
    public void init() {
        // The flag is set before the plugin loads in release mode, and saved orders are replayed
        // right away through the same shared bean and result that a pay uses.
        isOneStoreInit = true;
        mPlugin = IapPlugin.getPlugin(PayComponent.getInstance().getContext(), "release");
        costOldProduct();
    }

    @Override
    public void doPay() {
        // Without init there is no plugin, so the call only logs and returns and no result reaches
        // the callback.
        if (!isOneStoreInit) {
            LogUtils.e("OneStore is not Init");
            return;
        }
        // Params are reloaded for each pay so product, channel and extra info are current, and a
        // fresh result is started that the later steps share.
        payParamsBean = PayComponent.getInstance().getPayParamsBean();
        result = new PayResult();
        result.setChannel(payParamsBean.getChannel());
        /**
         * 步骤1:获取可支付状态
         */
        mPlugin.sendCommandCheckPurchasability(new IapPlugin.AbsRequestCallback() {
            @Override
            protected void onResponse(Response response) {
                // "0000" is the success code. Only the first product in the reply is checked
                // before a platform order is made; any other answer fails the pay.
                if ("0000".equals(response.result.code)) {
                    if (response.result.product != null && response.result.product.size() > 0) {
                        Response.Product product = response.result.product.get(0);
                        if (product.purchasability) {
                            getPlatformOrderId();
                            return;
                        }
                    }
                }
                // Reached when the code is not 0000, the product list is null or empty, or the
                // first product cannot be bought; each case is reported as 2002.
                result.setCode(2002);
                result.setMsg("This Product Cannot Buy Now!");
                PayComponent.getInstance().getCallBack().response(result);
            }

            @Override
            public void onError(String reqid, String errcode, String errmsg) {
                result.setCode(2002);
                result.setMsg(errmsg);
                PayComponent.getInstance().getCallBack().response(result);
            }
        }, ProcessType.FOREGROUND_IF_NEEDED, payParamsBean.getExInfo(), payParamsBean.getProductId());
    }

    /**
     * 获取平台订单号
     */
    private void getPlatformOrderId() {
        // Only a successful server order goes on to the payment request; a failure reports the
        // server code with no message.
        MelteviaNet.netMakeOrder(new UserManager(UserManager.Type.MAKEORDER) {
            @Override
            public void response() {
                sendOnestorePay();
            }

            @Override
            public void fail(int code, String msg) {
                result.setCode(code);
                PayComponent.getInstance().getCallBack().response(result);
            }
        });
    }

    /**
     * 发送请求获取IAP凭证
     */
    private void sendOnestorePay() {

        // The request carries the exInfo and product id, an empty BP info, the product name and
        // the platform transaction id as tid.
        PaymentParams params = new PaymentParams.Builder(payParamsBean.getExInfo(), payParamsBean.getProductId())
                .addBpInfo("")
                .addProductName(payParamsBean.getProductName())
                .addTid(payParamsBean.getPlatTransactionId())
                .build();
        mPlugin.sendPaymentRequest(new IapPlugin.AbsRequestCallback() {
            @Override
            protected void onResponse(Response response) {
                if ("0000".equals(response.result.code)) {
                    // Receipt, empty signature and exInfo rewritten as txid#appId (txid T1 with
                    // app id 12 gives T1#12) are what the consume call and any saved order use.
                    payParamsBean.setReceipt(response.result.receipt);
                    payParamsBean.setSignature("");
                    payParamsBean.setExInfo(response.result.txid + "#" + initBean.getAppId());
                    costAfterPay();
                } else {
                    result.setCode(2002);
                    PayComponent.getInstance().getCallBack().response(result);
                }
            }

            @Override
            public void onError(String reqid, String errcode, String errmsg) {
                result.setCode(2002);
                result.setMsg(errmsg);
                PayComponent.getInstance().getCallBack().response(result);
            }
        }, params);

    }

    /**
     * 处理上次缓存没有消耗的订单
     */
    private void costOldProduct() {
        // Gson returns null for the empty default, so when nothing is stored orderList is null and
        // no replay starts.
        SharedPreferences preferences = PayComponent.getInstance().getContext().getSharedPreferences(PRENAME, Context.MODE_PRIVATE);
        String jsonString = preferences.getString(initBean.getAppId() + "|" + initBean.getAdvChannel() + ONESTORE_KEY, "");
        Gson gson = new Gson();
        List<OneStoreOrder> orderList = gson.fromJson(jsonString, new TypeToken<List<OneStoreOrder>>() {
        }.getType());
        if (orderList != null && orderList.size() != 0) {
            // The orders are consumed one after another, since each is loaded into the shared bean
            // and read back when its consume call answers.
            oldOrders.addAll(orderList);
            costNextOldOrder();
            // The list is cleared as soon as the first consume call is started. An order whose
            // consume times out again is added back by fail_network_timeout_onestore.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(initBean.getAppId() + "|" + initBean.getAdvChannel() + ONESTORE_KEY, "");
            editor.commit();
        }
    }


    /**
     * Takes the first queued order, loads its channel, exInfo, receipt and transaction id into the
     * shared bean with a fresh result, and consumes it; each consume answer calls back here, so
     * the queue drains one order at a time and stops when empty.
     */
    private void costNextOldOrder() {
        if (oldOrders.isEmpty()) {
            return;
        }
        OneStoreOrder order = oldOrders.remove(0);
        result = new PayResult();
        result.setChannel(order.getPayChannel());
        payParamsBean.setChannel(order.getPayChannel());
        payParamsBean.setExInfo(order.getExInfo());
        payParamsBean.setReceipt(order.getReceipt());
        payParamsBean.setPlatTransactionId(order.getTransactionId());
        costAfterPay();
    }

    /**
     * 支付成功之后调用后台的消耗接口
     */
    private void costAfterPay() {
        // Consume step for new pays and replayed orders alike; on success the currency,
        // transaction id and money are read from payParamsBean when the answer arrives, then the
        // next queued order starts.
        LogUtils.e("调用sdk消费接口");
        MelteviaNet.netConsumeOrder(new UserManager(UserManager.Type.CONSUMEORDER) {
            @Override
            public void response() {
                result.setCode(200);
                result.setCurrency(payParamsBean.getCurrency());
                result.setTransactionId(payParamsBean.getPlatTransactionId());
                result.setMoney(payParamsBean.getMoney());
                LogUtils.e("调用sdk回调 == " + result.toString());
                PayComponent.getInstance().getCallBack().response(result);
                costNextOldOrder();
            }

            @Override
            public void fail(int code, String msg) {
                // On 111111 the current order is stored for the next init before the failure is
                // reported; any other failure code is reported and not kept.
                if (code == 111111) {
                    fail_network_timeout_onestore();
                }
                result.setCode(code);
                PayComponent.getInstance().getCallBack().response(result);
                costNextOldOrder();
            }
        });
    }

    /**
     * 保存未消耗的订单,下次初始化时再消耗
     */
    private void fail_network_timeout_onestore() {
        // Builds the order from the shared bean, appends it to the list already stored under the
        // same key (starting a new list when none is stored) and writes the whole list back as
        // JSON with commit, which writes synchronously.
        OneStoreOrder order = new OneStoreOrder();
        order.setAdvChannel(initBean.getAdvChannel() + "");
        order.setAppId(initBean.getAppId() + "");
        order.setPayChannel(payParamsBean.getChannel());
        order.setExInfo(payParamsBean.getExInfo());
        order.setReceipt(payParamsBean.getReceipt());
        order.setTransactionId(payParamsBean.getPlatTransactionId());
        //所有的订单放到list集合中 json
        Gson gson = new Gson();
        SharedPreferences preferences = PayComponent.getInstance().getContext()
                .getSharedPreferences(PRENAME, Context.MODE_PRIVATE);
        String jsonString = preferences.getString(initBean.getAppId() + "|" + initBean.getAdvChannel() + ONESTORE_KEY, "");
        List<OneStoreOrder> orderList = gson.fromJson(jsonString, new TypeToken<List<OneStoreOrder>>() {
        }.getType());
        if (orderList == null || orderList.size() == 0) {
            orderList = new ArrayList<>();
        }
        orderList.add(order);
        String saveJsonString = gson.toJson(orderList);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(initBean.getAppId() + "|" + initBean.getAdvChannel() + ONESTORE_KEY, saveJsonString);
        editor.commit();
    }

}
