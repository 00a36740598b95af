/*
 * Base for the app's activities. Each instance adds itself to a static queue on create and leaves
 * it on finish or destroy, so the queue's last entry is taken as the current screen and exit() can
 * close every queued activity. onCreate sets a tinted translucent status bar, loads preferences
 * and the cache, and registers the activity plus one shared MyImpl with the default EventBus.
 * Request results come back through onRequestOk and onRequestError, which drive the loading
 * overlay looked up in onContentChanged.
 */
package com.mineren.activity;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.orhanobut.dialogplus.DialogPlus;
import com.mineren.R;
import com.mineren.bean.UserLoginInfo;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.impl.MyImpl;
import com.mineren.util.ACache;
import com.mineren.util.DialogFactory;
import com.mineren.util.SharePreferenceUtil;
import com.mineren.util.SystemBarTintManager;
import com.mineren.util.ToastHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public abstract class BaseActivity extends FragmentActivity {
    public SharePreferenceUtil mSharePreferenceUtil;
    protected Context context;
    /**
     * Shared by all activities and created once, with the context of whichever activity's onCreate
     * runs first.
     */
    public static MyImpl myImpl;
    /**
     * Set by LoginActivity after a successful login; being static, every activity sees the same
     * value.
     */
    public static UserLoginInfo userLoginInfo;
    public JsonDataEvent dataEvent;
    public Dialog mToastDialog;
    /**
     * Loading/error overlay looked up in onContentChanged; it is null when the layout has no
     * loading_bg view, and every use here checks for that.
     */
    public View mLoadingBg;
    public String caheKey;
    public DialogPlus mDialog;
    public ACache mCache;

    /**
     * Live activities in creation order: onCreate appends, finish and onDestroy remove, and the
     * last entry is treated as the current one.
     */
    public static LinkedList<BaseActivity> queue = new LinkedList<BaseActivity>();
    public abstract void initView();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        // Guards against a duplicate entry if the same instance passes through onCreate again.
        if(!queue.contains(this))
            queue.add(this);
        if(mSharePreferenceUtil==null)mSharePreferenceUtil=SharePreferenceUtil.createInstance(this);
        // Only the first activity creates and registers MyImpl, so the EventBus holds one MyImpl
        // subscriber however many activities are opened.
        if(myImpl==null){
            myImpl=new MyImpl(this);
            EventBus.getDefault().register(myImpl);
        }
        // Each activity subscribes itself; onDestroy unregisters it again.
        EventBus.getDefault().register(this);
        context=this;
        mCache=ACache.get(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // onContentChanged runs when setContentView installs a layout, so subclasses get the
        // overlay reference without looking it up themselves.
        mLoadingBg=findViewById(R.id.loading_bg);
    }

    private void setTranslucentStatus(){
        // The translucent flag is only set from KitKat on, but the tint manager is set up with the
        // base colour on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.color_base);
    }

    //获取一个队列中的Activity,指定下标
    public static BaseActivity getActivity(int idx)  {
        // Index 0 is the oldest live activity; an index outside 0..size-1 throws
        // IllegalArgumentException.
        if (idx < 0 || idx >= queue.size())
            throw new IllegalArgumentException("out of queue");

        return queue.get(idx);
    }
    //获取当前的一个Activity
    public static BaseActivity getCurrentActivity() {
        // Throws NoSuchElementException from LinkedList when no activity is queued.
        return queue.getLast();
    }

    public void back(View view){
       finish();
    }

    public static String getTime(){
        // The hh pattern gives a 12-hour clock with no AM/PM marker, so 15:04:05 prints as
        // 03:04:05.
        CharSequence time= DateFormat.format("hh:mm:ss", Calendar.getInstance());
        return time.toString();
    }

    public String setCacheKey(String path, JSONObject json){
        // Example: path user.json with {"id":1} gives user.json?params={"id":1}##RESULT, so the
        // same path and parameters always map to the same key.
        return path+"?params="+json.toString()+"##RESULT";
    }


   public void exit(){
        // Each finish() removes the last activity from the queue at once, so the loop shrinks it
        // to empty instead of finishing the same activity repeatedly.
        while (queue.size()>0)
            getCurrentActivity().finish();
    }

    @Override
    protected void onDestroy() {
        // Also covers activities destroyed by the system without finish() being called.
        queue.remove(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Removes the entry immediately rather than waiting for onDestroy, which the loop in
        // exit() relies on.
        queue.remove(this);
        super.finish();
    }

    public DisplayImageOptions getImageLoaderOptions(){
        Map<String,String> map=new HashMap<String,String>();
        // The stored user ticket is handed to the image downloader in its extra map; disk and
        // memory caching are both enabled.
        map.put("ticket", mSharePreferenceUtil.getUserTicket());
        return new DisplayImageOptions.Builder()
                .extraForDownloader(map).cacheOnDisk(true).cacheInMemory(true).build();
    }

    public void showExit(){
      // Confirming closes every queued activity through exit().
      mDialog=DialogFactory.showConfirmDialog(context, "您确认要退出吗？", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            exit();
        }
      });
      mDialog.show();
    }


    public void getUserInfo(DataEvent dataEvent){
        // Posts the event on the default EventBus for whichever subscriber accepts it.
        EventBus.getDefault().post(dataEvent);
    }

    public boolean isConnectingToInternet() {
        try {
            // True only when an active network exists, reports connected and is in state
            // CONNECTED; any exception is logged and counts as offline.
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.v("error", e.toString());
        }
        return false;
    }


    public void onRequestError(final JsonDataEvent dataEvent) {
        try {
            // Any pending request dialog is closed first.
            if (mToastDialog!=null)mToastDialog.dismiss();
            JSONObject data= dataEvent.getErrorResponse();
            if (data!=null&&data.has("code")){
                String code = data.getString("code");
                // Server code common-403 clears the stored ticket and sends the user to the login
                // screen, skipping the toast and retry overlay below.
                if("common-403".equals(code)){
                    mSharePreferenceUtil.setUserTicket("");
                    ToastHelper.showToast(context,R.string.login_staute_error);
                    LoginActivity.start(context);
                    return;
                }
            }
            // The toast tells a failed request apart from having no network at all.
            if (isConnectingToInternet()){
                ToastHelper.showToast(context,R.string.request_bad);
            }else {
                ToastHelper.showToast(context,R.string.net_error);
            }
            // The overlay becomes a retry button: tapping it reposts the same event and shows the
            // spinner again, which is hidden (INVISIBLE, keeping its space) until then.
            if (mLoadingBg!=null){
                mLoadingBg.setVisibility(View.VISIBLE);
                setLoadingText(R.string.error_try_again);
                mLoadingBg.findViewById(R.id.loading_pross).setVisibility(View.INVISIBLE);
                mLoadingBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(dataEvent);
                        setLoadingText(R.string.loading_data);
                        mLoadingBg.findViewById(R.id.loading_pross).setVisibility(View.VISIBLE);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onRequestOk(JSONObject data) {
        // Dismisses the request dialog and removes the overlay from the layout entirely (GONE).
        if (mToastDialog!=null)mToastDialog.dismiss();
        if (mLoadingBg!=null){
            mLoadingBg.setVisibility(View.GONE);
        }
    }

    /**
     * Callers only reach this after checking that mLoadingBg is not null.
     */
    private void setLoadingText(int string){
        ((TextView)mLoadingBg.findViewById(R.id.loading_text)).setText(string);
    }
}
