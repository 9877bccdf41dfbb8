/*
 * Acts as the single entry point a game calls into. It holds the SDK's global flags (initialized,
 * logged in, pay in progress) and the current activity, and routes each public call to session
 * state, server requests, UI activities and the game bar. The expected order is requestPermissions
 * (which creates the event tracker), then init (which opens the local store, loads a stored user
 * and asks the server to initialize), then login or autoLogin, bindZone and pay. Server replies
 * arrive through UserManager callbacks that update the flags and pass results to ResultNotifier or
 * the stored callbacks. The host activity forwards its lifecycle, result and permission events
 * here, and destroy undoes init and drops the singleton.
 */
package com.meltevia.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pocket.SDKFunctionHelper;
import com.meltevia.sdk.analytics.AnalyticsTracker;
import com.meltevia.sdk.analytics.EventTracker;
import com.meltevia.sdk.core.DataStore;
import com.meltevia.sdk.core.ResultNotifier;
import com.meltevia.sdk.core.ServerApi;
import com.meltevia.sdk.framework.ActivityListenerAdapter;
import com.meltevia.sdk.interfaces.AskPermissionCallBack;
import com.meltevia.sdk.interfaces.DoubleBtnCallBack;
import com.meltevia.sdk.interfaces.IActivityListener;
import com.meltevia.sdk.interfaces.InitCallBack;
import com.meltevia.sdk.interfaces.LoginCallBack;
import com.meltevia.sdk.interfaces.PayCallBack;
import com.meltevia.sdk.localbeans.AppInfo;
import com.meltevia.sdk.localbeans.LevelPointRecord;
import com.meltevia.sdk.localbeans.LoginState;
import com.meltevia.sdk.localbeans.PayBean;
import com.meltevia.sdk.localbeans.RoleInfo;
import com.meltevia.sdk.localbeans.UserInfo;
import com.meltevia.sdk.manager.CallbackManager;
import com.meltevia.sdk.manager.DeviceInfoProvider;
import com.meltevia.sdk.manager.PayManager;
import com.meltevia.sdk.manager.ResultDispatcher;
import com.meltevia.sdk.manager.SessionManager;
import com.meltevia.sdk.manager.UserManager;
import com.meltevia.sdk.net.img.ImageLoader;
import com.meltevia.sdk.netbeans.PayChannelBean;
import com.meltevia.sdk.receiver.UploadReceiver;
import com.meltevia.sdk.ui.AlertDialogActivity;
import com.meltevia.sdk.ui.ExitPromptHelper;
import com.meltevia.sdk.ui.LoginOneActivity;
import com.meltevia.sdk.ui.LoginProgressActivity;
import com.meltevia.sdk.ui.PayActivity;
import com.meltevia.sdk.ui.PayGoodsListActivity;
import com.meltevia.sdk.ui.floatview.GameBar;
import com.meltevia.sdk.ui.vertial.PayVerticalActivity;
import com.meltevia.sdk.utils.AssetExtractor;
import com.meltevia.sdk.utils.LogService;
import com.meltevia.sdk.utils.LogUtils;
import com.meltevia.sdk.utils.PermissionManager;
import com.meltevia.sdk.utils.ResourceUtil;

import java.util.Arrays;
import java.util.List;

/**
 * SDK 入口单例
 */
public class PocketSdk {

    /**
     * Set only by the init server reply and reset by destroy; login, autoLogin, pay, bindZone and
     * the game bar calls all check it first.
     */
    private boolean initialized = false;
    /**
     * Changed only through setLoggedIn and reset by destroy; pay, bindZone and the game bar
     * require it.
     */
    private boolean loggedIn = false;
    /**
     * The activity most recently passed to requestPermissions, init, pay or onBackPressed; server
     * callbacks, toasts and screen launches use whichever one is held when they run.
     */
    private Activity activity;
    /**
     * Blocks a second pay while one is running; cleared by the direct pay outcomes, by the flow's
     * failure branches, by setPayInProgress, or by the 5 second timer started in pay.
     */
    private boolean payInProgress = false;
    /**
     * When true, onResume and onPause leave the game bar as it is.
     */
    private boolean floatSuspended = false;
    /**
     * Set from outside; login and autoLogin act only when it is 0 and showGameBar only when it is
     * at most 0, so a positive value makes them treat the call as a double click.
     */
    private int operationState;
    /**
     * Cleared by destroy, so the next getInstance builds a fresh object with no flags, session or
     * tracker.
     */
    private static PocketSdk instance;

