/*
 * Login screen: the phone number and hashed password, after a check that neither is empty, are
 * posted as a JsonDataEvent to login.json. The reply's content fields then log the user into the
 * NIM SDK, and only when that succeeds are the account, token, ticket and login info stored and
 * the home screen opened. Server errors go through BaseActivity.onRequestError, while NIM failures
 * show a toast. Back asks for confirmation before exiting the whole app.
 */
package com.mineren.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.mineren.R;
import com.mineren.activity.register.UserRegisterActivity;
import com.mineren.bean.UserLoginInfo;
import com.mineren.common.typeenum.LoginRoleEnum;
import com.mineren.config.preference.Preferences;
import com.mineren.config.preference.UserPreferences;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.nim.uikit.cache.DataCacheManager;
import com.mineren.util.CustomToast;
import com.mineren.util.DemoCache;
import com.mineren.util.DialogFactory;
import com.mineren.util.HttpUtil;
import com.mineren.util.LogUtils;
import com.mineren.util.Utils;
import com.mineren.widget.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    LinearLayout mLoginButton;
    private static final String KICK_OUT = "KICK_OUT";
    EditText mUserName;
    EditText mPassword;
    private FancyButton mCreateAccount;
    private AbortableFuture<LoginInfo> loginRequest;

    public static void start(Context context) {
        start(context, false);
    }

    /**
     * NEW_TASK lets a non-activity context start this screen, and CLEAR_TASK finishes every other
     * activity in the task, so login becomes the only screen, as onRequestError needs after a 403.
     */
    public static void start(Context context, boolean kickOut) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(KICK_OUT, kickOut);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.shengxue100_login);
        initView();
    }


    @Override
    public void initView() {
        mLoginButton= (LinearLayout) findViewById(R.id.btn_login);
        mUserName= (EditText) findViewById(R.id.user_name);
        mPassword= (EditText) findViewById(R.id.user_password);
        mCreateAccount= (FancyButton) findViewById(R.id.create_account);
        mLoginButton.setOnClickListener(this);
        mCreateAccount.setOnClickListener(this);
    }



    private void onLogin(JSONObject response){
        try {
            // Code "0" means success; any other code shows the server's msg text. A missing field
            // throws, and the exception is only logged.
            if ("0".equals(response.getString("code"))){
                saveLoginInfo(response);
            }else {
                CustomToast.showLongToast(context,response.getString("msg"));
            }
        } catch (Exception e) {
            LogUtils.getLogger(getClass()).e("error in login result parse");
            e.printStackTrace();
        }
    }



    private void saveLoginInfo(JSONObject response) throws JSONException {
        // If any of the four fields is missing, JSONException is thrown before the NIM login
        // starts, and onLogin catches it.
        final JSONObject logInfo=response.getJSONObject("content");
        final String account=logInfo.getString("accid");
        final String token=logInfo.getString("accid_token");
        final String ticket=logInfo.getString("ticket");
        final String role=logInfo.getString("role");
        // The server's accid and accid_token are used as NIM credentials; nothing is stored until
        // NIM accepts them.
        loginRequest= NIMClient.getService(AuthService.class).login(new LoginInfo(account,token));
        loginRequest.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                DemoCache.setAccount(account);
                // 保存登录信息
                Preferences.saveUserAccount(account);
                Preferences.saveUserToken(token);
                // The ticket is kept for later image requests (getImageLoaderOptions) and is also
                // added below as a header on the shared HTTP client.
                mSharePreferenceUtil.setUserTicket(ticket);
                mSharePreferenceUtil.setLoginInfo(logInfo );

                // 初始化消息提醒
                NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

                // 初始化免打扰
                NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());

                // 构建缓存
                DataCacheManager.buildDataCacheAsync();

                // 进入主界面
                HttpUtil.createInstance(context).getClient().addHeader("ticket", ticket);
                // The cache is wiped on every login, because keys built by setCacheKey hold only
                // path and parameters, not the account.
                mCache.clear();
                // The role string is converted through LoginRoleEnum.stringOfValue; the static
                // field makes the session visible to all activities.
                userLoginInfo=new UserLoginInfo(token,ticket,account, LoginRoleEnum.stringOfValue(role));
                // Calling finish() after starting home removes login from both the back stack and
                // the activity queue.
                HomeActivity.start(LoginActivity.this, null);
                finish();
            }

            @Override
            public void onFailed(int code) {
                // Codes 302 and 404 get the generic failure text; any other code is shown with its
                // number, e.g. code 500 shows 登录失败: 500.
                if (code == 302 || code == 404) {
                    Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "登录失败: " + code, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onException(Throwable exception) {
                // SDK exceptions get the same generic message, with no detail.
                Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.create_account:
                startActivity(new Intent(this, UserRegisterActivity.class));
                break;
            case R.id.btn_login:
                 // Both inputs are trimmed, so a blank field counts as empty and stops here with a
                 // toast, sending no request.
                 String name = mUserName.getText().toString().trim();
                 String password=mPassword.getText().toString().trim();

                 if (TextUtils.isEmpty(name)) {
                     CustomToast.showLongToast(context,getResources().getString(R.string.no_set_username));
                        break;
                 }
                 if (TextUtils.isEmpty(password)) {
                     CustomToast.showLongToast(context,getResources().getString(R.string.no_set_password));
                      break;
                  }
               try {
                   JSONObject jsonObject=new JSONObject();
                   jsonObject.put("phone", name);
                   // Only the MD5 hash of the password is sent, under the phone and password keys.
                   jsonObject.put("password", Utils.makeMD5(password));
                   // The dialog stays up until the callback or onRequestError dismisses it.
                   mToastDialog= DialogFactory.creatRequestDialog(context,getString(R.string.login_tips),true,false);
                   mToastDialog.show();
                   // The callback chooses the path: success goes to onLogin, and failure goes to
                   // the shared error handling, which can show the retry overlay.
                   dataEvent=new JsonDataEvent(context, DataEvent.MethodEnum.POST,jsonObject,"login.json",new DataEvent.OnDataBack() {
                       @Override
                       public void onBack(DataEvent event) {
                           mToastDialog.dismiss();
                           if (event.isRequestOK) {
                               onLogin((JSONObject) event.getData());
                           } else {
                               onRequestError((JsonDataEvent) event);
                           }
                       }
                   });
                   dataEvent.setIsHeader(false);
                   EventBus.getDefault().post(dataEvent);
               }catch (Exception e){
                   e.printStackTrace();
               }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and opens the exit confirmation, which finishes every queued activity
        // rather than just this one; Menu is consumed and does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExit();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
