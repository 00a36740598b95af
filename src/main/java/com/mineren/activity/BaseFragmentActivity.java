/*
 * Adds to BaseActivity a Handler that maps message codes to a user-info refresh or a login-success
 * broadcast, plus a static clock-string helper and a login-result callback interface for
 * subclasses.
 */
package com.mineren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import java.util.Calendar;

public abstract class BaseFragmentActivity extends BaseActivity {

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static String getTime(){
        // Hides BaseActivity.getTime with the same 12-hour hh:mm:ss format.
        CharSequence time= DateFormat.format("hh:mm:ss", Calendar.getInstance());
        return time.toString();
    }

    /**
     * Created with the activity and bound to the creating thread's looper; what 1 calls
     * setUserInfo, what 2 sends the login broadcast, and other codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setUserInfo();
                    break;
                case 2:
                    sendLoginOkBrodcast();
                    break;
            }
        }
    };



    public void checkLoginState(final LoginResultListener loginResultListener){
        mSharePreferenceUtil.getUserInfo();
    }


    public void setUserPhoto(){
    }

    public void setUserInfo(){

    }


    public void sendLoginOkBrodcast(){
        // Implicit broadcast with action com.mineren.LOGIN_OK and no receiver permission, so any
        // receiver registered for that action gets it.
        Intent intent = new Intent();
        intent.setAction("com.mineren.LOGIN_OK");
        sendBroadcast(intent);
    }


    public interface LoginResultListener{
        void onLoginRresult();
    }



}
