/*
 * Shows a tabbed pager of five teacher-list fragments, one per course flag (ALL, MATH, ENGLISH,
 * CHINESE, OTHER), each given the current teacher degree in its arguments. onCreateView builds the
 * fragment list first, then the adapter, then the views, because initView sizes the pager's
 * offscreen limit from that list. The title button opens a popup of degree choices. Picking one
 * updates the button, closes the popup and posts the degree string on the EventBus under the
 * "techers_degree" tag. While the popup is open the host window is dimmed, and the popup's dismiss
 * listener undoes this.
 */
package com.mineren.fragment.ask;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mineren.R;
import com.mineren.adapter.FragmentAskAdapter;
import com.mineren.fragment.BaseFragment;
import com.mineren.widget.fancybuttons.FancyButton;
import com.mineren.widget.viewpageindicator.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Handles clicks on the title button only; the options inside the popup use their own anonymous
 * listeners.
 */
public class FragmentAskIndex extends BaseFragment implements View.OnClickListener{

    /**
     * Holds the tab fragments in tab order; each call to initFragments replaces it with a new
     * list.
     */
    private List<BaseFragment> fragments;
    private FragmentAskAdapter mAdapter;
    private PagerSlidingTabStrip mPagerSlinding;
    private ViewPager mViewPager;
    private FancyButton mFbTitle;

