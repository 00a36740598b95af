/*
 * Inflates the same teacher-info layout as AskTeacherInfoActivity but binds and fills nothing, so
 * only the layout's own defaults appear.
 */
package com.mineren.activity.ask;

import android.os.Bundle;

import com.mineren.R;
import com.mineren.activity.BaseActivity;

public class AskTeacherTeacherInfoActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_teacher_teacher_info);
    }



    /**
     * Left empty, and onCreate does not call it.
     */
    @Override
    public void initView() {

    }
}
