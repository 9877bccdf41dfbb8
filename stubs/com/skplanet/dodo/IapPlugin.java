// Stand-in for the OneStore billing SDK (IapPlugin): no store, answers at once (synchronously).
// The purchasability check answers "0000" with the product purchasable (a check, not a payment),
// unless a test called setNextNotPurchasable().
// A payment answers UNPAID: onError(reqid, "9100", "unpaid"), unless a test called
// setNextPaymentPaid(receipt): then the next payment only answers "0000" with that receipt and txid "TX<n>";
// or setNextPaymentCode(code): then the next payment answers that code with no receipt.
package com.skplanet.dodo;

import android.content.Context;
import android.util.Log;

import com.skplanet.dodo.helper.PaymentParams;
import com.skplanet.dodo.pdu.Response;

import java.util.ArrayList;

public class IapPlugin {
    private static final String TAG = "OneStore";
    private static int counter = 0;
    private static String nextPaidReceipt;
    private static String nextPaymentCode;
    private static boolean nextNotPurchasable = false;

    public static IapPlugin getPlugin(Context context, String mode) {
        Log.i(TAG, "getPlugin " + mode);
        return new IapPlugin();
    }

    public static synchronized void setNextPaymentPaid(String receipt) {
        nextPaidReceipt = receipt;
    }

    public static synchronized void setNextPaymentCode(String code) {
        nextPaymentCode = code;
    }

    public static synchronized void setNextNotPurchasable() {
        nextNotPurchasable = true;
    }

    public void sendCommandCheckPurchasability(AbsRequestCallback callback, ProcessType type, String appId,
                                               String productId) {
        Log.i(TAG, "checkPurchasability " + appId + " " + productId);
        Response response = new Response();
        response.result.code = "0000";
        Response.Product product = new Response.Product();
        synchronized (IapPlugin.class) {
            product.purchasability = !nextNotPurchasable;
            nextNotPurchasable = false;
        }
        response.result.product = new ArrayList<Response.Product>();
        response.result.product.add(product);
        callback.onResponse(response);
    }

    public void sendPaymentRequest(AbsRequestCallback callback, PaymentParams params) {
        String receipt;
        String code;
        int n;
        synchronized (IapPlugin.class) {
            receipt = nextPaidReceipt;
            code = nextPaymentCode;
            nextPaidReceipt = null;
            nextPaymentCode = null;
            n = ++counter;
        }
        Log.i(TAG, "sendPaymentRequest " + params + " -> " + (receipt == null ? "unpaid" : "paid"));
        if (code != null) {
            Response response = new Response();
            response.result.code = code;
            callback.onResponse(response);
            return;
        }
        if (receipt == null) {
            callback.onError("REQ" + n, "9100", "unpaid");
            return;
        }
        Response response = new Response();
        response.result.code = "0000";
        response.result.receipt = receipt;
        response.result.txid = "TX" + n;
        callback.onResponse(response);
    }

    public abstract static class AbsRequestCallback {
        protected abstract void onResponse(Response response);

        public abstract void onError(String reqid, String errcode, String errmsg);
    }
}
