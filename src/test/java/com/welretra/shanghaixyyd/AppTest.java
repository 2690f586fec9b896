package com.welretra.shanghaixyyd;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;

import com.welretra.shanghaixyyd.remote.Contents;
import com.welretra.shanghaixyyd.ui.activity.FirstActivity;
import com.welretra.shanghaixyyd.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Runs each test with the backend stand-in on the port of config.properties, as the app meets it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String USER = "10001";
    public static final String PASSWORD = "123456";

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private HttpServer otherBackend;

    @Before
    public void startBackend() throws Exception {
        BackendServer.start(new URL(Contents.URL_HTTP).getPort());
        // FileProvider caches its roots statically, but each test has a new files dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopAll() {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        BackendServer.stop();
        if (otherBackend != null) {
            otherBackend.stop(0);
        }
    }

    /** From now on every request gets {@code json}, as a backend other than the stand-in may answer. */
    protected void backendAnswers(String json) throws IOException {
        BackendServer.stop();
        otherBackend = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(Contents.URL_HTTP).getPort()), 0);
        otherBackend.createContext("/", ex -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        otherBackend.start();
    }

    /** Starts an activity as the system would and destroys it after the test. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Recreates an activity this test started, as a rotation does, and returns the new one. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == activity) {
                return (T) c.recreate().get();
            }
        }
        throw new AssertionError("not started by this test: " + activity);
    }

    /** Starts the activity that {@code from} asked for last. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + next);
        }
        return start(type, next);
    }

    /** Runs main-looper tasks until the condition holds (requests answer on Schedulers.io()). */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through the login form and returns the LoginActivity once it has finished. */
    protected LoginActivity logIn(String number, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.et_name, number);
        type(login, R.id.et_psd, password);
        login.findViewById(R.id.login_bt).performClick();
        idleUntil(login::isFinishing);
        return login;
    }

    /** Granted, FirstActivity's storage request starts no permission screen. */
    protected static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Logs in with the first seed account and opens the home screen, as a user does. */
    protected FirstActivity home() {
        return follow(logIn(USER, PASSWORD), FirstActivity.class);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }
}
