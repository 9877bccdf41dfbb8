// Stand-in for the SDK's sign-in and billing server (the maker's server can't be had here): an
// in-memory HTTP server on this machine that answers the endpoints the SDK and its pay component
// call. Its apps, their init config and their pay channels come from apps.json beside this file, the
// images it serves under img/ from the img folder beside it.
package com.meltevia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class SdkServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18611;

    private static HttpServer server;
    private static JSONObject data;
    private static int nextUserId = 10001;
    private static int nextOrder = 1;
    private static final Map<String, String> stalled = new ConcurrentHashMap<String, String>();
    private static final Map<String, Integer> failing = new HashMap<String, Integer>();
    /** users by "appId|account" */
    private static final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    /** roles, uploads and orders the SDK sent, for tests and the example to read */
    public static final Map<String, JSONObject> roles = new HashMap<String, JSONObject>();
    public static final Map<String, List<Map<String, String>>> uploads = new HashMap<String, List<Map<String, String>>>();
    public static final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();

    /** Starts the server once, on HOST:PORT, the address the pg_server_url setting names. */
    public static synchronized void start() throws IOException, JSONException {
        if (server != null) {
            return;
        }
        InputStream in = SdkServer.class.getResourceAsStream("apps.json");
        data = new JSONObject(read(in));
        server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring(1);
                if (stalled.remove(path) != null) {
                    try {
                        Thread.sleep(12000);
                    } catch (InterruptedException ignored) {
                    }
                    exchange.close();
                    return;
                }
                InputStream image = path.startsWith("img/") ? SdkServer.class.getResourceAsStream(path) : null;
                byte[] body;
                if (image != null) {
                    body = bytes(image);
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                } else {
                    JSONObject answer;
                    try {
                        answer = answer(path, form(read(exchange.getRequestBody())));
                    } catch (JSONException e) {
                        answer = error(1005, e.getMessage());
                    }
                    body = answer.toString().getBytes("UTF-8");
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    /** The next request to path is dropped unanswered after the client's 10 s timeout. */
    public static synchronized void stallNext(String path) {
        stalled.put(path, path);
    }

    /** The next request to path answers code with no effect. */
    public static synchronized void failNext(String path, int code) {
        failing.put(path, code);
    }

    /** The app's entry of apps.json, which a test may change. */
    public static JSONObject app(String appId) throws JSONException {
        JSONArray apps = data.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("appId").equals(appId)) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }

    private static synchronized JSONObject answer(String path, Map<String, String> p) throws JSONException {
        if (failing.containsKey(path)) {
            return error(failing.remove(path), "failed on request");
        }
        JSONObject app = app(param(p, "appId"));
        if (app == null || !app.getString("appKey").equals(p.get("appKey"))) {
            return error(1001, "unknown app or wrong app key");
        }
        String appId = app.getString("appId");
        if (path.equals("sdk/init")) {
            return ok(app.getJSONObject("config"));
        } else if (path.equals("pay/products")) {
            return ok(new JSONObject().put("channels", app.getJSONArray("channels")));
        } else if (path.equals("user/register")) {
            if (users.containsKey(appId + "|" + param(p, "account"))) {
                return error(1003, "this account name is taken");
            }
            return ok(newUser(appId, p.get("account"), param(p, "password"), 1, 1));
        } else if (path.equals("user/quick")) {
            return ok(newUser(appId, "guest" + nextUserId, "pw" + System.nanoTime(), 2, 0));
        } else if (path.equals("user/login")) {
            JSONObject user = users.get(appId + "|" + param(p, "account"));
            if (user == null || !user.getString("password").equals(param(p, "password"))) {
                return error(1002, "wrong account or password");
            }
            return ok(login(user));
        } else if (path.startsWith("order/") || path.startsWith("official/")) {
            return order(app, path, p);
        }
        JSONObject user = userByToken(appId, p);
        if (user == null) {
            return error(1004, "please log in again");
        }
        String userId = user.getString("userId");
        if (path.equals("user/token")) {
            return ok(login(user));
        } else if (path.equals("user/bindEmail")) {
            if (users.containsKey(appId + "|" + param(p, "account"))) {
                return error(1003, "this email is taken");
            }
            users.put(appId + "|" + p.get("account"), user);
            user.put("email", p.get("account")).put("password", param(p, "password")).put("userType", 1);
            return ok(user);
        } else if (path.equals("role/bindZone")) {
            roles.put(userId, new JSONObject(p));
            return ok(new JSONObject());
        } else if (path.equals("sdk/upload")) {
            if (!uploads.containsKey(userId)) {
                uploads.put(userId, new ArrayList<Map<String, String>>());
            }
            uploads.get(userId).add(p);
            return ok(new JSONObject());
        }
        return error(404, "no such endpoint " + path);
    }

    private static JSONObject order(JSONObject app, String path, Map<String, String> p) throws JSONException {
        JSONObject order;
        if (path.equals("order/create/v4.0")) {
            JSONObject product = product(app, param(p, "channel"), param(p, "productId"));
            if (product == null) {
                return error(1008, "unknown product");
            }
            String tid = "T" + nextOrder++;
            order = new JSONObject().put("platTransactionId", tid).put("platMoney", product.getString("money"))
                    .put("platCurrency", product.getString("currency")).put("platReturnInfo",
                            new JSONObject().put("url", "http://" + HOST + ":" + PORT + "/pay/page?tid=" + tid).toString());
            orders.put(tid, order.put("finished", false).put("userId", p.get("userId")));
        } else {
            order = orders.get(param(p, "platTransactionId"));
            if (order == null) {
                return error(1006, "unknown order");
            } else if (order.getBoolean("finished")) {
                return error(1007, "the order is already finished");
            }
            order.put("finished", true).put("receipt", p.get("receipt")).put("signature", p.get("signature"));
        }
        return ok(order);
    }

    private static JSONObject product(JSONObject app, String channel, String productId) throws JSONException {
        JSONArray channels = app.getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            JSONArray products = channels.getJSONObject(i).getJSONArray("products");
            for (int j = 0; channels.getJSONObject(i).getString("channel").equals(channel) && j < products.length(); j++) {
                if (products.getJSONObject(j).getString("productId").equals(productId)) {
                    return products.getJSONObject(j);
                }
            }
        }
        return null;
    }

    private static JSONObject newUser(String appId, String account, String password, int accountType, int userType)
            throws JSONException {
        JSONObject user = new JSONObject().put("userId", nextUserId++).put("userName", account)
                .put("nickName", account).put("email", "").put("password", password)
                .put("accountType", accountType).put("userType", userType);
        users.put(appId + "|" + account, user);
        return login(user);
    }

    private static JSONObject login(JSONObject user) throws JSONException {
        return user.put("token", Long.toHexString(Double.doubleToLongBits(Math.random())));
    }

    private static JSONObject userByToken(String appId, Map<String, String> p) throws JSONException {
        for (Map.Entry<String, JSONObject> entry : users.entrySet()) {
            JSONObject user = entry.getValue();
            if (entry.getKey().startsWith(appId + "|") && user.getString("userId").equals(p.get("userId"))
                    && user.optString("token").equals(p.get("token"))) {
                return user;
            }
        }
        return null;
    }

    private static String param(Map<String, String> p, String name) throws JSONException {
        String value = p.get(name);
        if (value == null || value.length() == 0) {
            throw new JSONException("missing " + name);
        }
        return value;
    }

    private static JSONObject ok(JSONObject payload) throws JSONException {
        return new JSONObject().put("code", 200).put("msg", "ok").put("data", payload);
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        return new String(bytes(in), "UTF-8");
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }
}
