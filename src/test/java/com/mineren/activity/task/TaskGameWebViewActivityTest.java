/*
 * Opens the fifth daily task (index 4), a game shown in a WebView at Constants.GAME_PAGE_URL. Back
 * key presses ask for confirmation instead of leaving, and other keys are not consumed. The
 * JavaScript bridge named gameJsInterface returns the topic data by loading a javascript: URL, and
 * a submitted answer starts TaskDailyTaskResultActivity and finishes the game. Robolectric's
 * ShadowWebView records loaded URLs and added JavaScript interfaces, which the test reads in place
 * of a running page.
 */
package com.mineren.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.mineren.AppTestCase;
import com.mineren.R;
import com.mineren.controller.Constants;
import com.mineren.fragment.task.TaskTabs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskGameWebViewActivityTest extends AppTestCase {

    /** The WebView runs no JS here: the test calls gameJsInterface as the game page does. */
    @Test
    public void gameGetsItsDataAndSubmitsTheAnswer() throws Exception {
        Activity game = TaskTabs.dailyChallenge(TaskTabs.open(0), 4);
        WebView view = game.findViewById(R.id.web_view);
        ShadowWebView web = shadowOf(view);
        assertEquals(Constants.GAME_PAGE_URL, web.getLastLoadedUrl());
        // The game page comes from the same server the tests use, given by the mineren.server
        // system property.
        assertTrue(Constants.GAME_PAGE_URL.startsWith(System.getProperty("mineren.server")));
        // Nor does it hand keys on: the test gives them to the page's key listener as a device does.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mListenerInfo"), "mOnKeyListener");
        // A full press is a DOWN then an UP event; a single confirm dialog afterwards shows the
        // press is handled once, not once per event.
        keys.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Lets queued main-thread work, such as showing the dialog, run before its text is
        // searched for.
        idleUntil(() -> true);
        ArrayList<View> asked = new ArrayList<>();
        game.getWindow().getDecorView().findViewsWithText(asked, "挑战中途不可退出", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, asked.size()); // one press, one confirm dialog
        // Returning false means the listener does not consume other keys.
        assertFalse(keys.onKey(view, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

        TaskGameWebViewActivity.GameJsInterface page =
                (TaskGameWebViewActivity.GameJsInterface) web.getJavascriptInterface("gameJsInterface");
        page.getGameData();
        String call = "javascript:gameLayer.onReceivedData(";
        // getGameData answers asynchronously by loading a javascript: call into the page.
        idleUntil(() -> web.getLastLoadedUrl().startsWith(call));
        String data = web.getLastLoadedUrl();
        // The URL is the call prefix, one JSON object and a closing ")", so both ends are cut off
        // to parse the argument.
        JSONObject detail = new JSONObject(data.substring(call.length(), data.length() - 1));
        assertEquals(105, detail.getJSONObject("topic").getInt("id"));

        // Game answers use the same "|" join as the question pages; the server's reply for this
        // string marks the task passed.
        page.submitAnswer("B|A|C");
        Intent result = nextStarted(game);
        assertEquals(TaskDailyTaskResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(new JSONObject(result.getStringExtra("answerResult")).getJSONObject("content").getBoolean("result"));
        assertTrue(game.isFinishing());
    }
}
