/*
 * Runs the app's session, main shell, notification, offline-cache, static-page and refer-us
 * behaviour end to end. Each test logs in through Host or builds MainActivity with the intent the
 * system would send. It then drives the app through taps, broadcasts, alarms or pushes and checks
 * screens, toasts, notifications, the local database and preferences. The stub server is started
 * and reset on a fresh process before every test. Helpers reach it over HTTP (post, get,
 * sendMessage) and by reflection into its store (serverRecords, serverObject) for data only the
 * server keeps. Some helpers change global state (the default time zone, the clock, the active
 * network), and the time zone is put back after each test.
 */
package com.peltavio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.peltavio.Host;
import com.peltavio.PeltavioTestRunner;
import com.peltavio.R;
import com.peltavio.bean.AdvanceAttendanceInfo;
import com.peltavio.bean.Feed;
import com.peltavio.bean.LoginData;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.bean.User;
import com.peltavio.database.PeltavioDataBaseAdapter;
import com.peltavio.fragments.Advance_Attendance_User_Filter;
import com.peltavio.fragments.FeedByDate;
import com.peltavio.fragments.Feed_HomeScreen;
import com.peltavio.fragments.MessageInboxList;
import com.peltavio.fragments.NotificationScreen;
import com.peltavio.fragments.Search_Profile;
import com.peltavio.fragments.StaticHtmlAboutUs;
import com.peltavio.fragments.StaticHtmlContactUs;
import com.peltavio.fragments.StaticHtmlFAQ;
import com.peltavio.fragments.StaticHtmlPrivacyPolicy;
import com.peltavio.fragments.UserProfileFragment;
import com.peltavio.gcm.GcmMessageHandler;
import com.peltavio.receivers.NotificationReceiver;
import com.peltavio.services.NotificationCronService;
import com.peltavio.stubserver.StubServer;
import com.peltavio.util.AppInfoInPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * The jobs of the start/session, the main shell, notifications and push, the offline caches, the
 * static pages and refer-us, run as the program joins them: logged in through the login screen,
 * reached the way the user reaches them, against the stub server.
 */
@RunWith(PeltavioTestRunner.class)
public class MainJobsTest {

    /**
     * Base address of the stub server; the static-page checks and the helpers that post on another
     * user's behalf build their addresses on it.
     */
    private static final String PORTAL = "https://www.school-portal.example";

    @Before
    public void freshProcessAndServer() throws Exception {
        // The fresh process comes first, so the server and the app's singletons start without the
        // previous test's state.
        Host.freshProcess();
        StubServer.start();
        StubServer.reset();
        // Every device has an ANDROID_ID; the device registrations send it.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void systemTimeZone() {
        // atNoon changes the JVM's default time zone; passing null puts back the system default so
        // later tests read the usual wall clock.
        TimeZone.setDefault(null);
    }

    // ------------------------------------------------------------------ S: start and session

