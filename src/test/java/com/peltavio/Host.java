package com.peltavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.TextView;

import com.peltavio.activities.LoginActivity;
import com.peltavio.activities.MainActivity;
import com.peltavio.activities.SplashActivity;
import com.peltavio.stubserver.StubServer;
import com.peltavio.util.AppInfoInPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Runs the program's screens in Robolectric: the main looper is idled while the app's worker
 * threads talk to the stub server, and started activities are brought up as the system would.
 */
public final class Host {

    private Host() {
    }

    /** Idles the main looper until the condition holds; false after the given seconds. */
    public static boolean waitFor(Callable<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.call();
    }

    /** Lets the clock run on, firing what the main looper had delayed. */
    public static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the activity to start another one and brings that one up. */
    public static <T extends Activity> T next(final Activity from, Class<T> type, int seconds) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        }, seconds);
        if (started[0] == null || !type.getName().equals(started[0].getComponent().getClassName())) {
            return null;
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, started[0]).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Starts the program from the launcher: the splash passes and LoginActivity shows. */
    public static LoginActivity launch() throws Exception {
        awaitAppThreads();
        // Activities that earlier screens started are not the launcher's to bring up.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        passTime(3100);
        return next(splash, LoginActivity.class, 5);
    }

    /** Types the user name and password on the login screen and taps Login. */
    public static void type(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.userNameET)).setText(user);
        ((EditText) login.findViewById(R.id.passwordET)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
    }

    /**
     * What a new app process would start with: Robolectric keeps the app's static fields from one
     * test to the next (the database helper with its file, caches, listeners, flags).
     */
    public static void freshProcess() throws Exception {
        awaitAppThreads();
        Object helper = staticField(com.peltavio.database.PeltavioDBHelper.class, "mInstance", null);
        if (helper != null) {
            try {
                ((com.peltavio.database.PeltavioDBHelper) helper).close();
            } catch (RuntimeException ignored) {
                // the previous test's database may be gone already
            }
        }
        staticField(com.peltavio.gcm.GCMRegistrationHandler.class, "mInstance", null);
        staticField(com.peltavio.util.cache.PeltavioCache.class, "mPeltavioCache", null);
        staticField(com.peltavio.receivers.ConnectionChangeReceiver.class, "mConnectionChangeListener", null);
        com.peltavio.gcm.GcmMessageHandler.setGCMEventListener(null);
        com.peltavio.fragments.NotificationScreen.isNotificationScreenActive = false;
        com.peltavio.activities.AppBaseActivity.isAppActive = false;
        MainActivity.hasPeriods = false;
    }

    /**
     * Lets the request threads of earlier screens end first: their late replies (a saved login,
     * say) would otherwise land in the new process.
     */
    private static void awaitAppThreads() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread() || "main".equals(thread.getKey().getName())) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.peltavio.")
                        && !frame.getClassName().startsWith("com.peltavio.stubserver.")) {
                    thread.getKey().join(Math.max(1, end - System.currentTimeMillis()));
                    break;
                }
            }
        }
    }

    /** Sets a private static field; its former value. */
    private static Object staticField(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, value);
        return old;
    }

    /**
     * Starts the program and logs the user in (with the stub server started); MainActivity, or
     * null when it did not open. A saved login is dropped first, so the login screen shows.
     */
    public static MainActivity logIn(String user, String password) throws Exception {
        StubServer.start();
        freshProcess();
        AppInfoInPreference.saveToPrefLoginDetailsObject(null, RuntimeEnvironment.getApplication());
        LoginActivity login = launch();
        type(login, user, password);
        MainActivity main = next(login, MainActivity.class, 30);
        waitFor(() -> false, 1);
        return main;
    }

    /** The activity's name, title and the texts that are visible on its screen. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder();
        out.append("== ").append(activity.getClass().getSimpleName());
        if (activity.getTitle() != null) {
            out.append(" (").append(activity.getTitle()).append(")");
        }
        out.append('\n');
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** The drawer's sections and items, as its adapter builds them. */
    public static String drawer(Activity main) {
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.left_drawer);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder out = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            texts(adapter.getGroupView(g, true, null, list), out);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                out.append("  ");
                texts(adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, list), out);
            }
        }
        return out.toString();
    }

    /** The drawer item with this title, as the adapter builds it (tap it with performClick). */
    public static View drawerItem(Activity main, String title) {
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.left_drawer);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View item = adapter.getChildView(g, c, false, null, list);
                StringBuilder text = new StringBuilder();
                texts(item, text);
                if (text.toString().contains(title + "\n")) {
                    return item;
                }
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append("  ").append(text).append('\n');
            } else if (hint != null && hint.length() > 0) {
                out.append("  [").append(hint).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
