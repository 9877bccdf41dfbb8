// Stand-in for the BluePay billing SDK: no money moves. Every pay and query call answers at once
// (synchronously) with UNPAID: code 603 "unpaid".
// Test hooks: setNextAnswer(code) sets the answer of the next pay call only (any payBy...),
// setNextQueryAnswer(code) the answer of the next queryTrans only. Each is used once, then UNPAID again.
// E.g. wallet pay: setNextAnswer(201) ("still paying") and setNextQueryAnswer(200).
package com.bluepay.pay;

import android.content.Context;
import android.util.Log;

public class BluePay {
    public static final int UNPAID = 603;
    private static final String TAG = "BluePay";
    private static final BluePay instance = new BluePay();
    private static Integer nextAnswer;
    private static Integer nextQueryAnswer;

    public static BluePay getInstance() {
        return instance;
    }

    public static synchronized void setNextAnswer(int code) {
        nextAnswer = code;
    }

    public static synchronized void setNextQueryAnswer(int code) {
        nextQueryAnswer = code;
    }

    public static void setLandscape(boolean landscape) {
        Log.i(TAG, "setLandscape " + landscape);
    }

    public static void setShowResult(boolean show) {
        Log.i(TAG, "setShowResult " + show);
    }

    public static void setShowCardLoading(boolean show) {
        Log.i(TAG, "setShowCardLoading " + show);
    }

    public void payByBank(Context context, String transactionId, String currency, String price,
                          String propsName, String exInfo, boolean showDialog, IPayCallback callback) {
        answer("payByBank " + transactionId + " " + currency + " " + price, takePayAnswer(), callback);
    }

    public void payByCashcard(Context context, String userId, String transactionId, String propsName,
                              String exInfo, String cardPassword, String cardNumber, IPayCallback callback) {
        answer("payByCashcard " + transactionId + " " + userId, takePayAnswer(), callback);
    }

    public void payByOffline(Context context, String transactionId, String userId, String currency,
                             String price, String propsName, String exInfo, boolean showDialog,
                             IPayCallback callback) {
        answer("payByOffline " + transactionId + " " + currency + " " + price, takePayAnswer(), callback);
    }

    public void payBySMSV2(Context context, String transactionId, String currency, String price,
                           int smsId, String propsName, boolean showDialog, IPayCallback callback) {
        answer("payBySMSV2 " + transactionId + " " + currency + " " + price, takePayAnswer(), callback);
    }

    public void payByWallet(Context context, String userId, String transactionId, String currency,
                            String price, String propsName, String exInfo, String packageName,
                            boolean showDialog, IPayCallback callback) {
        answer("payByWallet " + transactionId + " " + currency + " " + price, takePayAnswer(), callback);
    }

    public void queryTrans(Context context, IPayCallback callback, String transactionId, String exInfo,
                           int times) {
        int code;
        synchronized (BluePay.class) {
            code = nextQueryAnswer == null ? UNPAID : nextQueryAnswer;
            nextQueryAnswer = null;
        }
        answer("queryTrans " + transactionId, code, callback);
    }

    private static synchronized int takePayAnswer() {
        int code = nextAnswer == null ? UNPAID : nextAnswer;
        nextAnswer = null;
        return code;
    }

    private static void answer(String call, int code, IPayCallback callback) {
        String desc = code == 200 ? "paid" : code == 201 ? "still paying" : "unpaid";
        Log.i(TAG, call + " -> " + code + " " + desc);
        callback.onFinished(new BlueMessage(code, desc));
    }
}
