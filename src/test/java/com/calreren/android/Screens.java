package com.calreren.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calreren.android.bean.UserInfoBean;
import com.calreren.android.function.cameralib.okhttp.SharedPreferencesUtils;
import com.calreren.android.manager.AccountManager;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helper: starts the backend stand-in and drives the app's screens the way a user
 * does, letting the main looper and the clock run.
 */
public final class Screens {

    private Screens() {
    }

    /** The stand-in server with a fresh state from its seed. */
    public static StubServer server() {
        return StubServer.start();
    }

    /** Signs in as a seed user, as a finished login leaves the app. */
    public static UserInfoBean signIn(StubServer server, int userId) {
        UserInfoBean user = new Gson().fromJson(server.state.find("users", "user_id", userId), UserInfoBean.class);
        user.setLoginSystemTime(System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
        AccountManager.getInstance().setUserInfoBean(user);
        SharedPreferencesUtils.putBean(RuntimeEnvironment.getApplication(), "login", user);
        return user;
    }

    public static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts the screen the app asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = nextStarted();
        assertTrue("expected " + expected.getSimpleName() + " to be started, was " + intent,
                intent != null && expected.getName().equals(intent.getComponent().getClassName()));
        return launch(expected, intent);
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void click(View view) {
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
        settle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Lets the main looper run, with requests to the stand-in, for a short while. */
    public static void settle() {
        waitFor(() -> false, 300);
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void waitFor(BooleanSupplier condition) {
        assertTrue("condition not reached", waitFor(condition, 5000));
    }

    private static boolean waitFor(BooleanSupplier condition, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Advances the clock, running the timers that come due. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of every shown TextView under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
