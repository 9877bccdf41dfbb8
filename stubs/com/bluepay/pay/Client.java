// Stand-in for the BluePay billing SDK's Client: setRefInfo is only logged, init answers at once.
package com.bluepay.pay;

import android.content.Context;
import android.util.Log;

import com.bluepay.interfaceClass.BlueInitCallback;

import java.util.ArrayList;

public class Client {
    public static void setRefInfo(String language, String ek, String productId, String promotionId,
                                  ArrayList<Object> extraInfo) {
        Log.i("BluePay", "setRefInfo " + language + " " + ek + " " + productId + " " + promotionId + " " + extraInfo);
    }

    public static void init(Context context, BlueInitCallback callback) {
        callback.initComplete("1", "init done");
    }
}