    private CallbackManager callbackManager;
    private SessionManager sessionState;
    /**
     * Created only in requestPermissions, so bindZone's create role event and the level point
     * events need that call to have happened first.
     */
    private EventTracker eventTracker;
    private ImageLoader imageLoader;
    private GameBar gameBar;
    private UploadReceiver uploadReceiver;
    private IActivityListener activityListener;
    /**
     * Non-null once the log service is bound; it also marks the binding as done so a repeated init
     * skips it.
     */
    private ServiceConnection serviceConnection;

    public PocketSdk() {
        if (callbackManager == null) {
            // Each new instance gets its own CallbackManager, so callbacks stored before destroy
            // are not seen by the instance created afterwards.
            callbackManager = new CallbackManager();
        }
    }

    public static PocketSdk getInstance() {
        if (instance == null) {
            instance = new PocketSdk();
        }
        return instance;
    }

    public void requestPermissions(Activity activity, AskPermissionCallBack callback) {
        this.activity = activity;
        // The tracker is created and reports init here, before init itself runs.
        eventTracker = new AnalyticsTracker();
        eventTracker.trackInit(this.activity);
        // 请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // On API 25 and above the overlay permission is requested as well; e.g. API 28 asks
            // for three permissions, API 23 only the first two.
            PermissionManager.getInstance().requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_PHONE_STATE", "android.permission.SYSTEM_ALERT_WINDOW"}, callback);
        } else {
            PermissionManager.getInstance().requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_PHONE_STATE"}, callback);
        }
    }

    public void init(final Activity activity, InitCallBack initCallBack) {
        this.activity = activity;
        // bindLogService reads the activity field, so the field must be assigned before this call.
        bindLogService();
        callbackManager.setInitCallBack(initCallBack);
        // 初始化一个sessionState
        sessionState = SessionManager.getInstance();
        // A fresh LoginState replaces any left from an earlier session; sessionState here comes
        // from SessionManager.getInstance(), not from getSessionState's fallback.
        sessionState.setLoginState(new LoginState());

        AppInfo appInfo = DeviceInfoProvider.collect(activity);
        sessionState.setAppInfo(appInfo);
        Log.e("Current SDK Version:", ":::::::::::::::::::::::::::::::::current sdk version::" + appInfo.getSdkVersion());

        // The store is opened before findUser reads it and stays open until destroy closes it.
        DataStore.open();
        // 从数据库获取用户信息，用于自动登录
        UserInfo user = DataStore.findUser(appInfo.getAppId());
        // A null user here later makes autoLogin fall back to the manual login screen.
        sessionState.setUserInfo(user);

        // Kept across repeated init calls, so the loader is built only once per instance.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        }

        // 拷贝 image.zip 到 pocket 目录
        final String assetName = "image.zip";
        final String copyToPath = AssetExtractor.getStoragePath() + "/pocket";
        // Copies the bundled image.zip asset into the pocket folder under the storage path on
        // every init.
        AssetExtractor.copy(activity, assetName, copyToPath);

        // The reply may arrive off the main thread, so each branch sets the flag directly and
        // posts its UI work to the activity held at that moment.
        ServerApi.init(new UserManager(UserManager.Type.INIT) {
            @Override
            public void onSuccess(SessionManager sessionState) {
                // Set before the posted work runs; gameBar and PayManager are only set up inside
                // that work.
                initialized = true;
                PocketSdk.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PayManager.getInstance().init(PocketSdk.this.activity);
                        gameBar = GameBar.getInstance(PocketSdk.this.activity);
                        ResultNotifier.onInitSuccess();
                    }
                });
            }

            @Override
            public void onFail(final int errorCode, String message) {
                initialized = false;

                PocketSdk.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The message is looked up by error code, e.g. code 3 resolves the string
                        // resource named net_error_3.
                        ResultNotifier.onInitFail(getActivity().getString(ResourceUtil.getStringId(
                                getActivity(), "net_error_" + errorCode)));
                    }
                });
            }
        });
    }

    private void bindLogService() {
        // Bound once, on the application: a repeated init keeps the binding, and destroy releases
        // it whichever activity the SDK holds by then.
        if (serviceConnection != null) {
            return;
        }
        // BIND_AUTO_CREATE creates LogService if needed and keeps it alive while bound; the
        // connection callbacks do nothing, as no binder from it is used here.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        Intent intent = new Intent(activity, LogService.class);
        activity.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 注册 UploadReceiver 广播接收者
     * @param context context
     */
    public void registerUploadReceiver(Context context) {
        // Registered once, on the application, like the log service binding
        if (uploadReceiver != null) {
            return;
        }
        // Listens on the application context for the COM.POCKET.FUNCTION action until destroy
        // unregisters it.
        uploadReceiver = new UploadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("COM.POCKET.FUNCTION");
        context.getApplicationContext().registerReceiver(uploadReceiver, intentFilter);
    }

    public void autoLogin(Context context, LoginCallBack loginCallBack) {
        // The callback is stored before any check so later login results reach it; before init the
        // failure is reported at once.
        callbackManager.setLoginCallBack(loginCallBack);
        if (!initialized) {
            loginCallBack.loginFail(
                    context.getString(ResourceUtil.getStringId(context, "txt_noinit")));
        } else {
            // No stored user, or a user without a name, leaves nothing to log in with, so the
            // manual login screen is shown instead.
            if (sessionState.getUserInfo() == null || sessionState.getUserInfo().getUserName() == null) {
                login(context, loginCallBack);
            } else {
                if (operationState == 0) {
                    // The new LoginState marks this login as automatic in the session before
                    // LoginProgressActivity starts.
                    LoginState loginState = new LoginState();
                    loginState.setAutoLogin(true);
                    getInstance().getSessionState().setLoginState(loginState);

                    LoginProgressActivity.start(context);
                } else {
                    LogUtils.e("autoLogin button is double click!!!");
                }
            }
        }
    }

    public void login(Context context, LoginCallBack loginCallBack) {
        // Stored first, as in autoLogin; the login screen opens only after init and when no
        // operation state is set.
        callbackManager.setLoginCallBack(loginCallBack);

        if (initialized) {
            if (operationState == 0) {
                LoginOneActivity.start(context);
            } else {
                LogUtils.e("login button is double click!!!");
            }
        } else {
            loginCallBack.loginFail(
                    context.getString(ResourceUtil.getStringId(context, "txt_noinit")));
        }
    }

    public void pay(Activity activity, PayBean payBean, PayCallBack payCallBack) {
        // The activity is replaced first, so the validation toasts and the pay screens use the
        // caller's activity.
        this.activity = activity;

        /**
         * 1、将充值相关信息保存起来以供后续使用
         * 2、跳转到支付页面(多种充值方式)或者直接进行支付(唯一充值方式)
         */
        // 检查支付信息是否正确
        if (payBean == null || checkPayBean(payBean)) {
            // Reached with a null bean or a bean that passed validation; a bean that fails
            // validation only gets a toast, and this callback is neither stored nor called.
            callbackManager.setPayCallBack(payCallBack);
            // The reason reported is the first failing check, in the order not initialized, not
            // logged in, null bean.
            if (!initialized || !loggedIn || payBean == null) {
                //  判断当前是否已经初始化、登录
                payCallBack.payFail(getActivity().getString(ResourceUtil.getStringId(activity, !initialized
                        ? "txt_noinit" : !loggedIn ? "txt_nologin" : "txt_pay_bean_null")));
            } else {
                // 防止重复调用支付
                if (payInProgress) {
                    LogUtils.e("Pay is going on!!!!!!!");
                } else {
                    // The timer clears the flag after 5 seconds even if the flow is still running,
                    // so this guard blocks repeat calls for at most that long unless the flow
                    // clears it sooner.
                    lockPayTemporarily();
                    payInProgress = true;

                    // 存储传入的参数
                    sessionState.setPayBean(payBean);
                    // 开始进行支付
                    startPayFlow();
                }
            }
        }
    }

    // 校验支付参数
    private boolean checkPayBean(PayBean payBean) {

        // Fields are checked in order and only the first empty one is toasted; e.g. a bean missing
        // both zone and level shows only GameZoneId is null. Returns true only when all five are
        // non-empty.
        if (TextUtils.isEmpty(payBean.getGameOrderId())) {
            Toast.makeText(activity, "GameOrderId is null", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(payBean.getGameZoneId())) {
            Toast.makeText(activity, "GameZoneId is null", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(payBean.getLevel())) {
            Toast.makeText(activity, "Level is null", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(payBean.getRoleId())) {
            Toast.makeText(activity, "RoleId is null", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(payBean.getRoleName())) {
            Toast.makeText(activity, "RoleName is null", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    public void onRoleLevelUpdate(int level) {
    }

    // 请求商品列表后跳转充值页面或直接支付
    private void startPayFlow() {
        // Chooses the next step from the server's channel list stored in the session: one channel
        // with show method 3 skips the channel screen, one other channel or several open it, and
        // an empty list shows a toast.
        ServerApi.requestProducts(new UserManager(UserManager.Type.REQUESTPRODUCTS) {
            @Override
            public void onSuccess(SessionManager sessionState) {
                LogUtils.e("get product list by server success");

                List<PayChannelBean> channelBeans = sessionState.getPayChannels();

                if (channelBeans.size() == 1 && channelBeans.get(0).getShowMethod().equals("3")) {
                    PayChannelBean payChannelBean = channelBeans.get(0);

                    // 是否显示商品列表
                    if (payChannelBean.getShowProductList() == 1) {
                        // 保存渠道信息
                        PocketSdk.getInstance().getSessionState().setPayChannel(payChannelBean);
                        // The channel is stored in the session before the goods list starts.
                        PayGoodsListActivity.start(activity);
                    } else {
                        // 直接支付
                        PayManager.getInstance().pay(activity, payChannelBean, new PayManager.PayResultListener() {
                            @Override
                            public void onSuccess() {
                                // Only the direct pay path clears the flag on its outcome; the
                                // screens started elsewhere in this method leave it to
                                // setPayInProgress or the timer.
                                payInProgress = false;
                                ResultNotifier.onPaySuccess();
                            }

                            @Override
                            public void onFail(int code, String message) {
                                payInProgress = false;
                                ResultNotifier.onPayFail(message);
                            }
                        });
                    }
                } else if (channelBeans.size() == 1 && !channelBeans.get(0).getShowMethod().equals("3")
                        || channelBeans.size() > 1) {

                    // 判断手机是横屏还是竖屏
                    switch (activity.getResources().getConfiguration().orientation) {
                        // Landscape gets PayActivity; portrait and undefined orientations fall to
                        // the vertical screen.
                        case Configuration.ORIENTATION_LANDSCAPE:
                            PayActivity.start(activity);
                            break;
                        default:
                            PayVerticalActivity.start(activity);
                            break;
                    }
                } else {
                    // An empty channel list ends the flow here with a toast; the pay callback is
                    // not called.
                    payInProgress = false;
                    Toast.makeText(activity, ResourceUtil.getString(activity, "txt_pay_not_open"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                payInProgress = false;
                LogUtils.e("get product list fail :" + message);
                // A failed product request is reported through the callback stored by pay.
                PocketSdk.getInstance().getCallbackManager().getPayCallBack().payFail(message);
            }
        });
    }

    /*
    更新用户信息
    调整本地sdk数据
     */
    public void bindZone(String zoneId, String roleId, String roleName, String level, boolean isCreateRole) {
        LogUtils.e("bindZone::::::zoneId=" + zoneId + "::roleId=" + roleId + "::level=" + level + "::isCreatRole=" + isCreateRole);
        // Before init or login the call does nothing, not even the server request.
        if (initialized && loggedIn) {
            // The pay bean is replaced by one holding only zone, role id and level, so an earlier
            // bean's order id and role name are no longer in the session.
            PayBean payBean = new PayBean();
            payBean.setGameZoneId(zoneId);
            payBean.setRoleId(roleId);
            payBean.setLevel(level);
            sessionState.setPayBean(payBean);

            // The create role event uses the tracker from requestPermissions.
            if (isCreateRole) {
                //  创角打点
                eventTracker.trackCreateRole(activity);
            }

             // 等级打点
            recordLevelPoints(level);

            // 存储新的用户信息  id name level
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setZoneId(zoneId);
            roleInfo.setLevel(level);
            roleInfo.setRoleId(roleId);
            roleInfo.setRoleName(roleName);
            sessionState.setRoleInfo(roleInfo);

            // 刷新客户端用户信息展示
            GameBar.getInstance(activity).refresh();

            //  把创角状态发送给服务器
            LoginState loginState = new LoginState();
            // The login state is replaced, so flags set earlier, such as auto login, are dropped;
            // only the create role flag, 1 or 0, is set.
            loginState.setCreateRole(isCreateRole ? 1 : 0);
            sessionState.setLoginState(loginState);

            // Both outcomes of the server request are ignored.
            ServerApi.bindZone(new UserManager(UserManager.Type.BINDZONE) {
                @Override
                public void onSuccess(SessionManager sessionState) {
                }

                @Override
                public void onFail(int errorCode, String message) {
                }
            });
        }
    }


    private void recordLevelPoints(String level) {
        try {
            // Reads comma-separated level thresholds from the pg_level_points string resource. For
            // every threshold at or below the given level that has no stored record for this app
            // and package, it inserts one with the current time and sends a level up event.
            // Example: thresholds 30,10,20 and level 25 sort to 10,20,30, findLevelIndex returns
            // 1, and thresholds 10 and 20 are checked, with events A and B sent if their records
            // were missing.
            String levelPoints = getActivity().getString(ResourceUtil.getStringId(getActivity(), "pg_level_points"));
            if (levelPoints != null && levelPoints.length() != 0) {
                String[] levelPointsStrings = levelPoints.split(",");
                if (levelPointsStrings != null && levelPointsStrings.length >= 1) {
                    int size = levelPointsStrings.length;
                    int[] levelPointsArray = new int[size];
                    for (int i = 0; i < size; i++) {
                        levelPointsArray[i] = Integer.parseInt(levelPointsStrings[i]);
                    }
                    // Sorting is required by findLevelIndex and also makes the event letter follow
                    // threshold order, not resource order.
                    Arrays.sort(levelPointsArray);
                    int maxIndex = findLevelIndex(levelPointsArray, Integer.parseInt(level), 0);
                    if (maxIndex > -1) {
                        for (int i = 0; i <= maxIndex; i++) {
                            LevelPointRecord levelPointRecord = new LevelPointRecord();
                            levelPointRecord.setLevel(levelPointsArray[i]);
                            levelPointRecord.setAppId(Integer.parseInt(getInstance().getSessionState().getAppInfo().getAppId()));
                            levelPointRecord.setPackageName(getActivity().getPackageName());
                            // An existing record means this threshold was already reported, so no
                            // threshold is sent twice for the same app, package and level.
                            LevelPointRecord cacheRecord = DataStore.findLevelPoint(levelPointRecord);
                            if (cacheRecord == null) {
                                // Event names are letters by sorted position: A for the lowest
                                // threshold, B for the next, and so on.
                                char type = (char) ('A' + i);
                                levelPointRecord.setTime(String.valueOf(System.currentTimeMillis()));
                                DataStore.insertLevelPoint(levelPointRecord);
                                String event = String.valueOf(type);
                                eventTracker.trackLevelUp(getActivity(), event);
                                LogUtils.e("\u63d2\u5165\u7b49\u7ea7\u6253\u70b9\u6570\u636e=" + event + "--packageName=" + levelPointRecord.getPackageName());
                                Log.e("yy", "\u63d2\u5165\u7b49\u7ea7\u6253\u70b9\u6570\u636e=" + event + "--packageName=" + levelPointRecord.getPackageName());
                            } else {
                                LogUtils.e("\u5df2\u6253\u70b9-----pack=" + cacheRecord.getPackageName() + "--level=" + cacheRecord.getLevel() + "--all=" + DataStore.getAllLevelPoints().size());
                                Log.e("yy", "\u5df2\u6253\u70b9-----pack=" + cacheRecord.getPackageName() + "--level=" + cacheRecord.getLevel() + "--all=" + DataStore.getAllLevelPoints().size());
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // A non-numeric level, threshold or app id ends the work here with only a log entry,
            // so later thresholds are not recorded.
            LogUtils.e("level point---" + ex.getMessage());
        }
    }

    /**
     * 查找小于等于 key 的最大下标
     *
     * @param A     传入数组，必须是有序的（升序）
     * @param key   输入要比较的值
     * @param start 起始下标
     *
     * @return <p>
     *         -1 key < A[0] <br>
     *         A.length -1  key >= A[A.length-1] <br>
     *         i           比较发现，满足 A[i] <= key < A[i+1] ，key落在了A[i] ~ A[i+1]之间
     *         </p>
     */
    private int findLevelIndex(int[] A, int key, int start) {
        // Walks upward one index per call from start. With A = 10,20,30: key 25 steps past 10 and
        // 20, stops at 30 and returns 1; key 5 returns -1; key 40 runs past the end and returns 2.
        // An empty array returns -1. Recursion depth grows with the array length.
        if(start > A.length-1){
            return start - 1;
        }
        if(key>=A[start]){
            return findLevelIndex(A,key, start+1);
        }else{
            if(start==0){
                return -1;
            }else{
                return start - 1;
            }
        }

    }
    /*
    注册生命钩子
     */

    public void showGameBar() {
        // Shown only after init and login, when no operation state is set, and when
        // SDKFunctionHelper reports that its own float is not showing.
        if (this.isInitialized() && this.isLoggedIn() && this.getOperationState() <= 0
                && !SDKFunctionHelper.getInstance().isFloatShow()) {
            gameBar.show();
        }
    }

    public void hideGameBar() {
        if (this.isInitialized() && this.isLoggedIn()) {
            gameBar.hide();
        }
    }

    public void onResume() {
        // While floatSuspended is set, the game bar is left as is, but SDKFunctionHelper still
        // gets the lifecycle call.
        if (!floatSuspended) {
            showGameBar();
        }
        SDKFunctionHelper.getInstance().onResume();
    }

    public void onPause() {
        if (!floatSuspended) {
            hideGameBar();
        }
        SDKFunctionHelper.getInstance().onPause();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the registered listener first and then to each manager in turn; every
        // one of them receives every result, whatever its request code.
        if (activityListener != null) {
            activityListener.onActivityResult(requestCode, resultCode, data);
        }
        PermissionManager.getInstance().onActivityResult(requestCode, resultCode, data);
        ResultDispatcher.getInstance().onActivityResult(requestCode, resultCode, data);
        PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
        SDKFunctionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Bundle bundle) {
        if (activityListener != null) {
            activityListener.onSaveInstanceState(bundle);
        }
    }

    public void onBackPressed(final Activity activity) {
        // The activity is replaced so the dialog or prompt opens on the caller's activity.
        this.activity = activity;
        // 如果后台已经请求msg接口  而且显示离开弹窗
        if (sessionState != null && sessionState.getInitConfig() != null && sessionState.getInitConfig().getMessages() != null
                &&sessionState.getInitConfig().getMessages().getIsHasPause() != null
                && Boolean.parseBoolean(sessionState.getInitConfig().getMessages().getIsHasLogin())){
            // The server's init config selects the custom exit prompt; a missing config or missing
            // messages fall back to the default confirm dialog.
            ExitPromptHelper.show(activity);
        } else {
            showExitDialog(activity);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        PayManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKFunctionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showExitDialog(final Activity activity) {

        // All dialog texts come from string resources; confirm exits the game and cancel does
        // nothing.
        AlertDialogActivity.show(activity.getString(ResourceUtil.getStringId(activity, "txt_warn")),
                activity.getString(ResourceUtil.getStringId(activity, "txt_exit_tip")),
                activity.getString(ResourceUtil.getStringId(activity, "txt_cancel")),
                activity.getString(ResourceUtil.getStringId(activity, "txt_confirm")), new DoubleBtnCallBack() {
            @Override
            public void confirm() {
                exitGame(activity);
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * The game's exit, from the exit dialog and the exit prompt.
     */
    public void exitGame(Activity activity) {
        // The broadcast is sent and the activity finished before the process is killed, since
        // nothing after killProcess runs.
        sendExitBroadcast(activity);
        activity.finish();
        Process.killProcess(Process.myPid());
    }

    private void sendExitBroadcast(Activity activity) {
        Intent intent = new Intent("_VA_com.pg.event.EVENT_ALL");
        intent.putExtra("type", 111111);
        activity.sendBroadcast(intent);
    }

    public void destroy() {
        // Undoes init and registration: the flags go false, the store is closed, and the receiver
        // and log service are released from the application context they were attached to.
        initialized = false;
        loggedIn = false;
        DataStore.close();
        GameBar.release();
        if (uploadReceiver != null && activity != null) {
            activity.getApplicationContext().unregisterReceiver(uploadReceiver);
        }
        if (serviceConnection != null) {
            activity.getApplicationContext().unbindService(serviceConnection);
        }
        SDKFunctionHelper.getInstance().onDestroy();
        // The singleton is dropped, so the next getInstance starts from a fresh object.
        instance = null;
        ResultDispatcher.getInstance().release();
    }

    private void lockPayTemporarily() {
        // new Handler() binds to the calling thread's Looper, so pay must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                payInProgress = false;
            }
        }, 5000);
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public Activity getActivity() {
        return activity;
    }

    public SessionManager getSessionState() {
        // Before init this creates a standalone SessionManager through its constructor; init later
        // replaces it with SessionManager.getInstance().
        if (sessionState == null) {
            sessionState = new SessionManager();
        }
        return sessionState;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public int getOperationState() {
        return operationState;
    }

    public void setOperationState(int operationState) {
        // A value above 0 blocks login, autoLogin and showGameBar; 0 allows them again.
        this.operationState = operationState;
    }

    public GameBar getGameBar() {
        return gameBar;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setActivityListener(ActivityListenerAdapter activityListener) {
        this.activityListener = activityListener;
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }

    public void setPayInProgress(boolean payInProgress) {
        // Lets the pay screens clear the guard themselves, since startPayFlow clears it only on
        // the direct pay path and its failure branches.
        this.payInProgress = payInProgress;
    }

    public void setFloatSuspended(boolean floatSuspended) {
        // Suspending stops onResume and onPause from showing or hiding the game bar.
        this.floatSuspended = floatSuspended;
    }

}
