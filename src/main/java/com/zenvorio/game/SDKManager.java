/*
 * Connects a Unity game to the SDKMelteVia login and payment SDK and to SDKFunctionHelper sharing,
 * through a single lazily created subclass of BaseSDKManager. Activity lifecycle, permission and
 * activity-result events go to the base class first and then to the matching SDKMelteVia hook.
 * Most Unity-facing calls post their SDK work through m_Handler. The SDK callbacks fill shared
 * fields (init flag, login flag, user id, token, name, pay result) that the getters read back.
 * InitSDK must succeed before SDKFunctionHelper is ready, and an account-switch callback makes the
 * next Login open the login screen instead of auto-login.
 */
package com.zenvorio.game;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.pocket.SDKFunctionHelper;
import com.pocket.interfaces.ShareCallBack;
import com.pocket.parameters.ShareResult;
import com.pocket.util.ChannelType;
import com.meltevia.sdk.SDKMelteVia;
import com.meltevia.sdk.interfaces.InitCallBack;
import com.meltevia.sdk.interfaces.LoginCallBack;
import com.meltevia.sdk.interfaces.PayCallBack;
import com.meltevia.sdk.localbeans.PayBean;
import com.meltevia.sdk.localbeans.UserInfo;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges Unity calls to the SDKMelteVia and SDKFunctionHelper SDKs. Results go back through
 * UnitySendMessage to the "SDKHandler" object, with "0" meaning success and "1" meaning failure or
 * cancel.
 */
public class SDKManager extends BaseSDKManager
{

    private final static String LOG_TAG = "SDKManager";

    public final static boolean NEED_SHOW_SPLASH_IMAGE = false;

    /**
     * Created on the first Instance() call and then reused for every later call.
     */
    private static SDKManager s_Instance = null;

    /**
     * Set only by the SDK's initSuccess callback and reported by IsInit.
     */
    private boolean m_HasInit = false;
    /**
     * True after either login path's loginSuccess runs; cleared by Logout and by the SDK's
     * doSwitch callback.
     */
    private boolean m_IsLogin = false;
    /**
     * Starts empty and is filled by loginSuccess from userInfo.getUserId().
     */
    private String m_Uid = "";
    private String m_UserName = "";
    private String m_Token = "";
    private String m_OrderId = "";
    private boolean m_IsPaySuccess = false;
    /**
     * -1 until a pay callback runs, then 0 after payFinish or 1 after payFail; GetPayResult
     * exposes it.
     */
    private int m_PayResult = -1;
    /**
     * Set by doSwitch. The next Login clears it and shows the login view instead of calling
     * autoLogin.
     */
    private boolean m_IsManualLogOut = false;

    public static SDKManager Instance() {
        if (s_Instance == null) {
            s_Instance = new SDKManager();
        }
        return s_Instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.i(LOG_TAG, "onCreate");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Each lifecycle override from here runs the base handler first and then the SDKMelteVia
        // hook; onStop and onStart do neither.
        super.onActivityResult(requestCode, resultCode, data);

        SDKMelteVia.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        SDKMelteVia.onSaveInstanceState(outState);
    }
    @Override
    public void onPause()
    {
        super.onPause();

        SDKMelteVia.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        SDKMelteVia.onResume();
    }


    @Override
    public void onStop()
    {

    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        SDKMelteVia.onDestory();
    }