    @Test
    public void mainOpenedWithNoSavedProfileSaysToLogInAndCloses() throws Exception {
        // With no saved profile, MainActivity must show the log-in notice rather than a screen.
        AppInfoInPreference.saveToPrefProfileDetailsObject(null, app());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.passTime(0);
        ProgressDialog notice = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.login_to_peltavio_txt),
                shadowOf(notice).getMessage().toString());

        // The notice stays up for a while; after 5000 ms MainActivity must be finishing.
        Host.passTime(5000);
        assertTrue(main.isFinishing());
    }

    @Test
    public void forgotPasswordWithTheRightEmailSendsANewPasswordAndTheOldOneNoLongerWorks() throws Exception {
        LoginActivity login = Host.launch();
        login.findViewById(R.id.forgotPasswordTV).performClick();
        // A one-second pause with a condition that never holds, so the forgot-password dialog is
        // up before it is read.
        Host.waitFor(() -> false, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userNameET)).setText("teacher");
        ((EditText) dialog.findViewById(R.id.emailET)).setText("teacher@greenfield.example");
        dialog.findViewById(R.id.changePwdBtn).performClick();

        // Up to 20 s for the server's answer, and the dialog must be closed after success.
        assertTrue(Host.waitFor(() -> "A new password has been sent to your e-mail address."
                .equals(ShadowToast.getTextOfLatestToast()), 20));
        assertFalse(dialog.isShowing());
        // Because of the reset on the server, the old password now fails with the
        // incorrect-user-name-or-password toast.
        LoginActivity again = Host.launch();
        Host.type(again, "teacher", "teacher123");
        assertTrue(Host.waitFor(() -> again.getString(R.string.incorrect_user_name_pwd_txt)
                .equals(ShadowToast.getTextOfLatestToast()), 20));
    }

    @Test
    public void aRequiredUpdateShowsAPromptThatOpensTheStoreAndClosesTheApp() throws Exception {
        // The server's app.update_required flag is set before the login screen starts, so the
        // screen's check finds the update required.
        serverObject("app", "update_required", true);
        LoginActivity login = Host.launch();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 20));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("A new version of the app is available. Please update to continue.",
                String.valueOf(shadowOf(prompt).getMessage()));

        // The positive button must open the app's store page and finish the login screen.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> false, 1);
        Intent store = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.peltavio", String.valueOf(store.getData()));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aStoredLoginOfAnotherUserIsWipedAndMainClosesAfterTheNotice() throws Exception {
        assertNotNull(Host.logIn("teacher", "teacher123"));
        LoginData stored = AppInfoInPreference.getFromPrefLoginDetailsObject(app());
        // The stored login now names user 9 while the stored profile stays the teacher's, so the
        // two no longer match.
        stored.setUserID("9");
        AppInfoInPreference.saveToPrefLoginDetailsObject(stored, app());

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("offline_login", "offline_login")).setup().get();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog, 2);
        assertEquals(main.getString(R.string.login_to_peltavio_txt),
                String.valueOf(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage()));
        // Both the stored login and profile are wiped at once, yet MainActivity stays open until
        // the notice time has passed; 5100 ms is enough for it to finish.
        assertNull(AppInfoInPreference.getFromPrefLoginDetailsObject(app()));
        assertNull(AppInfoInPreference.getFromPrefProfileDetails(app()));
        assertFalse(main.isFinishing());

        Host.passTime(5100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void anOfflineLoginResyncsTheStoredProfileFromTheServer() throws Exception {
        assertNotNull(Host.logIn("teacher", "teacher123"));
        ProfileDetails stale = AppInfoInPreference.getFromPrefProfileDetails(app());
        // Only the local copy of the name is changed; the server still holds "Rahul Verma", so
        // getting that name back shows a resync.
        stale.setProfileName("R. Verma (old)");
        AppInfoInPreference.saveToPrefProfileDetailsObject(stale, app());

        Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("offline_login", "offline_login")).setup();

        assertTrue(Host.waitFor(() -> "Rahul Verma".equals(
                AppInfoInPreference.getFromPrefProfileDetails(app()).getProfileName()), 20));
        LoginData login = AppInfoInPreference.getFromPrefLoginDetailsObject(app());
        // The resynced login keeps message "1" and the teacher's user id "2".
        assertEquals("1", login.getMessage());
        assertEquals("2", login.getUserID());
    }

    @Test
    public void loggingInUploadsTheDeviceAndAppDetails() throws Exception {
        assertNotNull(Host.logIn("staff", "staff123"));

        // The test waits for the device record to carry the app version, then checks the rest of
        // that record. Those fields are the ANDROID_ID put in freshProcessAndServer and the staff
        // user's ids.
        assertTrue(Host.waitFor(() -> serverRecords("devices").contains("\"app_version\":\"1.42\""), 10));
        String device = serverRecords("devices");
        assertTrue(device, device.contains("\"device_id\":\"a1b2c3d4e5f60718\""));
        assertTrue(device, device.contains("\"user_id\":\"3\""));
        assertTrue(device, device.contains("\"user_type_id\":\"7\""));
        assertTrue(device, device.contains("\"school_id\":\"1\""));
    }

    @Test
    public void aProfileOfLastAcademicYearIsPromotedToTheCurrentOne() throws Exception {
        assertNotNull(Host.logIn("student", "student123"));
        ProfileDetails lastYear = AppInfoInPreference.getFromPrefProfileDetails(app());
        // The stored profile is set to year "1"; the app must move it to "2", say so in a toast
        // and still open the home feed.
        lastYear.setCurrentAcademicYear("1");
        AppInfoInPreference.saveToPrefProfileDetailsObject(lastYear, app());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(Host.waitFor(() -> "Your profile has been updated for the academic year 2026-2027."
                .equals(ShadowToast.getTextOfLatestToast()), 20));
        assertEquals("2", AppInfoInPreference.getFromPrefProfileDetails(app()).getCurrentAcademicYear());
        assertEquals("1", AppInfoInPreference.getFromPrefLoginDetailsObject(app()).getMessage());
        assertTrue(Host.waitFor(() -> screen(main) instanceof Feed_HomeScreen, 5));
    }

    // ------------------------------------------------------------------ N: main shell

    @Test
    public void theDrawerOffersWhatTheUsersPrivilegesAllowAndATapOpensTheItemsScreen() throws Exception {
        MainActivity main = Host.logIn("staff", "staff123");
        // Each label is matched with a line break after it, so a longer item starting with the
        // same words does not count. Staff may compose, add an account and pay fees, but sees no
        // attendance, timetable or bus tracking.
        String drawer = Host.drawer(main);
        assertTrue(drawer, drawer.contains(main.getString(R.string.compose) + "\n"));
        assertTrue(drawer, drawer.contains(main.getString(R.string.add_account) + "\n"));
        assertTrue(drawer, drawer.contains(main.getString(R.string.pay_fees) + "\n"));
        assertFalse(drawer, drawer.contains(main.getString(R.string.attn) + "\n"));
        assertFalse(drawer, drawer.contains(main.getString(R.string.time_table) + "\n"));
        assertFalse(drawer, drawer.contains(main.getString(R.string.bus_track) + "\n"));

        Host.drawerItem(main, main.getString(R.string.inbox)).performClick();
        // Tapping the inbox item must replace the content frame with the inbox list.
        assertTrue(Host.waitFor(() -> screen(main) instanceof MessageInboxList, 5));
    }

    @Test
    public void theDrawerHeaderShowsTheUserAndOpensTheirOwnProfile() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        View header = drawerHeader(main);
        // The header shows the user's name in user_name_tv and the school's name in email_tv.
        assertEquals("Rahul Verma", text(header, R.id.user_name_tv));
        assertEquals("Greenfield Public School", text(header, R.id.email_tv));

        header.findViewById(R.id.user_container).performClick();
        assertTrue(Host.waitFor(() -> screen(main) instanceof UserProfileFragment, 5));
        // Opening the user's own profile also sets the action bar title to "Profile".
        assertEquals("Profile", String.valueOf(main.getSupportActionBar().getTitle()));
    }

    @Test
    public void unreadMessagesAndNotificationsShowAsBadges() throws Exception {
        // Two messages to user 5 from two senders are sent before the parent logs in, so both
        // count as unread.
        sendMessage("2", "5", "Parents meeting", "The meeting is on Friday at 4.");
        sendMessage("1", "5", "Fees", "Fees are due next week.");

        MainActivity main = Host.logIn("parent", "parent123");

        // The wait's result is not checked; the assert after it repeats the check with the drawer
        // text as the failure message, so a failure shows what the drawer held.
        Host.waitFor(() -> Host.drawer(main).contains(main.getString(R.string.inbox) + "\n  2\n"), 10);
        assertTrue(Host.drawer(main), Host.drawer(main).contains(main.getString(R.string.inbox) + "\n  2\n"));
        // The bell's badge must show the same count of two.
        assertTrue(Host.waitFor(() -> "2".equals(bellCount(main)), 10));
    }

    @Test
    public void backReturnsHomeAndTwoBacksAtHomeCloseTheApp() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        Host.drawerItem(main, main.getString(R.string.notifications)).performClick();
        assertTrue(Host.waitFor(() -> screen(main) instanceof NotificationScreen, 5));

        main.onBackPressed();
        assertTrue(Host.waitFor(() -> screen(main) instanceof Feed_HomeScreen, 5));
        assertEquals("Home", String.valueOf(main.getSupportActionBar().getTitle()));

        main.onBackPressed();
        Host.waitFor(() -> false, 1);
        // The first back on the home screen only warns with a toast; the app keeps running until a
        // second back.
        assertTrue(ShadowToast.showedToast("Tap back once again to exit"));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(Host.waitFor(main::isFinishing, 5));
    }

    @Test
    public void theSortMenuOpensTheFeedByTime() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        shadowOf(main).clickMenuItem(R.id.actionSort);
        // One second for the sort popup to show before its list is read.
        Host.waitFor(() -> false, 1);
        ListView popup = latestPopupList();
        clickRow(popup, main.getString(R.string.menu_feed_by_time));

        assertTrue(Host.waitFor(() -> screen(main) instanceof FeedByDate, 5));
    }

    @Test
    public void logOutUnregistersTheDeviceAndClearsTheCachesSoTheNextLaunchAsksToLogIn() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        PeltavioDataBaseAdapter db = new PeltavioDataBaseAdapter(app());
        // Logout is only tested once the feed and user caches hold data and the server has the
        // device as registered. That way, the empty caches and "registered":false checked
        // afterwards are changes made by logout.
        assertTrue(Host.waitFor(() -> db.fetchFeedFromLocalDB(0, "").size() > 0
                && db.fetchSearchUsersDB().size() > 0
                && serverRecords("devices").contains("\"registered\":true"), 15));

        Host.drawerItem(main, main.getString(R.string.logout)).performClick();
        assertNotNull(Host.next(main, LoginActivity.class, 10));

        assertEquals(0, db.fetchFeedFromLocalDB(0, "").size());
        assertEquals(0, db.fetchSearchUsersDB().size());
        // After logout the stored push id is the empty string.
        assertEquals("", AppInfoInPreference.getGCMREGID(app()));
        assertTrue(Host.waitFor(() -> serverRecords("devices").contains("\"registered\":false"), 10));
        // The next launch gives the login screen again.
        assertNotNull(Host.launch());
    }

    // ------------------------------------------------------------------ NO: notifications and push

    @Test
    public void notificationsListTheUnreadOnesMarkAllReadAndOpenTheMessage() throws Exception {
        sendMessage("2", "5", "Parents meeting", "The meeting is on Friday at 4.");
        MainActivity main = Host.logIn("parent", "parent123");
        Host.drawerItem(main, main.getString(R.string.notifications)).performClick();
        // One unread message gives exactly one notification row.
        assertTrue(Host.waitFor(() -> screen(main) instanceof NotificationScreen
                && rows(main, R.id.notificationListView).size() == 1, 10));
        View row = rows(main, R.id.notificationListView).get(0);
        assertTrue(text(row, R.id.profileName), text(row, R.id.profileName).startsWith("Rahul Verma"));
        // The row quotes the message subject.
        assertEquals("\"Parents meeting\"", text(row, R.id.contentTV));
        View markAll = screen(main).getView().findViewById(R.id.markAllAsReadFrame);
        assertTrue(Host.waitFor(() -> markAll.getVisibility() == View.VISIBLE, 5));

        markAll.performClick();
        // Marking all read hides the frame and the bell's badge; bellCount gives null for a hidden
        // badge.
        assertTrue(Host.waitFor(() -> markAll.getVisibility() == View.GONE, 10));
        assertTrue(Host.waitFor(() -> bellCount(main) == null, 10));

        // Tapping the notification opens the inbox screen.
        rows(main, R.id.notificationListView).get(0).performClick();
        assertTrue(Host.waitFor(() -> screen(main) instanceof MessageInboxList, 5));
    }

    @Test
    public void theDeviceIsRegisteredForPushWithItsGcmId() throws Exception {
        assertNotNull(Host.logIn("meera", "parent123"));

        // The push id is stored first, and the device record on the server must then carry the
        // same id.
        assertTrue(Host.waitFor(() -> !AppInfoInPreference.getGCMREGID(app()).isEmpty(), 10));
        String gcmId = AppInfoInPreference.getGCMREGID(app());
        assertTrue(Host.waitFor(() -> serverRecords("devices").contains("\"gcm_id\":\"" + gcmId + "\""), 10));
        String device = serverRecords("devices");
        assertTrue(device, device.contains("\"user_id\":\"8\""));
        assertTrue(device, device.contains("\"registered\":true"));
    }

    @Test
    public void aPushInTheBackgroundPostsANotificationThatOpensTheNotificationScreen() throws Exception {
        sendMessage("2", "5", "Parents meeting", "The meeting is on Friday at 4.");
        MainActivity main = Host.logIn("parent", "parent123");
        // With the app in the background, the push must post a system notification instead of an
        // in-app alert.
        toBackground(main);

        push("Rahul Verma;message;Parents meeting");

        Notification shown = shadowOf(notificationManager()).getNotification(1);
        assertNotNull(shown);
        assertEquals("Peltavio", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Rahul Verma sent you a message Parents meeting",
                String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The push also sends a gcm_listener broadcast.
        assertTrue(sentBroadcast("gcm_listener"));

        // The notification's tap intent is replayed into a new MainActivity, which must open the
        // notification screen with the one unread row.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertTrue(Host.waitFor(() -> screen(opened) instanceof NotificationScreen
                && rows(opened, R.id.notificationListView).size() == 1, 10));
    }

    @Test
    public void aPushInTheForegroundAlertsAndRefreshesTheBell() throws Exception {
        MainActivity main = Host.logIn("parent", "parent123");
        // Two seconds pass before the check, so the bell starts with no badge before the message
        // is sent.
        Host.waitFor(() -> false, 2);
        assertNull(bellCount(main));
        sendMessage("2", "5", "Parents meeting", "The meeting is on Friday at 4.");

        push("Rahul Verma;message;Parents meeting");

        // Time keeps moving while waiting, so the app's delayed alert and bell refresh can run.
        assertTrue(whileTimePasses(() -> main.getString(R.string.alert_noti_rec_txt)
                .equals(ShadowToast.getTextOfLatestToast()), 5));
        assertTrue(whileTimePasses(() -> "1".equals(bellCount(main)), 10));
        // With the app in front, nothing is posted under notification id 1.
        assertNull(shadowOf(notificationManager()).getNotification(1));
    }

    @Test
    public void theAlarmPollsLinkedAccountsAndNotifiesTheirUnreadNotifications() throws Exception {
        // The portal links the student account to the parent, and the message then goes to user 4
        // rather than to the logged-in user.
        post(PORTAL + "/profiles/app_add_multiple_user", "logged_in_user_id", "5", "username", "student",
                "password", "student123");
        sendMessage("2", "4", "Homework", "Finish the exercises on page 12.");
        MainActivity main = Host.logIn("parent", "parent123");

        // Logging in must schedule a wake-up alarm with one of the receiver's two intervals and
        // enable the boot receiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertTrue(alarm.interval == NotificationReceiver.INTERVAL_MILLIS
                || alarm.interval == NotificationReceiver.INTERVAL_MILLIS_LATE);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app().getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app(), com.peltavio.receivers.BootReceiver.class)));

        toBackground(main);
        atNoon();
        // Firing the alarm's PendingIntent starts NotificationCronService while a wake lock is
        // held. Robolectric only records started services, so the service is built and its intent
        // handled here.
        alarm.operation.send();
        Host.waitFor(() -> false, 1);
        Intent cron = shadowOf(app()).getNextStartedService();
        assertEquals(NotificationCronService.class.getName(), cron.getComponent().getClassName());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Robolectric.buildIntentService(NotificationCronService.class, cron).create().handleIntent();
        assertFalse("the alarm's wake lock is let go", ShadowPowerManager.getLatestWakeLock().isHeld());

        // The linked account's unread notification is posted under id 4, titled with that
        // account's user name, and its tap intent carries user id "4".
        Notification shown = shadowOf(notificationManager()).getNotification(4);
        assertNotNull(shown);
        assertEquals("student", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Rahul Verma sent you a message",
                String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("4", shadowOf(shown.contentIntent).getSavedIntent()
                .getStringExtra(NotificationCronService.NOTIFICATION_USER_ID));
    }

    // ------------------------------------------------------------------ O: offline caches

    @Test
    public void theHomeFeedIsCachedAndShownWhenTheAppReopensOffline() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        assertTrue(Host.waitFor(() -> feedMessages(main).contains("How to draw a number line"), 15));

        // With the network off, a MainActivity started with offline_login must still list the post
        // seen before.
        offline();
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("offline_login", "offline_login")).setup().get();

        assertTrue(Host.waitFor(() -> feedMessages(reopened).contains("How to draw a number line"), 10));
    }

    @Test
    public void aPostQueuedOfflineIsUploadedWhenTheNetworkComesBack() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        assertTrue(Host.waitFor(() -> feedMessages(main).size() > 0, 15));
        offline();
        // A post written straight into the offline table, in the shape FeedPostActivity queues.
        new PeltavioDataBaseAdapter(app()).insertOfflineFeedToDB(
                new ArrayList<>(Collections.singletonList(queuedPost("Sports day moved to Saturday"))));

        online();
        // The connectivity broadcast reports the network back, then 2100 ms pass for the queued
        // upload to start.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        Host.passTime(2100);

        assertTrue(Host.waitFor(() -> feedMessages(main).contains("Sports day moved to Saturday"), 15));
        // After the upload the offline table is empty, and another user's feed shows the post, so
        // it reached the server.
        assertTrue(new PeltavioDataBaseAdapter(app()).fetchOfflineFeedFromLocalDB().isEmpty());
        MainActivity other = Host.logIn("student", "student123");
        assertTrue(Host.waitFor(() -> feedMessages(other).contains("Sports day moved to Saturday"), 15));
    }

    @Test
    public void theSchoolsStudentsAreCachedForOfflineAttendance() throws Exception {
        assertNotNull(Host.logIn("teacher", "teacher123"));
        PeltavioDataBaseAdapter db = new PeltavioDataBaseAdapter(app());

        java.util.Set<String> names = new java.util.TreeSet<>();
        // The set is cleared on each try, so only the latest read counts; TreeSet keeps the names
        // sorted, which fixes the order in the asserted string.
        assertTrue(Host.waitFor(() -> {
            names.clear();
            for (AdvanceAttendanceInfo s : db.fetchStudentDetailsOfflineAttendance("1", "1", "1", "2026-07-01", "1")) {
                names.add(s.getStudentName());
            }
            return !names.isEmpty();
        }, 15));
        assertEquals("[Arjun Mehta, Kavya Rao]", names.toString());
    }

    @Test
    public void classSectionsAndSubjectsAreCachedForOfflineAttendance() throws Exception {
        assertNotNull(Host.logIn("teacher", "teacher123"));
        PeltavioDataBaseAdapter db = new PeltavioDataBaseAdapter(app());

        // The test waits for all seven cached class-section-subject rows; fetchDistinctSubjects
        // then gives each subject once, sorted here for a fixed order.
        assertTrue(Host.waitFor(() -> db.fetchClassSectionSubjectDetailsOfflineAttendance().size() == 7, 15));
        List<String> subjects = new ArrayList<>();
        for (com.peltavio.vModel.Subjects s : db.fetchDistinctSubjects()) {
            subjects.add(s.getSubjectName());
        }
        Collections.sort(subjects);
        assertEquals(Arrays.asList("English", "Mathematics", "Science"), subjects);
    }

    @Test
    public void theSchoolsPeriodsAreCachedAndTurnOnPeriodWiseAttendance() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        PeltavioDataBaseAdapter db = new PeltavioDataBaseAdapter(app());
        assertTrue(Host.waitFor(() -> db.fetchPeriods().size() == 4, 15));
        assertEquals("Period 1", db.fetchPeriods().get(0).getPeriodName());
        // Loading the periods sets MainActivity's static hasPeriods flag. The attendance item must
        // then open the user filter inside the shown screen, found by its tag.
        assertTrue(MainActivity.hasPeriods);

        Host.drawerItem(main, main.getString(R.string.attn)).performClick();
        assertTrue(Host.waitFor(() -> screen(main) != null && screen(main).getChildFragmentManager()
                .findFragmentByTag("PELTAVIO_ATTENDENCE_USER_FILTER_FRAGMENT") instanceof Advance_Attendance_User_Filter, 5));
    }

    @Test
    public void theUserDirectoryIsCachedAndSearchedOffline() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        PeltavioDataBaseAdapter db = new PeltavioDataBaseAdapter(app());
        assertTrue(Host.waitFor(() -> db.fetchSearchUsersDB().size() > 0, 15));
        List<String> names = new ArrayList<>();
        for (User u : main.getSearchUserfromDB()) {
            names.add(u.getUserName());
        }
        // The cached directory holds the school's students but not the logged-in teacher.
        assertTrue(names.toString(), names.contains("Arjun Mehta"));
        assertFalse(names.toString(), names.contains("Rahul Verma"));

        // With the network off, the search screen must still list the cached names.
        offline();
        shadowOf(main).clickMenuItem(R.id.actionSearch);
        assertTrue(Host.waitFor(() -> screen(main) instanceof Search_Profile, 5));
        assertTrue(Host.waitFor(() -> Host.describe(main).contains("Arjun Mehta"), 5));
    }

    // ------------------------------------------------------------------ SP: static pages and links

    @Test
    public void aboutUsShowsTheSchoolsAboutPage() throws Exception {
        // Each static-page test compares the page's <h1>, as the server serves it, with the
        // expected title.
        assertEquals("About us", staticPage(R.string.about_us, StaticHtmlAboutUs.class, "/mobiles/aboutView"));
    }

    @Test
    public void contactUsShowsTheSchoolsContactPage() throws Exception {
        assertEquals("Contact us", staticPage(R.string.contact_us, StaticHtmlContactUs.class, "/mobiles/contactView"));
    }

    @Test
    public void faqShowsTheQuestionsPage() throws Exception {
        assertEquals("FAQ", staticPage(R.string.faq, StaticHtmlFAQ.class, "/mobiles/faqView"));
    }

    @Test
    public void privacyPolicyShowsThePolicyPage() throws Exception {
        assertEquals("Privacy policy", staticPage(R.string.privacy_policy, StaticHtmlPrivacyPolicy.class,
                "/mobiles/privacyView"));
    }

    @Test
    public void facebookOpensThePageInTheBrowser() throws Exception {
        MainActivity main = Host.logIn("student", "student123");
        // A browser must be able to take the VIEW intent before the drawer item is tapped.
        installBrowser();
        Host.drawerItem(main, main.getString(R.string.like_fb)).performClick();

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.facebook.com/peltavio/", String.valueOf(opened.getData()));
    }

    @Test
    public void playStoreOpensTheAppsStorePage() throws Exception {
        MainActivity main = Host.logIn("student", "student123");
        installBrowser();
        Host.drawerItem(main, main.getString(R.string.like_ps)).performClick();

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.peltavio", String.valueOf(opened.getData()));
    }

    // ------------------------------------------------------------------ R: refer us

    @Test
    public void referUsSendsTheDetailsThanksAndCloses() throws Exception {
        LoginActivity login = Host.launch();
        login.findViewById(R.id.referUsTV).performClick();
        ReferUsActivity refer = Host.next(login, ReferUsActivity.class, 5);
        assertNotNull(refer);
        ((EditText) refer.findViewById(R.id.userNameET)).setText("Asha Kumar");
        ((EditText) refer.findViewById(R.id.userEmailET)).setText("asha@mail.example");
        ((EditText) refer.findViewById(R.id.schoolNameET)).setText("Hill Top School");
        ((EditText) refer.findViewById(R.id.schoolEmailET)).setText("office@hilltop.example");
        ((EditText) refer.findViewById(R.id.schoolAddressET)).setText("5 Hill Road, Mysuru");
        // Submitting sends all five fields; the server's referrals table must then hold the school
        // name.
        refer.findViewById(R.id.submitButton).performClick();

        assertTrue(Host.waitFor(refer::isFinishing, 20));
        assertEquals("Thanks for your vaulable effort.", ShadowToast.getTextOfLatestToast());
        String referral = serverRecords("referrals");
        assertTrue(referral, referral.contains("\"school_name\":\"Hill Top School\""));
    }

    @Test
    public void backOnReferUsReturnsToLoginAndTheAppKeepsRunning() throws Exception {
        LoginActivity login = Host.launch();
        login.findViewById(R.id.referUsTV).performClick();
        ReferUsActivity refer = Host.next(login, ReferUsActivity.class, 5);

        refer.onBackPressed();

        // Back on refer-us finishes only that screen; the login screen stays and the process is
        // not killed.
        assertTrue(refer.isFinishing());
        assertFalse(login.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Robolectric keeps the app's static fields from one test to the next, as if the process lived
     * on: the singletons would keep the previous test's context (and its database file), and the
     * listeners its screens. Each test starts as a new process would.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The screen shown in MainActivity's content frame. */
    private static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * String.valueOf gives "null" when the TextView's text is null, instead of throwing.
     */
    private static String text(View parent, int id) {
        return String.valueOf(((TextView) parent.findViewById(id)).getText());
    }

    /**
     * Logs in, taps the drawer item and checks the page screen opens with the item's title on a
     * WebView given the page's address; the page's title as the server serves it.
     */
    private static String staticPage(int item, Class<? extends Fragment> type, String path) throws Exception {
        // Every page is opened as the parent user.
        MainActivity main = Host.logIn("parent", "parent123");
        Host.drawerItem(main, main.getString(item)).performClick();
        assertTrue(Host.waitFor(() -> type.isInstance(screen(main)), 5));
        // The action bar title must match the drawer label.
        assertEquals(main.getString(item), String.valueOf(main.getSupportActionBar().getTitle()));

        final WebView[] web = new WebView[1];
        // The WebView is looked up anew on each try, since the view may not exist yet; the array
        // hands it out of the lambda.
        assertTrue(Host.waitFor(() -> {
            web[0] = screen(main).getView().findViewById(R.id.webView);
            return shadowOf(web[0]).getLastLoadedUrl() != null;
        }, 5));
        String url = shadowOf(web[0]).getLastLoadedUrl();
        assertEquals(PORTAL + path, url);
        String page = get(url);
        // The text between the first <h1> and </h1>. For "<h1>FAQ</h1>" indexOf gives 0 and 8, so
        // substring(4, 8) is "FAQ"; a page without <h1> makes substring throw.
        return page.substring(page.indexOf("<h1>") + 4, page.indexOf("</h1>"));
    }

    /** The drawer's user header, as the drawer list shows it above the sections. */
    private static View drawerHeader(MainActivity main) {
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.left_drawer);
        // Position 0 of the drawer's adapter is the header, and a fresh view is built from it.
        return list.getAdapter().getView(0, null, list);
    }

    /** The bell's badge, or null while it is hidden. */
    private static String bellCount(MainActivity main) {
        View bell = main.findViewById(R.id.actionNotification);
        TextView badge = bell == null ? null : (TextView) bell.findViewById(R.id.notificationCount);
        // null when the bell or its badge is missing or the badge is not visible; otherwise the
        // badge's text.
        return badge == null || badge.getVisibility() != View.VISIBLE ? null : String.valueOf(badge.getText());
    }

    /** The rows the list of the shown screen shows, built by its adapter. */
    private static List<View> rows(MainActivity main, int listId) {
        List<View> out = new ArrayList<>();
        // An empty list comes back while the screen or its view is not there yet, so callers can
        // poll.
        if (screen(main) == null || screen(main).getView() == null) {
            return out;
        }
        ListView list = (ListView) screen(main).getView().findViewById(listId);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        // A list that is hidden or has no adapter gives no rows.
        if (adapter == null || list.getVisibility() != View.VISIBLE) {
            return out;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Null items are left out, so only rows with data are built.
            if (adapter.getItem(i) != null) {
                out.add(adapter.getView(i, null, list));
            }
        }
        return out;
    }

    /** The messages of the posts the home screen lists. */
    private static List<String> feedMessages(MainActivity main) {
        List<String> out = new ArrayList<>();
        if (!(screen(main) instanceof Feed_HomeScreen) || screen(main).getView() == null) {
            return out;
        }
        ListView list = (ListView) screen(main).getView().findViewById(R.id.myList);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Only Feed items count, so other rows in the adapter are skipped.
            if (adapter.getItem(i) instanceof Feed) {
                out.add(((Feed) adapter.getItem(i)).getPostedMessage());
            }
        }
        return out;
    }

    /** A text post to the teacher's class diary as FeedPostActivity queues it when offline. */
    private static Feed queuedPost(String message) {
        Feed feed = new Feed();
        feed.setOfflineFeed(true);
        // nanoTime keeps each queued post's id distinct between calls.
        feed.setUniqueOfflineIdentification(String.valueOf(System.nanoTime()));
        // The same device id that freshProcessAndServer puts in settings.
        feed.setDeviceID("a1b2c3d4e5f60718");
        feed.setUploadRequestSent(false);
        feed.setFeedID("-111");
        feed.setPostedMessage(message);
        feed.setProfileID("2");
        feed.setProfileTypeID("4");
        feed.setProfileName("Rahul Verma");
        feed.setFeedLikedByLoggedInUser("no");
        feed.setIsFavourite("no");
        feed.setFeedType("post");
        feed.setPostedTime(System.currentTimeMillis());
        feed.setFormattedPostedTime("");
        // The post goes to diary group "1" only.
        feed.setPostedOnGroupID(new ArrayList<>(Collections.singletonList("1")));
        return feed;
    }

    /** The popup list last shown (the sort menu). */
    private static ListView latestPopupList() {
        android.widget.PopupWindow window = shadowOf(app()).getLatestPopupWindow();
        assertNotNull("no popup shown", window);
        View content = window.getContentView();
        // The popup's content may be the list itself or a layout holding it.
        return content instanceof ListView ? (ListView) content : findList(content);
    }

    private static ListView findList(View view) {
        // The search is depth first and the first ListView found wins; it gives null when the tree
        // has none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickRow(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by String.valueOf of the item, so the adapter's items must print as
            // their titles; the click gets a freshly built view, the position and the item id.
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Like Host.waitFor, with the clock running on (for what the app delays). */
    private static boolean whileTimePasses(java.util.concurrent.Callable<Boolean> condition, int seconds)
            throws Exception {
        // With seconds 5, the end is 5000 ms of real time ahead. Each round lets 50 ms of app time
        // pass, checks, then sleeps 20 ms, and one last check runs after the end.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            Host.passTime(50);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.call();
    }

    /** The user leaves the app with Home: the activity is paused and stopped. */
    private static void toBackground(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        // isAppActive must be false once the activity is stopped, so a push counts as arriving in
        // the background.
        assertFalse(AppBaseActivity.isAppActive);
    }

    /**
     * A GCM message as the system delivers it: the RECEIVE broadcast to GcmBroadcastReceiver, which
     * starts GcmMessageHandler; the service then handles the intent.
     */
    private static void push(String data) throws Exception {
        // the in-app sound of a message that arrives while the app is in front
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/"
                + R.raw.app_foreground_notification_ringtone), new ShadowMediaPlayer.MediaInfo(800, 0));
        // The broadcast mirrors a GCM delivery: the RECEIVE action, the package as category and
        // target, and the payload in "data".
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
        gcm.addCategory("com.peltavio");
        gcm.putExtra("data", data);
        gcm.putExtra("from", "peltavio");
        gcm.setPackage(app().getPackageName());
        app().sendBroadcast(gcm);
        Host.waitFor(() -> false, 1);
        // Robolectric records the service start rather than running it, so the handler is built
        // and given the intent here.
        Intent started = shadowOf(app()).getNextStartedService();
        assertNotNull("GcmBroadcastReceiver started no service", started);
        assertEquals(GcmMessageHandler.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GcmMessageHandler.class, started).create().handleIntent();
        // One more second for whatever the handler posted.
        Host.waitFor(() -> false, 1);
    }

    private static boolean sentBroadcast(String action) {
        // True if any broadcast sent so far had that action.
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The clock shows today at noon (outside the quiet hours of the added-account poll). The
     * receiver reads the wall clock, so the time zone is moved to where it is now about noon.
     */
    private static void atNoon() {
        // Moves the default zone so local time is about noon now. For a UTC hour of 15 the zone is
        // GMT-3 and local hour 12; for hour 0 it is GMT+12.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        // Today's local date at 12:00 is then set as the clock; seconds and milliseconds stay as
        // they were.
        SystemClock.setCurrentTimeMillis(noon.getTimeInMillis());
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as a disconnected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    private static void online() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A browser is installed: it opens http(s) addresses. */
    private static void installBrowser() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        filter.addDataScheme("http");
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // The component is added only if absent, then given the filter, so http and https VIEW
        // intents resolve to it.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /** A message sent by another user through the portal (which notifies its receiver). */
    private static void sendMessage(String from, String to, String subject, String body) throws Exception {
        String answer = post(PORTAL + "/messages/app_send_message", "user_id", from, "single_user_id", to,
                "subject", subject, "message_body", body);
        // The answer must contain "message":"1", which the test takes as the send having worked.
        assertTrue(answer, answer.contains("\"message\":\"1\""));
    }

    /** What the server answers to a GET of that address (as the WebView would show it). */
    private static String get(String address) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        try (InputStream in = c.getInputStream()) {
            return read(in);
        }
    }

    /** Posts a form to the server, as another user's device would; the answer. */
    private static String post(String address, String... namesAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // Names and values alternate and must come in pairs, else namesAndValues[i + 1] runs past
        // the end. Values are URL-encoded and names are not; ("a","1","b","x y") gives
        // "a=1&b=x+y".
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is written and its stream closed before the answer is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return read(in);
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read signals the end of the stream. The bytes are decoded as UTF-8 only at
        // the end, so a character split between buffers stays whole.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The running stub server's data (for what only the server keeps: devices, referrals). The
     * server is reached through the stop action it leaves in the system properties.
     */
    private static Object serverStore() throws Exception {
        // The system property holds an array of Runnables. The first declared field of its first
        // element is read as the server object, whose store() is then called by name.
        Runnable stop = ((Runnable[]) System.getProperties().get("com.peltavio.stubserver.running"))[0];
        Field captured = stop.getClass().getDeclaredFields()[0];
        captured.setAccessible(true);
        Object server = captured.get(stop);
        return server.getClass().getMethod("store").invoke(server);
    }

    /** A table of the server's data, as JSON. */
    private static String serverRecords(String table) throws Exception {
        Object store = serverStore();
        // all(table) gives the table's records, and String.valueOf turns them into the JSON text
        // the tests search.
        return String.valueOf(store.getClass().getMethod("all", String.class).invoke(store, table));
    }

    /** Sets a flag of one of the server's settings objects (data.json's "app", "school"...). */
    private static void serverObject(String object, String field, boolean value) throws Exception {
        Object store = serverStore();
        Object json = store.getClass().getMethod("object", String.class).invoke(store, object);
        // addProperty is looked up with a Boolean parameter, and the boolean is boxed to match it.
        Method add = json.getClass().getMethod("addProperty", String.class, Boolean.class);
        add.invoke(json, field, value);
    }
}
