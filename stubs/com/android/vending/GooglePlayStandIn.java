// Stand-in for Google Play's in-app billing service (API v3, "inapp" items only): answers the
// calls the app's IabHelper makes, keeps the owned purchases in memory and signs purchases with
// its own RSA key (the public half is given to the app by the stand-in SDK server's config).
// A purchase is UNPAID (canceled) unless a test calls setNextPurchasePaid(true) first.
package com.android.vending;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class GooglePlayStandIn extends Service {
    private static final String PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCfPKc/5XH1oVjCqBVFrF1BtkW+3/i/vTfwL+lKmU9iPOoAWBK0GMJIqqAHUmsKp7k601/Z/1kKPCsngWEForIzWXVj7u6GGsxWzGnah6StH5fIebibmEm9n4Nl4tuGx1zkT8nqosPSbu6klhy7myjkrcTtjurxZrEIsPPc9F4DgtnsQx9hw9F7/HQWwFjoar5D0uBIbIkaVQxSyxjRYYowMkJlFPLa2/bYHOzsBAHMO1NJRKF9+9tvM56SThiYGYOFTrY/RTQrjvrrias9IsvnGbwPyn5abRcCmMSuvagiGaxSgpoOcwo3F71ggyDbCwu+Y3CaSOCVPxyXlUtN+5+sAyIIYGLUioINJzgP7XhoXWM0t0d4L4AXGX4CSK/Us95VvWXicMOpo/a/xvlOizB37YK1AJUcA+N8PY7vheA9EAlyi8oE/JJd5y1hBG/5IpZviY5scO4ySB07cvvKytDfEPgdire5zlsKteEz7jUTJU2T6dElL+fTEpPvaStTsA6wqAMUO4CVoPaG6JTCrNGyFfNaqs5fPi0t95q1ySasrnaSIdpK9jRf8y7I2ANDEjEzblxk6det6BQL00eZ/hAOv7xaQ4E7ADn9tIpXRityrAYLDYGyPouNtM6pOIho0ZtgdWGVjpqIV3weyUIzNB+hM0h1cm+wWzeHW/UWck/pmTjjm6DezHCYCVOMuLCAylYG+KBhJsOehf320y9oraZAejcQdRrRl8flsOwg9YWxmyq2oe9vMQFDsbVfD36TFSM4uudH8uKuPV08xwylV+PkvmZSmeiHzXtxMqXhXAm1+lv0D2GaDSO/KgxIF70XGO6myrd399f3oUWPsNe7VYIuV14bnRq0Yuvt948MsPMZiORJNl8cVnsZWLFjy0XWCp1tF7J6ttxDi6LIP5Qffd0jPsDPmH3jVQ6Tosa2Nd+UMVqgl2MH9OOxVwJflWHITo+dSAHDzcN3HSIlaWbDIa50uXbphN0u5V/9QZ90RIeoONesgdXGHu/v6rPhgnpOzxRlNQ3xINBHqn6dm+YnE2hZJyCFlWvkU062MPWY7vnHo9bVw1lSS/wjVr8OYgcFjKLewof6mTACBHxcqfKXcJkCr9cS4mgQJh00xKvyOMSfugo98juw3NyhBfdw35FWBOj76ZeupAwU5sZaBjlHeHGbP4UbNs14krfXyG2lE6saancVDbuiXoW7lG4hyw03bnWNLDkDVlHRWVqgybl+z5shMyNmRB5BzuhIoTImTjcKRxPcsFrzvqAOYZDCcXkiR3ZbV0MAI2+Uv3XwTSX2R0hpdV4XygNqW6Skvj9wJqIO6HicpVcsd/kAUEuICS54SwZEAaKunxBQS4d1EFiyLDCSB+OkwLpcgZNsnDGraobnXvz2ev4xP3cIrRVLwwCmQDyDqLRoaEGhIZRpVnmDIEm31DpV/NuABEyWgZS/MpHue71APgOH8YWNyypMI4WNxdOFJQgiRvER92C04gSCbYUfkgg8fZiHpFizf18kk9/s/cpMI8Vjrv+ggB4jd23xuhIQ1Df3OxnA1sdW2GLCv8b+dgYhPnR5Qar2oeD=";

    // purchaseToken -> {sku, purchase JSON, signature}
    private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    private static boolean nextPurchasePaid = false;

    /** Test hook: the next purchase activity pays (true) or is canceled (false, the default). */
    public static synchronized void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    /** Test hook: whether an unconsumed purchase of this sku is owned. */
    public static synchronized boolean isOwned(String sku) {
        for (String[] p : owned.values()) {
            if (p[0].equals(sku)) {
                return true;
            }
        }
        return false;
    }

    static synchronized boolean takeNextPurchasePaid() {
        boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        return paid;
    }

    static synchronized void addOwned(String sku, String token, String json, String signature) {
        owned.put(token, new String[]{sku, json, signature});
    }

    static String sign(String data) throws Exception {
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT))));
        sig.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(sig.sign(), Base64.NO_WRAP);
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Google Play also answers 0 for "subs" where subscriptions are supported, but here
            // any type other than "inapp" or any apiVersion below 3 gives 3 (BILLING_UNAVAILABLE).
            return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) {
            // Google Play answers 7 (ITEM_ALREADY_OWNED) for an sku still owned, but here the
            // answer is always 0 and apiVersion and type are ignored.
            Intent intent = new Intent(GooglePlayStandIn.this, StandInPurchaseActivity.class)
                    .putExtra("packageName", packageName)
                    .putExtra("productId", sku)
                    .putExtra("developerPayload", developerPayload);
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(GooglePlayStandIn.this, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return b;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // Type and continuationToken are ignored and every owned purchase comes back in one
            // page. The answer lacks the INAPP_PURCHASE_ITEM_LIST of product ids that Google
            // Play's answer carries.
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> sigs = new ArrayList<String>();
            synchronized (GooglePlayStandIn.class) {
                for (String[] p : owned.values()) {
                    data.add(p[1]);
                    sigs.add(p[2]);
                }
            }
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", sigs);
            return b;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (GooglePlayStandIn.class) {
                // 8 = ITEM_NOT_OWNED
                return owned.remove(purchaseToken) != null ? 0 : 8;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