    @Override
    public void BackPressed(){
        // Queued on m_Handler like the other SDK calls, so it runs after any SDK work already
        // posted.
        m_Handler.post(new Runnable() {
            public void run() {
                SDKMelteVia.onBackPressed(m_Activity);
            }
        });
    }


    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults){
        // The base class receives the permission results first, then SDKMelteVia.
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        SDKMelteVia.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void GameOver()
    {
        Log.i(LOG_TAG, "## OnGameOver");
        return;
    }

    @Override
    public void InitSDK(String appId, String appKey, String channelId)
    {
        Log.i(LOG_TAG, "## InitSDK");
        m_Handler.post(new Runnable() {
            public void run() {
                //注册广播接收者，接收其他消息
                SDKMelteVia.registerBroadcastReceiver(m_Activity);
                SDKMelteVia.initSDK(m_Activity, new InitCallBack() {

                    @Override
                    public void initSuccess() {
                        // The flag is set before Unity is told, so an IsInit call made from
                        // OnSDKInitResult already returns true; SDKFunctionHelper is initialized
                        // only on this success path.
                        m_HasInit = true;
                        UnityPlayer.UnitySendMessage("SDKHandler", "OnSDKInitResult", "0");

                        // Init SDKFunctionHelper
                        SDKFunctionHelper.getInstance().initHelper(m_Activity);
                    }

                    @Override
                    public void initFail(String msg) {
                        // Only a toast is shown here, so m_HasInit stays false and IsInit keeps
                        // reporting false.
                        Toast.makeText(m_Activity, "初始化失败 " + msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void doSwitch() {
                        // Clears the login flag but leaves the cached uid, token and name as they
                        // were until the next login overwrites them.
                        m_IsLogin=false;
                        // 登出，下次登录时展示登录界面
                        UnityPlayer.UnitySendMessage("SDKHandler", "OnSDKLogout", "0");
                        m_IsManualLogOut = true;
                    }
                });
            }
        });
    }

    @Override
    public void Login() {
        // Example: after doSwitch sets the flag, the first Login takes the else branch, clears the
        // flag and opens the login screen; a second Login then tries autoLogin again.
        if(!m_IsManualLogOut){
            m_Handler.post(new Runnable() {
                public void run() {
                    /*
                    * 自动登录
                    * */
                    SDKMelteVia.autoLogin(m_Activity, new LoginCallBack() {

                        @Override
                        public void loginSuccess(String userToken, UserInfo userInfo) {
                            // 登录成功，保存登录返回的数据
                            Log.i(LOG_TAG, "CODE_USER_LOGIN_SUCCESS:");
                            // String.valueOf turns the SDK id into text, so an id of 1024 is
                            // returned by GetSID as "1024".
                            m_IsLogin = true;
                            m_Uid = String.valueOf(userInfo.getUserId());
                            m_Token = userToken;
                            m_UserName = userInfo.getUserName();
                            // Unity is notified only after every field is stored, so its handler
                            // can read GetSID, GetToken and GetUserName straight away.
                            UnityPlayer.UnitySendMessage("SDKHandler", "OnSDKLoginResult", "0");
                        }

                        @Override
                        public void loginFail(String msg) {

                        }
                    });
                }
            });
        }else {
            // The flag is cleared before the login view is posted, so only one Login after a
            // switch forces the login screen.
            m_IsManualLogOut = false;
            ShowLoginView();
        }
    }

    @Override
    public void Logout()
    {
        Log.i(LOG_TAG, "## Logout");
        // Clears only the local state and notifies Unity; no SDKMelteVia call is made here.
        m_IsLogin = false;
        // After Logout, GetSID, GetToken and GetUserName return null, not the "" they start with.
        m_Uid = null;
        m_Token = null;
        m_UserName = null;
        UnityPlayer.UnitySendMessage("SDKHandler", "OnSDKLogout", "0");
    }

    @Override
    public void UploadUserInfo(String userData) {
        Log.i(LOG_TAG, "## UploadUserInfo");
        // Any missing or mistyped key throws and the method returns before binding, so these empty
        // defaults are never sent.
        String userLv = "";
        String userRoleName = "";
        String userRoleID = "";
        String userServerIndex = "";
        boolean isNew = false;
        try {
            JSONObject jsonObj = new JSONObject(userData);
            // RoleLv is read as an int and passed on as text, so 35 becomes "35".
            userLv = Integer.toString(jsonObj.getInt("RoleLv"));
            userRoleName = jsonObj.getString("RoleName");
            userRoleID = jsonObj.getString("RoleId");
            userServerIndex = jsonObj.getString("ZoneId");
            isNew = jsonObj.getBoolean("IsNew");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(LOG_TAG, "doSdkPay Parse payJsonData failed " + userData);
            return;
        }
        // Final copies are needed because the anonymous Runnable can capture only effectively
        // final locals, and the originals are reassigned inside the try block.
        final String fuserLv = userLv;
        final String fuserRoleName = userRoleName;
        final String fuserRoleID = userRoleID;
        final String fuserServerIndex = userServerIndex;
        final boolean fisNew = isNew;

        m_Handler.post(new Runnable() {
            public void run() {
                /*
                * 绑定区服
                * */
                SDKMelteVia.bindZoon ( fuserServerIndex, fuserRoleID, fuserRoleName, fuserLv, fisNew);
            }
        });
    }
    @Override
    public boolean IsLogin()
    {
        return m_IsLogin;
    }

    @Override
    public boolean IsInit()
    {
        return m_HasInit;
    }

    @Override
    public void SetLogLevel(int level) {

        return;
    }

    @Override
    public void SetOrientation(int ori)
    {
        return;
    }

    @Override
    public String GetSID() {
        // Returns the id from the most recent successful login; a doSwitch alone does not clear
        // it.
        return m_Uid;
    }

    @Override
    public String GetUserName() {
        return m_UserName;
    }

    @Override
    public String GetToken() {
        return m_Token;
    }

    public int GetPayResult() {
        return m_PayResult;
    }

    /**
     * Used by Login after an account switch to open the SDK login screen; its success path stores
     * the same fields as autoLogin.
     */
    void ShowLoginView() {
        m_Handler.post(new Runnable() {
            public void run() {
                /*
                * 重新登录
                * */
                SDKMelteVia.openLogin(m_Activity, new LoginCallBack() {

                    @Override
                    public void loginSuccess(String userToken, UserInfo userInfo) {
                        // 登录成功，保存登录返回的数据
                        Log.i(LOG_TAG, "CODE_USER_LOGIN_SUCCESS:");
                        m_IsLogin = true;
                        m_Uid = String.valueOf(userInfo.getUserId());
                        m_Token = userToken;
                        m_UserName = userInfo.getUserName();
                        UnityPlayer.UnitySendMessage("SDKHandler", "OnSDKLoginResult", "0");
                    }

                    @Override
                    public void loginFail(String msg) {

                    }
                });
            }
        });
    }

    public void Share(String path)
    {
        // The authority must match a FileProvider declared for this app, and the file must lie
        // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        Uri imageUri = FileProvider.getUriForFile(m_Activity, "com.lunamobile.sea.fileProvider", new File(path));

        // Unlike most methods here, this runs on the calling thread rather than through m_Handler.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.setType("image/*");
        m_Activity.startActivity(Intent.createChooser(intent, "share"));
    }

    @Override
    public void StartPay(String payJsonData)
    {
        Log.i(LOG_TAG, "## StartPay");
        // On any JSON error the method logs and returns before building the PayBean, so no payment
        // starts and m_PayResult keeps its earlier value.
        String orderId = "";
        String userLv = "";
        String userRoleName = "";
        String userRoleID = "";
        String userServerIndex = "";
        int diamond = 0;
        try
        {
            JSONObject jsonObj = new JSONObject(payJsonData);
            orderId = jsonObj.getString("orderId");
            userLv = Integer.toString(jsonObj.getInt("level"));
            userRoleName = jsonObj.getString("charName");
            userRoleID = jsonObj.getString("charId");
            userServerIndex = jsonObj.getString("serverIndex");
            // The rechargeId value is what setGameCoin receives below.
            diamond = jsonObj.getInt("rechargeId");
            // The DiamondNum value is discarded: the call only requires the key to be present as
            // an int, or parsing fails and the payment is not started.
            jsonObj.getInt("DiamondNum");
        } catch (JSONException e)
        {
            e.printStackTrace();
            Log.i(LOG_TAG, "doSdkPay Parse payJsonData failed " + payJsonData);
            return;
        }

        // Built on the calling thread and declared final so the posted Runnable can capture it.
        final PayBean bean = new PayBean();
        bean.setGameZoneId(userServerIndex);
        bean.setRoleId(userRoleID);
        bean.setRoleName(userRoleName);
        bean.setLevel(userLv);
        bean.setGameCoin(diamond);
        bean.setGameOrderId(orderId);

        m_Handler.post(new Runnable() {
            public void run() {
                /*
                * 支付（需要支付的信息在bean里面）
                * */
                SDKMelteVia.startPay(m_Activity, bean, new PayCallBack(){
                    @Override
                    public void payFinish() {
                        // StartPay never resets m_PayResult, so a second purchase reads the
                        // previous outcome until its own callback arrives.
                        m_PayResult = 0;
                    }

                    @Override
                    public void payFail(String msg) {
                        m_PayResult = 1;
                    }
                });
            }
        });
    }

    public void Share2Facebook(String title, String desc, final String url, String imageUrl){
        // SDKFunctionHelper is initialized only in InitSDK's success path. Each outcome sends
        // OnShare2SocialPlatformResult, with error and cancel both sent as "1".
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                /*
                * facebook分享
                * */
                SDKFunctionHelper.getInstance().shareLink(
                        m_Activity,
                        ChannelType.CHANNEL_FACEBOOK,
                        "YOUR_FACEBOOK_APP_ID",
                        url, new ShareCallBack() {
                    @Override
                    public void onSuccess(ShareResult shareResult) {
                        UnityPlayer.UnitySendMessage("SDKHandler", "OnShare2SocialPlatformResult", "0");
                    }

                    @Override
                    public void onError() {
                        UnityPlayer.UnitySendMessage("SDKHandler", "OnShare2SocialPlatformResult", "1");
                    }

                    @Override
                    public void onCancel() {
                        UnityPlayer.UnitySendMessage("SDKHandler", "OnShare2SocialPlatformResult", "1");
                    }
                });
            }
        });
    }

    public void Follow2SocialPlatform(String url){
        Jump2SocialPage(url);
        // Success is reported as soon as the open-page task is posted: before the page opens, and
        // also when no activity can handle the URL.
        UnityPlayer.UnitySendMessage("SDKHandler", "OnFollow2SocialPlatformResult", "0");
    }

    public void AppraiseGame(){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {

                // The https store URL is opened only when no activity handles the market: scheme.
                final String appPackageName = m_Activity.getPackageName();
                try
                {
                    m_Activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + appPackageName)));
                }catch(ActivityNotFoundException anfe)
                {
                    Log.e(LOG_TAG,"## Not Find Market Activity, Open Browser Instead...");
                    //若GOOGLE MARKET 不存在，则用浏览器去下载
                    m_Activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
    }

    public void Jump2SocialPage(final String url){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse(url);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try
                {
                    m_Activity.startActivity(intent);
                }catch(ActivityNotFoundException anfe)
                {
                    // A missing handler is only logged, so callers get no failure signal.
                    Log.e(LOG_TAG,"## Activity Not Find...");
                    anfe.printStackTrace();
                }
            }
        });
    }

    private void SaveToSD(String fileName,String content) throws Exception
    {
        // Creates or overwrites the file in the external storage root, writing the content's bytes
        // in the platform default charset; write errors propagate to SaveIMeiID.
        File targetFile = new File(Environment.getExternalStorageDirectory(), fileName);
        FileOutputStream outStream = new FileOutputStream(targetFile);
        outStream.write(content.getBytes());
        outStream.close();
    }

    private String LoadFromSD(String fileName){
        File targetFile = new File(Environment.getExternalStorageDirectory(), fileName);
        try {
            // Reads in 1024-byte chunks until read returns -1, then decodes the collected bytes
            // with the default charset; a missing file or IO error is logged and yields "".
            FileInputStream inStream = new FileInputStream(targetFile);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[]buffer = new byte[1024];
            int len = 0;
            while((len = inStream.read(buffer)) != -1){
                outStream.write(buffer, 0, len);
            }
            outStream.close();
            inStream.close();
            return outStream.toString();
        } catch (FileNotFoundException e) {
            Log.i(LOG_TAG,"device id文件不存在");
        } catch (IOException e) {
            Log.i(LOG_TAG,"IO 异常");
        }
        return "";
    }

    public void SaveIMeiID(String szFileName,String szDeviceID)
    {
        try
        {
            // Writes only when the storage state is MEDIA_MOUNTED; other states and any exception
            // from SaveToSD are logged and swallowed, so the caller cannot tell whether the write
            // happened.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                SaveToSD(szFileName,szDeviceID);
                Log.i(LOG_TAG,"文件保存成功");
            }
            else
            {
                Log.i(LOG_TAG,"SD卡不存在");
            }
        }
        catch (Exception e)
        {
            Log.i(LOG_TAG,"文件保存失败");
            e.printStackTrace();
        }
    }

    public String GetIMeiID(String szFileName)
    {
        try
        {
            // Returns "" both when storage is not mounted and when the file is missing or
            // unreadable, so an empty result does not say which case occurred.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                String sdid = LoadFromSD(szFileName);
                Log.i(LOG_TAG,"设备ID为: " + sdid);
                return sdid;
            }
            else
            {
                Log.i(LOG_TAG,"SD卡不存在");
            }
        }
        catch (Exception e)
        {
            Log.i(LOG_TAG,"读取设备ID失败");
        }
        return "";
    }
}
