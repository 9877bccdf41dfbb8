// Stand-in for Google Play's purchase screen: finishes at once, canceled (UNPAID) unless a test
// called GooglePlayStandIn.setNextPurchasePaid(true); then it records a signed purchase as owned
// and answers RESULT_OK with the purchase data and signature.
package com.android.vending;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class StandInPurchaseActivity extends Activity {
    private static int orderCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (!GooglePlayStandIn.takeNextPurchasePaid()) {
            // 1 = USER_CANCELED
            setResult(RESULT_CANCELED, result.putExtra("RESPONSE_CODE", 1));
            finish();
            return;
        }
        try {
            // Order ids and purchase tokens come from a static counter and the clock here, where
            // Google Play issues them itself, and the counter is never reset between tests.
            int n = ++orderCount;
            String sku = getIntent().getStringExtra("productId");
            String token = "standin-token-" + n + "-" + System.currentTimeMillis();
            JSONObject js = new JSONObject();
            js.put("orderId", "GPA.STANDIN-" + n);
            js.put("packageName", getIntent().getStringExtra("packageName"));
            js.put("productId", sku);
            js.put("purchaseTime", System.currentTimeMillis());
            js.put("purchaseState", 0);
            js.put("developerPayload", getIntent().getStringExtra("developerPayload"));
            js.put("purchaseToken", token);
            String json = js.toString();
            String signature = GooglePlayStandIn.sign(json);
            GooglePlayStandIn.addOwned(sku, token, json, signature);
            result.putExtra("RESPONSE_CODE", 0)
                    .putExtra("INAPP_PURCHASE_DATA", json)
                    .putExtra("INAPP_DATA_SIGNATURE", signature);
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            // 6 = ERROR
            setResult(RESULT_CANCELED, result.putExtra("RESPONSE_CODE", 6));
        }
        finish();
    }
}
