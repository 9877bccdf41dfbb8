/*
 * A public call builds its form fields, then post adds appId, appKey and adChannel and, once a
 * user is in the session, userId and token. The UserManager passed in both picks the URL path
 * through its type and receives the outcome. On a worker thread the form is sent, the answer
 * parsed, and on code 200 the data stored into the shared SessionManager before onSuccess or
 * onFail runs on the main thread. Failures that produce no server code are reported with the local
 * ERROR_ codes.
 */
package com.meltevia.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.localbeans.AppInfo;
import com.meltevia.sdk.localbeans.UserInfo;
import com.meltevia.sdk.manager.SessionManager;
import com.meltevia.sdk.manager.UserManager;
import com.meltevia.sdk.netbeans.InitConfigBean;
import com.meltevia.sdk.netbeans.PayChannelBean;
import com.meltevia.sdk.utils.LogUtils;
import com.meltevia.sdk.utils.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK 服务器接口. The server's address is the pg_server_url setting. Each call posts its form on a
 * worker thread; the answer {"code", "msg", "data"} is stored in the session by the request's type
 * and reported on the main thread.
 */
public class ServerApi {
    /**
     * Compared with the answer's JSON code field, not the HTTP status.
     */
    public static final int CODE_SUCCESS = 200;
    /**
     * The ERROR_ codes are made locally when no server code was read: timeout, other I/O failure,
     * or bad JSON.
     */
    public static final int ERROR_TIMEOUT = 111111;
    public static final int ERROR_NETWORK = 100000;
    public static final int ERROR_DATA = 100001;
    /**
     * Used for both connect and read, in milliseconds: ten seconds each.
     */
    private static final int TIMEOUT = 10000;

    /**
     * Posts to the main looper so UserManager callbacks run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared Gson; Gson instances are thread-safe, which matters since store runs on worker
     * threads.
     */
    private static final Gson gson = new Gson();

    /**
     * Sends only the common fields post adds.
     */
    public static void init(UserManager uManager) {
        post(uManager, new HashMap<String, String>());
    }

    /**
     * Same account and password form as login; the endpoint still follows uManager's type, not
     * this method's name.
     */
    public static void register(String account, String password, UserManager uManager) {
        login(account, password, uManager);
    }

