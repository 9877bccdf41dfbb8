/*
 * Wraps the Google Play in-app billing AIDL service for inapp items. startSetup binds the service
 * and checks billing support, launchPurchaseFlow opens the buy screen, handleActivityResult turns
 * its result into a verified Purchase, and queryInventoryAsync and consumeAsync list owned items
 * and consume one on a worker thread. The purchase, query and consume calls use the service field
 * set in onServiceConnected, so startSetup must have reported success first. Purchase data is
 * passed on as successful only after verify checks its RSA signature against the key given to the
 * constructor.
 */
package com.meltevia.pay.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.meltevia.pay.utils.LogUtils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to Google Play's in-app billing service (API version 3) through its AIDL interface.
 * Async operations run on a background thread; their listeners are called on the main thread.
 */
public class IabHelper {
    /**
     * Codes 0 and 3 come from the billing service itself; the negative codes are produced locally
     * for failures the service does not report, and IabResult.isSuccess is true only for 0.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_MISSING_TOKEN = -1007;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    private static final int API_VERSION = 3;

    private Context context;
    private String signatureBase64;
    private IInAppBillingService service;
    private ServiceConnection serviceConn;
    /**
     * Volatile because it is set on the caller's thread and cleared on the main thread just before
     * the async listener runs.
     */
    private volatile boolean asyncInProgress = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // the purchase flow in progress
    private int requestCode;
    /**
     * Set only once the buy intent is ready and cleared before the listener is called, so at most
     * one purchase flow is tracked; a second launchPurchaseFlow replaces the first flow's request
     * code and listener.
     */
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * @param base64PublicKey the app's public key from the Play console (X.509, base64)
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    /**
     * Reports through the listener once billing support is known: the isBillingSupported code
     * after connecting, -1001 if that call throws, or 3 if binding fails at once.
     * onServiceConnected can run again after the service reconnects, so the listener may be called
     * more than once.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                try {
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(),
                            ITEM_TYPE_INAPP);
                    listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Setup successful." : "Error checking for billing v3 support."));
                } catch (Exception e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Cleared so later service calls end in their catch blocks with -1001 until
                // onServiceConnected sets it again.
                service = null;
            }
        };
        // The intent is pinned to the Play Store package so only that app's billing service can be
        // bound.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        boolean bound = false;
        try {
            bound = context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            LogUtils.e("bind billing service: " + e);
        }
        // bindService returns false, or the flag stays false after a SecurityException, when
        // nothing can be bound; onServiceConnected then never runs, so the failure is reported
        // here.
        if (!bound) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public boolean getAsyncInProgress() {
        return asyncInProgress;
    }

    /**
     * On a non-OK buy intent the listener gets that response code at once and nothing is stored;
     * otherwise the result arrives later through handleActivityResult with the same requestCode.
     * extraData goes to getBuyIntent as the developer payload.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku,
                    ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored before the intent starts so handleActivityResult can match the result; if
            // starting throws, the catch clears the listener again so no stale flow is matched.
            this.requestCode = requestCode;
            purchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            LogUtils.e("launchPurchaseFlow: " + e);
            purchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Failed to send intent."), null);
        }
    }

    /**
     * Passes the purchase activity's result on to the purchase listener.
     *
     * @return true if the result belonged to the purchase flow
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result arriving when no flow is stored, is left for the
        // caller to handle.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener runs, so a repeated delivery returns false and a listener
        // that starts a new flow is not overwritten.
        purchaseListener = null;
        String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data == null ? null : data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        // Example: resultCode RESULT_OK with purchase data but no INAPP_DATA_SIGNATURE extra still
        // counts as no purchase and yields -1005.
        if (resultCode != Activity.RESULT_OK || purchaseData == null || dataSignature == null) {
            // canceled, or Google Play answered an error: no purchase was made
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED,
                    "No purchase made, result " + resultCode), null);
            return true;
        }
        Purchase purchase;
        try {
            purchase = new Purchase(purchaseData, dataSignature);
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                    "Failed to parse purchase data."), null);
            return true;
        }
        // The listener receives the parsed purchase even when the signature fails, so callers must
        // check the result before using it.
        if (!verify(purchaseData, dataSignature)) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                    "Signature verification failed for sku " + purchase.getSku()), purchase);
            return true;
        }
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        return true;
    }

    /**
     * Asks only for the first page of owned purchases (continuation token null) and keeps only
     * those whose signature verifies; a bad signature is logged and skipped rather than reported.
     * A non-OK service code is reported with an empty inventory, and any exception yields -1001.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        asyncInProgress = true;
        new Thread(new Runnable() {
            public void run() {
                final Inventory inv = new Inventory();
                IabResult result;
                try {
                    Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(),
                            ITEM_TYPE_INAPP, null);
                    int response = owned.getInt(RESPONSE_CODE);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        result = new IabResult(response, "Error refreshing inventory (querying owned items).");
                    } else {
                        ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                        ArrayList<String> sigList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                        // dataList and sigList are parallel: entry i of the signature list signs
                        // entry i of the data list.
                        for (int i = 0; dataList != null && i < dataList.size(); i++) {
                            if (verify(dataList.get(i), sigList.get(i))) {
                                inv.addPurchase(new Purchase(dataList.get(i), sigList.get(i)));
                            } else {
                                LogUtils.e("Purchase signature verification FAILED: " + dataList.get(i));
                            }
                        }
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                    }
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
                }
                final IabResult res = result;
                mainHandler.post(new Runnable() {
                    public void run() {
                        asyncInProgress = false;
                        listener.onQueryInventoryFinished(res, inv);
                    }
                });
            }
        }).start();
    }

    /**
     * Consumes by token on a worker thread: a null or empty token yields -1007 with no service
     * call, an exception yields -1001, and otherwise the service's own response code is reported.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        asyncInProgress = true;
        new Thread(new Runnable() {
            public void run() {
                IabResult result;
                String token = purchase.getToken();
                if (token == null || token.equals("")) {
                    result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: "
                            + purchase.getSku());
                } else {
                    try {
                        int response = service.consumePurchase(API_VERSION, context.getPackageName(), token);
                        result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                                ? "Successful consume of sku " + purchase.getSku()
                                : "Error consuming sku " + purchase.getSku());
                    } catch (Exception e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error consuming sku "
                                + purchase.getSku());
                    }
                }
                final IabResult res = result;
                mainHandler.post(new Runnable() {
                    public void run() {
                        asyncInProgress = false;
                        listener.onConsumeFinished(purchase, res);
                    }
                });
            }
        }).start();
    }

    /**
     * Checks that the purchase data was signed with the private key matching signatureBase64.
     */
    private boolean verify(String signedData, String signature) {
        // The public key is rebuilt from base64 on every call; a malformed key or signature, or a
        // missing algorithm, throws and becomes false, so verification never throws to its
        // callers.
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            LogUtils.e("verify purchase: " + e);
            return false;
        }
    }
}
