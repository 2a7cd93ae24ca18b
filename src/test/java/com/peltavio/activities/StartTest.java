/*
 * Drives the app's start, login and log-out flows under Robolectric against a stub server started
 * once for the whole class. Each test gets a screen through Host and enters or stores login data.
 * It then lets time or queued work pass with Host.passTime or Host.waitFor. Last, it checks which
 * activity starts next, which toast or dialog shows, and what is kept in preferences. The login
 * tests depend on the stub server answering the given user names and passwords.
 */
package com.peltavio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.peltavio.Host;
import com.peltavio.PeltavioTestRunner;
import com.peltavio.R;
import com.peltavio.bean.LoginData;
import com.peltavio.stubserver.StubServer;
import com.peltavio.util.AppInfoInPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, the login and the log out, as the program joins them: SplashActivity, LoginActivity
 * and MainActivity against the stub server.
 */
@RunWith(PeltavioTestRunner.class)
public class StartTest {

    /**
     * Runs once before any test, because each login here goes to the stub server and it must be up
     * first.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void launchShowsLoginAndASavedLoginGoesStraightToMain() throws Exception {
        assertNotNull(Host.launch());

        // The saved login must be in preferences before the splash screen is built, since setup
        // runs as soon as the activity is built.
        LoginData saved = new LoginData();
        saved.setMessage("1");
        saved.setLoggedInStatus(true);
        AppInfoInPreference.saveToPrefLoginDetailsObject(saved, RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets 3300 ms pass before the next started activity is read from the splash screen's
        // shadow.
        Host.passTime(3300);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Both the extra's key and its expected value are the text "offline_login".
        assertEquals("offline_login", next.getStringExtra("offline_login"));
    }

    @Test
    public void anEmptyUserNameShowsTheAlertAndSendsNothing() throws Exception {
        LoginActivity login = Host.launch();
        Host.type(login, "", "admin123");
        // The condition is never true, so the wait runs to its full limit of 1 and gives the app
        // time to react before the checks.
        Host.waitFor(() -> false, 1);

        assertEquals(login.getString(R.string.alert_username_txt), ShadowToast.getTextOfLatestToast());
        // No dialog at all means no loader appeared, which the message ties to nothing being sent.
        assertNull("no loader: nothing was sent", ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aRightLoginOpensMainWithTheDrawerOfItsUserType() throws Exception {
        // Each user type gets its own drawer: a student sees the exam entry but not the diary one,
        // and a teacher the reverse. Host.drawerItem gives null for an absent entry.
        MainActivity student = Host.logIn("student", "student123");
        assertNotNull(Host.drawerItem(student, student.getString(R.string.appear_exam)));
        assertNull(Host.drawerItem(student, student.getString(R.string.add_diary)));

        MainActivity teacher = Host.logIn("teacher", "teacher123");
        assertNotNull(Host.drawerItem(teacher, teacher.getString(R.string.add_diary)));
        assertNull(Host.drawerItem(teacher, teacher.getString(R.string.appear_exam)));
    }

    @Test
    public void aWrongPasswordStaysOnLoginWithTheServersMessage() throws Exception {
        LoginActivity login = Host.launch();
        Host.type(login, "admin", "wrong");
        // Waits up to 30 for the server's reply to show a toast, and fails at once if none came in
        // time.
        assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 30));

        assertEquals(login.getString(R.string.incorrect_user_name_pwd_txt), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login must save nothing, since a saved login sends the splash screen straight
        // to main, as the first test shows.
        assertNull(AppInfoInPreference.getFromPrefLoginDetailsObject(login));
    }

    @Test
    public void forgotPasswordWithABadEmailShowsTheAlert() throws Exception {
        LoginActivity login = Host.launch();
        login.findViewById(R.id.forgotPasswordTV).performClick();
        Host.waitFor(() -> false, 1);
        // The forgot-password click shows a dialog, so the latest dialog is the one holding these
        // fields.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userNameET)).setText("admin");
        ((EditText) dialog.findViewById(R.id.emailET)).setText("not-an-email");
        dialog.findViewById(R.id.changePwdBtn).performClick();
        Host.waitFor(() -> false, 1);

        assertEquals(login.getString(R.string.valid_email_alert_txt), ShadowToast.getTextOfLatestToast());
        // The dialog stays open after a bad email.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void logOutReturnsToLoginWithTheUserNameKept() throws Exception {
        MainActivity main = Host.logIn("parent", "parent123");
        Host.drawerItem(main, main.getString(R.string.logout)).performClick();

        // Waits up to 10 for main to start LoginActivity. The login screen then shows the name
        // "parent" again.
        LoginActivity login = Host.next(main, LoginActivity.class, 10);
        assertNotNull(login);
        assertTrue(main.isFinishing());
        assertEquals("parent", ((EditText) login.findViewById(R.id.userNameET)).getText().toString());
    }
}