    /**
     * Copied into each tab's arguments only when the tabs are built. Later degree changes reach
     * the tabs through the "techers_degree" event instead, so every tab is kept alive to hear it.
     */
    private String techersDegree = "ALL";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_ask_index,container,false);
        // This local list is the same object as the field, because initFragments assigns the field
        // and then returns it.
        List<BaseFragment> fragments=initFragments();
        mAdapter=new FragmentAskAdapter(fragments,getChildFragmentManager());
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void initView(View view) {
        mViewPager= (ViewPager) view.findViewById(R.id.view_pager);
        mViewPager.setAdapter(mAdapter);
        // With five tabs the limit is 5, which covers every other page from any position, so no
        // tab is torn down while swiping.
        mViewPager.setOffscreenPageLimit(fragments.size());

        mPagerSlinding= (PagerSlidingTabStrip) view.findViewById(R.id.pager_slidingtab);
        //得到的参数是dp转成像素值.
        mPagerSlinding.setTabPaddingLeftRight(16);
        mPagerSlinding.setViewPager(mViewPager);

        mFbTitle = (FancyButton) view.findViewById(R.id.ask_teacher_fb_title);

    }


    private void initListener() {
        mFbTitle.setOnClickListener(this);
    }


    /**
     * The degree is read from techersDegree at build time, so every tab gets the same degree; tabs
     * differ only in courseFlag and title, e.g. the second tab gets MATH.
     */
    private List<BaseFragment> initFragments() {
        fragments=new ArrayList<>();

        FragmentAskTeachers fragmentAskTeacherAll = new FragmentAskTeachers() ;
        Bundle bundle = new Bundle();
        //传递参数
        bundle.putString("techersDegree", techersDegree);
        bundle.putString("courseFlag", "ALL");
        fragmentAskTeacherAll.setArguments(bundle);
        fragmentAskTeacherAll.setTitle("全部");
        fragments.add(fragmentAskTeacherAll);

        FragmentAskTeachers fragmentAskTeacherMath = new FragmentAskTeachers() ;
        Bundle bundle1 = new Bundle();
        //传递参数
        bundle1.putString("techersDegree", techersDegree);
        bundle1.putString("courseFlag", "MATH");
        fragmentAskTeacherMath.setArguments(bundle1);
        fragmentAskTeacherMath.setTitle("数学");
        fragments.add(fragmentAskTeacherMath);

        FragmentAskTeachers fragmentAskTeacherEnglish = new FragmentAskTeachers() ;
        Bundle bundle2 = new Bundle();
        //传递参数
        bundle2.putString("techersDegree", techersDegree);
        bundle2.putString("courseFlag", "ENGLISH");
        fragmentAskTeacherEnglish.setArguments(bundle2);
        fragmentAskTeacherEnglish.setTitle("英语");
        fragments.add(fragmentAskTeacherEnglish);

        FragmentAskTeachers fragmentAskTeacherChinese = new FragmentAskTeachers() ;
        Bundle bundle3 = new Bundle();
        //传递参数
        bundle3.putString("techersDegree", techersDegree);
        bundle3.putString("courseFlag", "CHINESE");
        fragmentAskTeacherChinese.setArguments(bundle3);
        fragmentAskTeacherChinese.setTitle("语文");
        fragments.add(fragmentAskTeacherChinese);

        FragmentAskTeachers fragmentAskTeacherOthers = new FragmentAskTeachers() ;
        Bundle bundle4 = new Bundle();
        //传递参数
        bundle4.putString("techersDegree", techersDegree);
        bundle4.putString("courseFlag", "OTHER");
        fragmentAskTeacherOthers.setArguments(bundle4);
        fragmentAskTeacherOthers.setTitle("其他");
        fragments.add(fragmentAskTeacherOthers);

        return fragments;
    }

    @Override
    public void onClick(View v) {
        // Compared by reference, since this listener is registered only on mFbTitle.
        if(v==mFbTitle){
            clickTitleFancyButton(v);

        }

    }


    /**
     * Builds a new popup on each click, inflating the option layout and wiring up its three
     * choices.
     */
    private void clickTitleFancyButton(View v) {
        View personMsg = View.inflate(context, R.layout.fragment_ask_teacher_title_popupwindow, null);
        final PopupWindow popupWindow = new PopupWindow(personMsg, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets a tap outside close the popup, and that tap
        // runs the dismiss listener.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //必须设置（即使一个空白的ColorDrawble），不然点击popupWindow外，popupWindow不能消失
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        // Takes half the button width using integer division, then adds 0.5. For a width of 101
        // this gives 50.5, cast to 50, so the popup is shifted 50 pixels left of the button's left
        // edge.
        float popWindowPoint = v.getWidth() / 2 + 0.5f;
        int offX = -(int) popWindowPoint;
        popupWindow.showAsDropDown(v, offX, 0);
        // Checked right after showing, so the icon points down while the popup is open and left
        // otherwise.
        if (popupWindow.isShowing()) {
            mFbTitle.setIconResource(getResources().getString(R.string.ask_teacher_down_triangle));
        } else {
            mFbTitle.setIconResource(getResources().getString(R.string.ask_teacher_left_triangle));
        }
        // Dims the whole activity window to 90% opacity; the dismiss listener sets it back to 1.
        backgroundAlpha(0.9f);
        popupWindow.setOnDismissListener(new poponDismissListener());
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Each choice follows the same steps: set the title text, reset the icon, dismiss (which
        // also runs the dismiss listener), then post its degree, ALL, PRIMARY or JUNIOR, with the
        // tag "techers_degree".
        View all_teachers = personMsg.findViewById(R.id.ask_teacher_ll_all_teachers);
        all_teachers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFbTitle.setText("全部老师");
                mFbTitle.setIconResource(getResources().getString(R.string.ask_teacher_left_triangle));
                popupWindow.dismiss();
                EventBus.getDefault().post("ALL", "techers_degree");
            }
        });


        View primary_teachers = personMsg.findViewById(R.id.ask_teacher_ll_primary_teachers);
        primary_teachers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFbTitle.setText("小学老师");
                mFbTitle.setIconResource(getResources().getString(R.string.ask_teacher_left_triangle));
                popupWindow.dismiss();
                EventBus.getDefault().post("PRIMARY", "techers_degree");
            }
        });

        View middle_teachers = personMsg.findViewById(R.id.ask_teacher_ll_middle_teachers);
        middle_teachers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFbTitle.setText("初中老师");
                mFbTitle.setIconResource(getResources().getString(R.string.ask_teacher_left_triangle));
                popupWindow.dismiss();
                EventBus.getDefault().post("JUNIOR", "techers_degree");
            }
        });

    }

    /**
     * Changes the host activity's window attributes, so the fragment must be attached; 1f is fully
     * opaque and 0.9f is the dim used while the popup is open.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 添加popWindow关闭事件监听,使其关闭时背景恢复正常
     */
    private class poponDismissListener implements PopupWindow.OnDismissListener {
        /**
         * Runs on every dismissal, whether from a choice click or an outside tap, undoing both the
         * dim and the down-pointing icon.
         */
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            mFbTitle.setIconResource(getResources().getString(R.string.ask_teacher_left_triangle));

        }
    }

}
