/*
 * Builds a real LoginActivity under Robolectric, calls ApiHandler.onLoginUser against the stub
 * server and waits for one of its two callbacks. The callbacks store their result in the profile
 * or failure field and release a latch. login() idles the main looper in a loop so callbacks
 * queued there can run, and it gives up after 30 seconds. Each test then checks which of the two
 * fields was filled.
 */
package com.peltavio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peltavio.R;
import com.peltavio.activities.LoginActivity;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.myinterface.OnUserLogin;
import com.peltavio.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.peltavio.PeltavioTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Logging in through ApiHandler.onLoginUser, sent the way LoginActivity.handleLoginRequest sends
 * it, against the stub server.
 */
@RunWith(PeltavioTestRunner.class)
public class LoginTest {

    private LoginActivity activity;
    /**
     * Set by onSuccess; it stays null when the failure path runs, which the wrong-password test
     * asserts.
     */
    private ProfileDetails profile;
    /**
     * Set by onFailure to the status text; it stays null on success.
     */
    private String failure;

    @BeforeClass
    public static void startServer() {
        // Started once for the class; both tests log in against the same seeded users.
        StubServer.start();
    }

    @Test
    public void rightPasswordGivesTheStudentsProfile() throws Exception {
        login("student", "student123");

        assertNull(failure);
        assertEquals("4", profile.getProfileID());
        assertEquals("5", profile.getProfileType());
        assertEquals("student123", profile.getPassword());
        assertEquals("Class 5", profile.getProfileClassName());
        assertEquals("5", profile.getFatherID());
    }

    @Test
    public void wrongPasswordTakesTheFailurePath() throws Exception {
        login("student", "student124");

        assertNull(profile);
        assertEquals(activity.getString(R.string.incorrect_user_name_pwd_txt), failure);
    }

    private void login(String userName, String password) throws InterruptedException {
        // A set-up activity gives ApiHandler its context and lets the test resolve the expected
        // failure string.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Map<String, String> items = new HashMap<>();
        items.put("user_name", userName);
        items.put("password", password);
        items.put("device_type", "android");
        // A count of one: whichever callback fires first releases the wait.
        final CountDownLatch done = new CountDownLatch(1);
        ApiHandler.getInstance(activity).onLoginUser(items, false, new OnUserLogin() {
            @Override
            public void onSuccess(ProfileDetails details) {
                profile = details;
                done.countDown();
            }

            @Override
            public void onFailure(String status) {
                failure = status;
                done.countDown();
            }
        });
        long end = System.currentTimeMillis() + 30000;
        // Waits in 50 ms slices and idles the main looper between them so queued callbacks can
        // run. The loop ends when the latch is released or after 30000 ms.
        while (!done.await(50, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If time ran out the count is still 1, and the test fails here with a clear message
        // instead of on null fields.
        assertTrue("no answer from the login request", done.getCount() == 0);
    }
}
