package com.mineren.fragment.task;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.activity.HomeActivity;
import com.mineren.impl.JsonDataEvent;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/** Test helpers for the home screen's task tab and the screens it opens (not a test). */
public final class TaskTabs {

    /** Logs the pupil in, taps the bottom task tab and then the task sub-tab (tab). */
    public static HomeActivity open(int subTab) {
        return tab(AppTestCase.login(AppTestCase.PUPIL, AppTestCase.PASSWORD).get(), subTab);
    }

    public static HomeActivity tab(HomeActivity home, int subTab) {
        AppTestCase.click(home, R.id.home_tab_task);
        ViewGroup strip = page(home, FragmentTaskIndex.class).getView().findViewById(R.id.pager_slidingtab);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(subTab).performClick();
        AppTestCase.idleUntil(() -> true);
        return home;
    }

    /** The fragment of this type on the home screen or inside its task tab. */
    public static <T extends Fragment> T page(HomeActivity home, Class<T> type) {
        List<Fragment> all = new ArrayList<>(home.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            if (f != null && f.getChildFragmentManager().getFragments() != null) {
                all.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static <T extends View> T view(HomeActivity home, Class<? extends Fragment> type, int id) {
        return page(home, type).getView().findViewById(id);
    }

    public static ListView dailyList(HomeActivity home) {
        return view(home, FragmentTaskDailyTask.class, R.id.pull_refresh_list);
    }

    /** The row view at this position, once the list holds that many rows. */
    public static View row(AdapterView<?> list, int position) {
        AppTestCase.idleUntil(() -> list.getAdapter().getCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    public static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, position);
    }


    /** Waits for the screen to start another one and builds that one. */
    public static Activity startNext(Activity from) {
        Intent next = AppTestCase.nextStarted(from);
        try {
            return (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the daily task row's button and opens the challenge screen it starts. */
    public static Activity dailyChallenge(HomeActivity home, int position) {
        row(dailyList(home), position).findViewById(R.id.daily_task_normal_state).performClick();
        return startNext(home);
    }

    /** Opens the training tab, taps the ability cell and starts its challenge. */
    public static Activity abilityChallenge(int position) {
        HomeActivity home = open(2);
        clickRow(view(home, FragmentTaskTraining.class, R.id.grid_view), position);
        Activity index = startNext(home);
        AppTestCase.idleUntil(() -> !AppTestCase.text(index.getWindow().getDecorView(), R.id.paiming).isEmpty());
        AppTestCase.click(index, R.id.go_challenged);
        return startNext(index);
    }

    /** Taps the option with this key on the question page shown, one key per page. */
    public static void answer(Activity challenge, String... keys) {
        ViewPager pager = challenge.findViewById(R.id.bottom_viewpager);
        for (String key : keys) {
            String number = (pager.getCurrentItem() + 1) + ".";
            Button found = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (AppTestCase.text(page, R.id.question_content).startsWith(number)) {
                    found = page.findViewWithTag(key);
                }
            }
            if (found == null) throw new AssertionError("no option " + key + " on question " + number);
            found.performClick();
            AppTestCase.idleUntil(() -> true);
        }
    }

    /** Pulls the layout down with a finger and lets go. */
    public static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {10, 60, 1500, 1500};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Records every request the screens post on the bus, with its parameters as sent. */
    public static class Requests {
        private final List<String> urls = new ArrayList<>();
        private final List<String> params = new ArrayList<>();

        public Requests() {
            EventBus.getDefault().register(this);
        }

        @Subscriber
        private void onRequest(JsonDataEvent event) {
            urls.add(event.getUrl());
            params.add(String.valueOf(event.getData()));
        }

        public int count(String url) {
            int n = 0;
            for (String u : urls) {
                if (u.equals(url)) n++;
            }
            return n;
        }

        /** The parameters of the last request to this url. */
        public JSONObject last(String url) throws Exception {
            return new JSONObject(params.get(urls.lastIndexOf(url)));
        }
    }
}