    public static void login(String account, String password, UserManager uManager) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("password", password);
        post(uManager, params);
    }

    /**
     * Like tokenLogin, sends only the common fields, including any session user and token.
     */
    public static void quickLogin(UserManager uManager) {
        post(uManager, new HashMap<String, String>());
    }

    public static void tokenLogin(UserManager uManager) {
        post(uManager, new HashMap<String, String>());
    }

    /**
     * The email goes out in the account field.
     */
    public static void bindEmail(String email, String password, UserManager uManager) {
        login(email, password, uManager);
    }

    /**
     * Reads the role from the session, so getRoleInfo must be set before; createRole is sent as
     * decimal text, e.g. 1 becomes "1".
     */
    public static void bindZone(UserManager uManager) {
        SessionManager session = PocketSdk.getInstance().getSessionState();
        Map<String, String> params = new HashMap<String, String>();
        params.put("zoneId", session.getRoleInfo().getGameZoneId());
        params.put("roleId", session.getRoleInfo().getRoleId());
        params.put("roleName", session.getRoleInfo().getRoleName());
        params.put("level", session.getRoleInfo().getLevel());
        params.put("createRole", String.valueOf(session.getLoginState().getCreateRole()));
        post(uManager, params);
    }

    public static void requestProducts(UserManager uManager) {
        post(uManager, new HashMap<String, String>());
    }

    /**
     * The caller's map is sent and also gets the common fields written into it.
     */
    public static void upload(Map<String, String> params, UserManager uManager) {
        post(uManager, params);
    }

    /**
     * The net_error_<code> text for a failure code.
     */
    public static String errorText(Context context, int code) {
        // The resource name is built from the code, e.g. 100000 gives "net_error_100000".
        return context.getString(ResourceUtil.getStringId(context, "net_error_" + code));
    }

    private static void post(final UserManager uManager, final Map<String, String> params) {
        final SessionManager session = PocketSdk.getInstance().getSessionState();
        AppInfo appInfo = session.getAppInfo();
        // Common fields overwrite same-named keys in params; the map is changed in place.
        params.put("appId", appInfo.getAppId());
        params.put("appKey", appInfo.getAppKey());
        params.put("adChannel", String.valueOf(appInfo.getAdChannel()));
        UserInfo user = session.getUserInfo();
        // Before login there is no user, so no userId or token is sent.
        if (user != null) {
            params.put("userId", String.valueOf(user.getUserId()));
            params.put("token", user.getToken());
        }
        // The setting is read on the calling thread and the type's path appended to it.
        final String url = ResourceUtil.getString(PocketSdk.getInstance().getActivity(), "pg_server_url")
                + uManager.getType().getPath();
        // A new thread per call; nothing queues them, so several calls may run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String message;
                try {
                    // A body that is not a JSON object, or lacks code, throws JSONException and
                    // ends as ERROR_DATA.
                    JSONObject answer = new JSONObject(request(url, params));
                    code = answer.getInt("code");
                    message = answer.optString("msg");
                    if (code == CODE_SUCCESS) {
                        // Stored here before the main-thread post, so onSuccess sees a filled
                        // session; data falls back to "{}" when absent.
                        store(uManager.getType(), session, answer.optString("data", "{}"));
                    }
                } catch (SocketTimeoutException e) {
                    code = ERROR_TIMEOUT;
                    message = e.toString();
                } catch (IOException e) {
                    code = ERROR_NETWORK;
                    message = e.toString();
                } catch (JSONException e) {
                    code = ERROR_DATA;
                    message = e.toString();
                }
                // Logs the URL, code and message for every outcome.
                LogUtils.e(url + " -> " + code + " " + message);
                final int finalCode = code;
                final String finalMessage = message;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 200 is success; any other server code reaches onFail with the
                        // server's msg.
                        if (finalCode == CODE_SUCCESS) {
                            uManager.onSuccess(session);
                        } else {
                            uManager.onFail(finalCode, finalMessage);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Any type not listed stores nothing, though onSuccess is still called for it.
     */
    private static void store(UserManager.Type type, SessionManager session, String data) throws JSONException {
        switch (type) {
            case INIT:
                session.setInitConfig(gson.fromJson(data, InitConfigBean.class));
                break;
            case REGISTER:
            case LOGIN:
            case QUICKLOGIN:
            case TOKENLOGIN:
            case BINDEMAIL:
                // Each of the five account types replaces the session's user with the parsed one.
                session.setUserInfo(gson.fromJson(data, UserInfo.class));
                break;
            case REQUESTPRODUCTS:
                // Expects data to be an object holding a channels array, e.g. {"channels":[...]};
                // without it JSONException is thrown.
                List<PayChannelBean> channels = gson.fromJson(new JSONObject(data).getJSONArray("channels").toString(),
                        new TypeToken<List<PayChannelBean>>() {
                        }.getType());
                session.setPayChannels(channels);
                break;
            default:
                break;
        }
    }

    /**
     * Example: {account="a b", appId="7"} becomes account=a+b&appId=7, in whatever order the
     * HashMap iterates.
     */
    static String request(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are left out, so a user with no token sends no token field.
            if (entry.getValue() == null) {
                continue;
            }
            // The separator goes before every pair except the first.
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Matches the URL-encoded UTF-8 body written below.
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        // Waits for the reply here; the read timeout applies while reading.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // Reads 4096-byte chunks until read returns -1 at end of stream.
        while ((len = in.read(buffer)) != -1) {
            body.write(buffer, 0, len);
        }
        in.close();
        connection.disconnect();
        // The whole body is decoded as UTF-8.
        return body.toString("UTF-8");
    }
}
