/*
 * Hosts the home screen's three bottom tabs as fragments that are added once and then shown or
 * hidden. initData builds the fragment list from the login role and the intent extras and picks
 * the starting tab. initView then wires the tab views, and goToFragment shows the chosen tab. An
 * index in fragments matches the same index in mTabs, and currentItem is the shared state that
 * onClick changes before calling goToFragment again.
 */
package com.mineren.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.mineren.R;
import com.mineren.common.typeenum.LoginRoleEnum;
import com.mineren.fragment.ask.FragmentAskIndex;
import com.mineren.fragment.ask.FragmentTeacherIndex;
import com.mineren.fragment.my.FragmentMyIndex;
import com.mineren.fragment.my.FragmentStudentCenter;
import com.mineren.fragment.task.FragmentTaskIndex;
import com.mineren.util.UpdateManager;

/**
 * 首页: bottom tabs 0 ask, 1 task, 2 my. The login's role picks the ask and my tabs.
 * Extras: "returnCurrentItem" (bottom tab), "taskCurrentItem" (task sub-tab), and
 * "authenticationCommit", which FragmentTeacherIndex reads from this activity's intent.
 */
public class HomeActivity extends CommonBaseFragmentActivity implements View.OnClickListener {

    private TextView[] mTabs;
    private int currentItem;

    /**
     * @param extras copied into the home intent; may be null
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent(context, HomeActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start, so recreation after rotation or a restore does not check for
        // updates a second time.
        if (savedInstanceState == null) {
            new UpdateManager(this).checkUpdate(true);
        }
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_home);
        // Without in-memory login info, the role is read from the saved login JSON; a missing role
        // key reaches stringOfValue as empty text, because optString returns "".
        LoginRoleEnum role = userLoginInfo != null ? userLoginInfo.getRole()
                : LoginRoleEnum.stringOfValue(mSharePreferenceUtil.getLoginInfo().optString("role"));
        boolean teacher = role == LoginRoleEnum.TEACHER;
        Bundle taskArgs = new Bundle();
        // Passes the task sub-tab on as a fragment argument, defaulting to 0.
        taskArgs.putInt("taskCurrentItem", getIntent().getIntExtra("taskCurrentItem", 0));
        FragmentTaskIndex taskIndex = new FragmentTaskIndex();
        taskIndex.setArguments(taskArgs);
        // The add order must match mTabs in initView, because goToFragment pairs fragments.get(i)
        // with mTabs[i].
        fragments.add(teacher ? new FragmentTeacherIndex() : new FragmentAskIndex());
        fragments.add(taskIndex);
        fragments.add(teacher ? new FragmentMyIndex() : new FragmentStudentCenter());
        currentItem = getIntent().getIntExtra("returnCurrentItem", 0);
        initView();
        goToFragment();
    }

    @Override
    public void initView() {
        mTabs = new TextView[]{(TextView) findViewById(R.id.home_tab_ask),
                (TextView) findViewById(R.id.home_tab_task), (TextView) findViewById(R.id.home_tab_my)};
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
    }

    /**
     * Shows the fragment of currentItem (added on first use) and hides the others.
     */
    @Override
    public void goToFragment() {
        // Hiding instead of replacing keeps each fragment's views and state across tab switches.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == currentItem) {
                if (fragment.isAdded()) {
                    ft.show(fragment);
                } else {
                    ft.add(R.id.home_content, fragment);
                }
            } else if (fragment.isAdded()) {
                ft.hide(fragment);
            }
            mTabs[i].setTextColor(i == currentItem ? getResources().getColor(R.color.color_base) : Color.GRAY);
        }
        ft.commit();
        // Runs the commit at once, so isAdded is already true on the next switch and a shown
        // fragment is not added a second time.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mTabs.length; i++) {
            // Clicking the tab that is already selected does nothing.
            if (mTabs[i] == v && i != currentItem) {
                currentItem = i;
                goToFragment();
            }
        }
    }
}
