package com.mineren;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mineren.nim.uikit.common.media.picker.PickImageActivity;
import com.mineren.util.city.CityPicker;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What a user does in the picture picker, the list dialogs and the area wheels. */
public final class Pickers {

    /** Taps the button, answers the system's picture request with a PNG and returns the picker's result. */
    public static void pickPicture(Activity caller, int buttonId) throws Exception {
        AppTestCase.click(caller, buttonId);
        IntentForResult pick = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(pick.intent, shadowOf(caller).getNextStartedActivity());
        PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, pick.intent).setup().get();
        IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(system.intent, shadowOf(picker).getNextStartedActivity());
        assertEquals(Intent.ACTION_CHOOSER, system.intent.getAction());
        File png = new File(caller.getCacheDir(), "photo" + pick.requestCode + ".png");
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(caller).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the row showing the label in the list dialog shown last. */
    public static void pickRow(Activity activity, String label) {
        ListView list = (ListView) last(activity, v -> v instanceof ListView);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row.findViewById(R.id.item_text);
            if (text != null && label.contentEquals(text.getText())) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                closed();
                return;
            }
        }
        fail("no row " + label);
    }

    /** Turns the wheels of the area dialog shown last and confirms it. */
    public static void pickArea(Activity activity, String... names) {
        spin((CityPicker) last(activity, v -> v instanceof CityPicker), names);
        last(activity, v -> v.getId() == R.id.footer_confirm_button).performClick();
        closed();
    }

    /** Lets the dialog's animation end, as a user waits for it. */
    private static void closed() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Turns the province, city and district wheels to the names, in that order, by a finger's taps. */
    public static void spin(CityPicker picker, String... names) {
        closed(); // the dialog opens and is laid out
        for (int w = 0; w < names.length; w++) {
            NumberPicker wheel = (NumberPicker) picker.getChildAt(w);
            int target = Arrays.asList(wheel.getDisplayedValues()).indexOf(names[w]);
            assertTrue(names[w], target >= 0);
            while (wheel.getValue() != target) {
                tap(wheel, wheel.getValue() < target ? 5 : 1);
            }
        }
    }

    /** Taps the wheel at a height of sixths of it (5: the row below the middle) and lets it turn one row. */
    private static void tap(NumberPicker wheel, int sixths) {
        int old = wheel.getValue();
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        float x = at[0] + wheel.getWidth() / 2f, y = at[1] + wheel.getHeight() * sixths / 6f;
        long t = SystemClock.uptimeMillis();
        wheel.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        for (int i = 0; i < 50 && wheel.getValue() == old; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            wheel.computeScroll(); // what each drawn frame does
        }
        assertTrue("the wheel did not turn", wheel.getValue() != old);
    }

    /** The last matching view on the screen (dialogs are added last). */
    static View last(Activity activity, Predicate<View> match) {
        View[] found = new View[1];
        walk(activity.getWindow().getDecorView(), match, found);
        if (found[0] == null) {
            fail("not on screen");
        }
        return found[0];
    }

    private static void walk(View view, Predicate<View> match, View[] found) {
        if (match.test(view)) {
            found[0] = view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), match, found);
            }
        }
    }
}
