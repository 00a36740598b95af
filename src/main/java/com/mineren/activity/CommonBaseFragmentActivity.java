/*
 * Base for activities that keep fragments in a list and a name-keyed map; subclasses supply
 * initData, which runs once the inherited onCreate setup is done.
 */
package com.mineren.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  abstract class CommonBaseFragmentActivity extends BaseFragmentActivity {
    protected List<Fragment>fragments=new ArrayList<Fragment>();
    protected Map<String,Fragment>commonFragments=new HashMap<String, Fragment>();

    public abstract void goToFragment();
    public abstract void initData();
    public void initView(){

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * Returns false for every key without calling super, so no key press is handled by this
     * method.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void moreBack(View view){

    }


}
