/*
 * Base class for page fragments. onAttach records the host context, the host as a BaseActivity
 * when it is one, and a cache. onCreate registers the fragment with the default EventBus, and
 * onDestroy unregisters it. Subclasses assign mToastDialog and mLoadingBg and call onRequestOver
 * to clear them when a request ends; the title is the tab text that FragmentTaskAdapter shows.
 */
package com.mineren.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mineren.activity.BaseActivity;
import com.mineren.impl.JsonDataEvent;
import com.mineren.util.ACache;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 页面碎片的基类：宿主上下文、缓存、请求事件与对话框，并在 EventBus 上注册（onCreate 到 onDestroy）
 */
public abstract class BaseFragment extends Fragment {

    public Context context;
    public BaseActivity baseActivity;
    public ACache mCache;
    public String caheKey;
    public JsonDataEvent dataEvent;
    public Dialog mToastDialog;
    public View mLoadingBg;
    private String title;

    public abstract void initView(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof BaseActivity) {
            // Stays null when the host is not a BaseActivity, so subclasses must check it before
            // use.
            baseActivity = (BaseActivity) context;
        }
        mCache = ACache.get(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreate; without it the bus would keep delivering to this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 请求结束：关闭请求对话框，隐藏加载视图
     */
    public void onRequestOver(JSONObject data) {
        if (mToastDialog != null) mToastDialog.dismiss();
        if (mLoadingBg != null) {
            mLoadingBg.setVisibility(View.GONE);
        }
    }
}
