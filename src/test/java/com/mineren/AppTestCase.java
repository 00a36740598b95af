/*
 * Starts a StubServer on the configured port before each Robolectric test. After each test it
 * stops the server and resets static state by reflection in a list of app classes and in two
 * library singletons, so every test starts as a new process would. The static helpers drive
 * screens. idleUntil pumps the main looper until a condition holds, nextStarted waits for an
 * activity launch, and text, type and click act on views by id. login chains these from the login
 * screen to a set-up HomeActivity.
 */
package com.mineren;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mineren.activity.BaseActivity;
import com.mineren.activity.HomeActivity;
import com.mineren.activity.LoginActivity;
import com.mineren.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh server stand-in on 127.0.0.1 (the mineren.server setting). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    public static final String TEACHER = "13800000001";
    public static final String PUPIL = "13900000001";
    public static final String PASSWORD = "123456";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Reports external storage as mounted during every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The port is parsed from the URI in the mineren.server system property.
        server = StubServer.start(java.net.URI.create(System.getProperty("mineren.server")).getPort());
    }

    /** A new server stand-in on the same port: it knows no ticket, so the app's next request is refused. */
    protected void restartServer() throws Exception {
        server.stop();
        startServer();
    }

    /** The app keeps state in statics; a new process would start without it. */
    @After
    public void stopServer() throws Exception {
        server.stop();
        BaseActivity.queue.clear();
        for (String name : new String[]{"com.mineren.activity.BaseActivity", "com.mineren.util.HttpUtil",
                "com.mineren.util.ACache", "com.mineren.util.DemoCache", "com.mineren.session.AVChatActivity",
                "com.mineren.session.SessionHelper", "com.netease.nimlib.sdk.auth.AuthService"}) {
            // Each named class is loaded by name and its static fields are reset.
            clearStatics(Class.forName(name), null);
        }
        // For the two singletons, the instance's own fields are reset rather than class statics,
        // so getDefault and getInstance go on returning the same object.
        clearStatics(org.simple.eventbus.EventBus.class, org.simple.eventbus.EventBus.getDefault());
        clearStatics(com.netease.nimlib.sdk.avchat.AVChatManager.class,
                com.netease.nimlib.sdk.avchat.AVChatManager.getInstance());
    }

    private static void clearStatics(Class<?> c, Object instance) throws Exception {
        for (Field f : c.getDeclaredFields()) {
            boolean isStatic = Modifier.isStatic(f.getModifiers());
            // With no instance, only static fields are touched; with an instance, only instance
            // fields. Primitives other than boolean keep their values.
            if (isStatic == (instance != null) || f.getType().isPrimitive() && f.getType() != boolean.class) {
                continue;
            }
            f.setAccessible(true);
            Object value = f.get(instance);
            // Collections are emptied in place, so even a final collection is cleared. Other
            // non-final reference fields become null.
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (f.getType() == boolean.class) {
                f.setBoolean(instance, false);
            } else if (!Modifier.isFinal(f.getModifiers())) {
                f.set(instance, null);
            }
        }
    }

    /** Runs the main looper until the condition holds (replies arrive from the HTTP threads). */
    public static void idleUntil(BooleanSupplier condition) {
        // Gives up after 10 seconds. Between checks it sleeps 20 ms so other threads can deliver
        // their replies to the looper.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check runs whatever the replies posted, so the condition sees
            // their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns its intent. */
    public static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one found is kept in the
        // array instead of being requested again.
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** Logs in through the login screen and returns the home screen it opens. */
    public static ActivityController<HomeActivity> login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_name, phone);
        type(login, R.id.user_password, password);
        click(login, R.id.btn_login);
        Intent home = nextStarted(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The returned controller has already run setup; the login screen is left as it is.
        return Robolectric.buildActivity(HomeActivity.class, home).setup();
    }
}
