/*
 * Sends form-encoded POST requests to the payment server, one new thread per request, and reports
 * each outcome to a UserManager on the main thread. doPostRequest fills appId and appKey into the
 * shared PayParamsBean and encodes it with buildParams. On a code 200 answer, saveData writes the
 * server's order data back into that bean before UserManager.response runs. The running and
 * generation counters, guarded by the instance lock, let stopNet abandon requests in flight so
 * their answers are dropped on arrival.
 */
package com.meltevia.pay.manager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltevia.pay.PayComponent;
import com.meltevia.pay.beans.PayExInfoBean;
import com.meltevia.pay.beans.PayParamsBean;
import com.meltevia.pay.net.LoadingActivity;
import com.meltevia.pay.utils.LogUtils;
import com.meltevia.pay.utils.ResourceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络接口的最终实现: 表单 POST, 子线程请求, 主线程回调
 */
public class NetManager {

    private static final int TIMEOUT = 10 * 1000;
    private static NetManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    //正在进行的请求数
    private int running = 0;
    //stopNet 之后, 之前发出的请求的结果被丢弃
    private int generation = 0;

    public static synchronized NetManager getInstance() {
        if (instance == null) {
            instance = new NetManager();
        }
        return instance;
    }

    public String getUrlHead() {
        return ResourceUtil.getString(PayComponent.getInstance().getContext(), "pg_server_url");
    }

    /**
     * Raising generation makes every earlier request fail the check in finish, and resetting
     * running makes isStoped true at once. Example: a request starts at generation 0, stopNet sets
     * it to 1, and when the answer arrives 0 != 1, so it is dropped and running stays 0.
     */
    public synchronized void stopNet() {
        generation++;
        running = 0;
    }

    public synchronized boolean isStoped() {
        return running == 0;
    }

    /**
     * The bean is read and encoded here on the caller's thread, so changes made to it after this
     * call do not alter this request.
     */
    public void doPostRequest(final String url, final UserManager uManager) {
        final int myGeneration;
        synchronized (this) {
            running++;
            myGeneration = generation;
        }
        LoadingActivity.getInstance().doShow();
        PayParamsBean bean = PayComponent.getInstance().getPayParamsBean();
        //应用 id 取自 InitBean, key 取自应用的设置, 与 SDK 相同
        bean.setAppId(PayComponent.getInstance().getInitBean().getAppId());
        bean.setAppKey(ResourceUtil.getString(PayComponent.getInstance().getContext(), "pg_app_key"));
        final String params = buildParams(bean);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                try {
                    String answer = post(url, params);
                    LogUtils.e(url + " == " + answer);
                    // The answer must be a JSON object with an integer code; a non-JSON body or a
                    // missing code throws a RuntimeException and is reported as 100001.
                    JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
                    code = json.get("code").getAsInt();
                    msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
                    // Server data is saved on the worker thread, and only for code 200 with an
                    // object under data, before finish posts the callback.
                    if (code == 200 && json.has("data") && json.get("data").isJsonObject()) {
                        saveData(gson.fromJson(json.get("data"), PayExInfoBean.class));
                    }
                } catch (SocketTimeoutException e) {
                    code = 111111;
                    msg = "network timeout";
                } catch (IOException e) {
                    code = 100000;
                    msg = "network error: " + e.getMessage();
                } catch (RuntimeException e) {
                    code = 100001;
                    msg = "unreadable answer: " + e.getMessage();
                }
                finish(myGeneration, uManager, code, msg);
            }
        }).start();
    }

    /**
     * The loading dialog is dismissed even for a dropped answer. Only answers of the current
     * generation decrement running and reach the UserManager: code 200 goes to response, any other
     * code to fail.
     */
    private void finish(int myGeneration, final UserManager uManager, final int code, final String msg) {
        LoadingActivity.getInstance().doDismiss();
        synchronized (this) {
            if (myGeneration != generation) {
                LogUtils.e("request is stoped, answer dropped");
                return;
            }
            running--;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code == 200) {
                    uManager.response();
                } else {
                    uManager.fail(code, msg);
                }
            }
        });
    }

    /**
     * 服务器返回的订单信息写入 PayParamsBean
     */
    private void saveData(PayExInfoBean data) {
        PayParamsBean bean = PayComponent.getInstance().getPayParamsBean();
        bean.setPlatTransactionId(data.getPlatTransactionId());
        bean.setMoney(data.getPlatMoney());
        bean.setCurrency(data.getPlatCurrency());
        // platReturnInfo is itself a JSON string; a null or empty one leaves the previous
        // returnInfo in place.
        if (data.getPlatReturnInfo() != null && data.getPlatReturnInfo().length() > 0) {
            bean.setReturnInfo(gson.fromJson(data.getPlatReturnInfo(), PayParamsBean.ReturnInfo.class));
        }
    }

    /**
     * PayParamsBean 的简单字段拼成表单参数, 跳过 null 和对象
     */
    private String buildParams(PayParamsBean bean) {
        // Example: a bean with channel gp, userId 0 and a returnInfo object gives
        // channel=gp&userId=0 plus the other set fields, with keys and values URL-encoded in
        // UTF-8. Null fields are absent because Gson omits them by default, and returnInfo is
        // skipped as a non-primitive.
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, JsonElement> entry : gson.toJsonTree(bean).getAsJsonObject().entrySet()) {
                if (!entry.getValue().isJsonPrimitive()) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue().getAsString(), "UTF-8"));
            }
        } catch (IOException e) {
            // UTF-8 is a charset every Java platform must support, so the encoder's checked
            // exception does not arise for it.
            e.printStackTrace();
        }
        return sb.toString();
    }

    private String post(String url, String params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(params.getBytes("UTF-8"));
            out.close();
            // Status 400 and above read the error stream, so a JSON error body still gets parsed
            // for its code; a response with no stream becomes an IOException.
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new IOException("http " + conn.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                bytes.write(buf, 0, len);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
