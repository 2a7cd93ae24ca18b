/*
 * Drives the profile and account screens end to end in Robolectric: editing one's own profile,
 * opening a child's profile and changing its photo, searching users, and adding, switching and
 * removing linked accounts, including a switch started from a notification tap. Each test logs in
 * through Host and reaches a screen from the drawer or action bar. The helpers below then find
 * views in the fragment currently in content_frame and poll until the asynchronous work shows on
 * screen. Some steps need the clock moved on while polling (waitWithClock) because their results
 * are posted with a delay. Where the app starts activities for results, the test hands those
 * results back by hand.
 */
package com.peltavio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.peltavio.Host;
import com.peltavio.PeltavioTestRunner;
import com.peltavio.R;
import com.peltavio.Screens;
import com.peltavio.activities.MainActivity;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Message;
import com.peltavio.services.NotificationCronService;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.peltavio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The profile and account jobs (PR1-PR7) as the program joins them: reached from MainActivity's
 * drawer, its action bar or its openers, against the stub server.
 */
@RunWith(PeltavioTestRunner.class)
public class ProfileJobsTest {

    @Test
    public void anEditedCityAndPickedStateAreKeptInMyProfile() throws Exception {
        MainActivity deepa = Host.logIn("deepa", "teacher123");
        open(deepa, R.string.profile, UserProfileFragment.class);
        assertEquals("Deepa Iyer", text(deepa, R.id.profile_name_tv));

        find(deepa, R.id.contact_info_iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AutoCompleteTextView state = (AutoCompleteTextView) dialog.findViewById(R.id.stateACT);
        // The state field's adapter arrives asynchronously, so the test waits for it before
        // typing; otherwise there would be no suggestions to pick from.
        assertTrue(Host.waitFor(() -> state.getAdapter() != null, 10));
        ((EditText) dialog.findViewById(R.id.cityET)).setText("Mysuru");
        // The field is cleared first because pick appends to the existing text. Without this,
        // "Tam" would be added after any state already shown.
        state.setText("");
        pick(state, "Tam", "Tamil Nadu");
        dialog.findViewById(R.id.submitButton).performClick();
        // Submitting the dialog leads back to the home feed. The profile is then reopened so the
        // new values come from a fresh load rather than the dialog's own views.
        assertTrue(Host.waitFor(() -> screen(deepa) instanceof Feed_HomeScreen, 15));

        open(deepa, R.string.profile, UserProfileFragment.class);
        assertEquals("Mysuru", text(deepa, R.id.city_tv));
        assertEquals("Tamil Nadu", text(deepa, R.id.state_tv));
    }

    @Test
    public void aParentOpensTheirChildsProfileAndChangesItsPhoto() throws Exception {
        MainActivity parent = Host.logIn("parent", "parent123");
        open(parent, R.string.profile, UserProfileFragment.class);
        // For a parent, the designation line on their own profile shows the child's name and can
        // be tapped to open the child's profile.
        assertEquals("Arjun Mehta", text(parent, R.id.designationTV));
        find(parent, R.id.designationTV).performClick();

        assertTrue(waitWithClock(() -> screen(parent) instanceof OthersProfileFragment, 15));
        assertEquals("Arjun Mehta", text(parent, R.id.profile_name_tv));
        assertEquals("Parent Name : ", text(parent, R.id.changeTitle));
        assertEquals("Priya Mehta", text(parent, R.id.designationTV));

        // The parent changes the child's photo: gallery, then the cropper's OK.
        String before = photoOf("4");
        // Camera and storage permissions are granted before the photo chooser is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        find(parent, R.id.changeProfileTV1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.takePicFromGalleryTV).performClick();
        // The gallery pick is simulated by returning a file Uri to the activity that the screen
        // started for a result.
        returnResult(parent, new Intent().setData(Uri.fromFile(photo())));
        CropImageActivity crop = Host.next(parent, CropImageActivity.class, 5);
        assertNotNull(crop);
        button(crop.getWindow().getDecorView(), crop.getString(android.R.string.ok)).performClick();
        assertTrue(crop.isFinishing());
        // The crop activity's result code and intent are passed back to the parent activity
        // against the request it started, completing the second step of the flow.
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent,
                shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // The server's stored photo for user "4" is polled until it differs from the value read
        // before the change.
        assertTrue(Host.waitFor(() -> !photoOf("4").equals(before), 15));
    }

    @Test
    public void searchingAUserByNameOpensTheirProfile() throws Exception {
        MainActivity teacher = Host.logIn("teacher", "teacher123");
        shadowOf(teacher).clickMenuItem(R.id.actionSearch);
        assertTrue(Host.waitFor(() -> screen(teacher) instanceof Search_Profile, 10));
        ListView users = (ListView) find(teacher, R.id.userList);
        // The wait is for more than one row so the full list is loaded before filtering. Filtering
        // an empty list would also give a count that never reaches 1.
        assertTrue(Host.waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() > 1, 15));

        // The search field lives in the action bar's custom view, not in the fragment's layout.
        EditText search = (EditText) teacher.getSupportActionBar().getCustomView().findViewById(R.id.searchET);
        search.setText("Ish");
        assertTrue(Host.waitFor(() -> users.getAdapter().getCount() == 1, 10));
        View row = users.getAdapter().getView(0, null, users);
        assertTrue(Screens.text(row).contains("Ishaan Rao"));
        row.performClick();

        assertTrue(waitWithClock(() -> screen(teacher) instanceof OthersProfileFragment, 15));
        assertEquals("Ishaan Rao", text(teacher, R.id.profile_name_tv));
    }

    @Test
    public void anAddedAccountIsListedUnderAccounts() throws Exception {
        MainActivity parent = Host.logIn("parent", "parent123");
        open(parent, R.string.add_account, Add_Account.class);
        ((EditText) find(parent, R.id.userNameET)).setText("student");
        ((EditText) find(parent, R.id.passwordET)).setText("student123");
        find(parent, R.id.addAccButton).performClick();
        assertTrue(Host.waitFor(() -> screen(parent) instanceof Feed_HomeScreen, 15));
        // The expected toast text includes its leading and trailing spaces exactly.
        assertEquals(" Account added successfully ", ShadowToast.getTextOfLatestToast());

        open(parent, R.string.accounts, Account_List.class);
        assertTrue(waitWithClock(() -> rows(parent, R.id.accList).contains("Arjun Mehta"), 15));
        assertTrue(rows(parent, R.id.accList).contains("Priya Mehta"));
    }

    @Test
    public void aLinkedAccountIsSwitchedToAndTheOtherRemoved() throws Exception {
        // The account link is made directly through the API before logging in, so the stub server
        // must be running for this call.
        StubServer.start();
        assertEquals("1", JSONParser.parseSuccessStatus(ApiCallLegacy.addAccount(Arrays.asList("9", "staff", "staff123"))));
        MainActivity main = Host.logIn("deepa", "teacher123");
        open(main, R.string.accounts, Account_List.class);
        assertTrue(waitWithClock(() -> rows(main, R.id.accList).contains("Suresh Nair"), 15));

        row(main, R.id.accList, "Suresh Nair").performClick();
        confirm("SWITCH");
        // Polling both values together with the clock running covers a switch that completes in
        // several delayed steps.
        assertTrue(waitWithClock(() -> "3".equals(MainActivity.getLoggedInUserId()) && screen(main) instanceof Feed_HomeScreen, 20));
        assertTrue(Host.waitFor(() -> "Suresh Nair".equals(drawerName(main)), 5));

        open(main, R.string.accounts, Account_List.class);
        assertTrue(waitWithClock(() -> rows(main, R.id.accList).contains("Deepa Iyer"), 15));
        row(main, R.id.accList, "Deepa Iyer").findViewById(R.id.removeUserIV).performClick();
        confirm("REMOVE");
        // Removal is first checked on the same list. The screen is then reopened so the check also
        // covers a freshly loaded list.
        assertTrue(waitWithClock(() -> !rows(main, R.id.accList).contains("Deepa Iyer"), 15));
        open(main, R.string.accounts, Account_List.class);
        assertTrue(waitWithClock(() -> rows(main, R.id.accList).contains("Suresh Nair"), 15));
        assertFalse(rows(main, R.id.accList).contains("Deepa Iyer"));
    }

    @Test
    public void tappingAnAddedAccountsNotificationSwitchesToThatAccount() throws Exception {
        StubServer.start();
        assertEquals("1", JSONParser.parseSuccessStatus(ApiCallLegacy.addAccount(Arrays.asList("8", "kavya", "student123"))));
        Message m = new Message();
        m.setMessageSenderID("2");
        m.setMessageSubject("Reading list");
        m.setMessageBody("Please read chapter 3.");
        m.setMutipleReciverID(new ArrayList<>(Arrays.asList("6")));
        // A message is sent to receiver "6", the same id used below for the notification and for
        // the user after switching.
        assertEquals("1", JSONParser.parseSuccessStatus(ApiCallLegacy.sendMessage(m, "4")));
        MainActivity meera = Host.logIn("meera", "parent123");
        // The activity is paused and stopped before the notification service runs, as it would be
        // when the user has left the app.
        leave(meera);

        // The intent service is run once, synchronously, to produce the notification.
        Robolectric.buildIntentService(NotificationCronService.class, new Intent()).create().handleIntent();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(6);
        assertNotNull(shown);
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        // A new MainActivity is built from the intent saved in the notification's content intent,
        // which reproduces tapping it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();

        // The check waits for a dialog that is showing and has a confirm button, so it does not
        // act on an earlier or half-built dialog.
        assertTrue(waitWithClock(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton) != null, 10));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        assertTrue(waitWithClock(() -> "6".equals(MainActivity.getLoggedInUserId()), 20));
        assertTrue(Host.waitFor(() -> "Kavya Rao".equals(drawerName(main)), 5));
    }

    // ------------------------------------------------------------------ helpers

    /** The profile photo the server holds for the user, read with the app's profile request. */
    private static String photoOf(String userId) {
        // The request is built by hand with only the user id and parsed with the app's profile
        // parser.
        Map<String, String> user = new HashMap<>();
        user.put("user_id", userId);
        return JSONParser.parseUserProfileInformation(ApiCallLegacy.processApiRequest(user,
                "https://www.school-portal.example/api/app_get_user_profile")).getUserProfilePhoto();
    }

    /** A small picture in the app's files, as a gallery would hand it over. */
    private static File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "child.png");
        // A 64 by 48 bitmap filled with a single color is written as a PNG, so the file can be
        // decoded and is large enough to crop.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The activity that the screen started for a result returns this result. */
    private static void returnResult(MainActivity main, Intent data) throws Exception {
        // A one-element array holds the captured request, because the lambda cannot assign a local
        // variable. The intent is needed to address the result.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        assertTrue(Host.waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivityForResult()) != null, 5));
        shadowOf(main).receiveResult(started[0].intent, android.app.Activity.RESULT_OK, data);
        // The outcome of this zero-second wait is ignored; the call is made only after the result
        // has been delivered.
        Host.waitFor(() -> false, 0);
    }

    /**
     * Searches the view tree depth-first and returns the first TextView whose text equals the
     * given string, or null if none matches. contentEquals compares the CharSequence without
     * converting it to a String first.
     */
    private static View button(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = button(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user leaves the app (home button): the activity is paused and stopped. */
    private static void leave(MainActivity main) throws Exception {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        Host.waitFor(() -> false, 0);
    }

    /** The user name in the drawer's header. */
    private static String drawerName(MainActivity main) {
        // The header is rebuilt from the drawer adapter's first position, not read from the views
        // already on screen.
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        View header = drawer.getAdapter().getView(0, null, drawer);
        return ((TextView) header.findViewById(R.id.user_name_tv)).getText().toString();
    }

    /** Taps the button of the dialog on top that shows this text. */
    private static void confirm(String button) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView confirm = (TextView) dialog.findViewById(R.id.confirmButton);
        // Asserting the button's label before tapping makes sure the right confirmation dialog is
        // the latest one.
        assertEquals(button, confirm.getText().toString());
        confirm.performClick();
    }

    /** The row of the list on screen that shows this text, as its adapter builds it. */
    private static View row(MainActivity main, int listId, String text) {
        ListView list = (ListView) find(main, listId);
        // The loop condition guards against a missing list or adapter. In that case it falls
        // through to the AssertionError instead of throwing a NullPointerException.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Screens.text(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The texts of every row of the list on screen, as its adapter builds them. */
    private static String rows(MainActivity main, int listId) {
        ListView list = (ListView) find(main, listId);
        // An empty string is returned instead of throwing, so callers can poll with contains()
        // before the list or its adapter exists.
        if (list == null || list.getAdapter() == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are joined with "\n--\n" so their texts stay apart. Callers still match with a
            // plain substring check.
            out.append(Screens.text(list.getAdapter().getView(i, null, list))).append("\n--\n");
        }
        return out.toString();
    }

    /** Taps the drawer item and waits for its screen. */
    private static Fragment open(MainActivity main, int title, Class<? extends Fragment> type) throws Exception {
        Host.drawerItem(main, main.getString(title)).performClick();
        // The message names the expected screen class, so a timeout shows which screen never
        // appeared.
        assertTrue("screen " + type.getSimpleName(), Host.waitFor(() -> type.isInstance(screen(main)), 10));
        return screen(main);
    }

    /** The view of the screen on top (earlier screens stay beneath it in content_frame). */
    private static View find(MainActivity main, int id) {
        Fragment top = screen(main);
        // Returns null when there is no fragment or it has no view yet. The text helper would then
        // fail with a NullPointerException.
        return top == null || top.getView() == null ? null : top.getView().findViewById(id);
    }

    private static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) find(main, id)).getText().toString();
    }

    /** Like Host.waitFor, with the clock running on, for what the app posts with a delay. */
    private static boolean waitWithClock(Callable<Boolean> condition, int seconds) throws Exception {
        // The clock is moved on by 100 before each check, so tasks posted with a delay become due
        // while the wait is polling.
        return Host.waitFor(() -> {
            Host.passTime(100);
            return condition.call();
        }, seconds);
    }

    /** Types into the field as the user does, then taps the suggestion showing that text. */
    private static void pick(AutoCompleteTextView field, String typed, String shown) throws Exception {
        field.requestFocus();
        // append is used so the text arrives as typed input and the autocomplete filter runs on
        // it.
        field.append(typed);
        Host.waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0, 5);
        field.showDropDown();
        // AutoCompleteTextView keeps its dropdown in the private field mPopup, a ListPopupWindow.
        // It is read by reflection so the shown suggestion rows can be clicked like the user
        // would.
        Field popupField = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popupField.setAccessible(true);
        ListView list = ((ListPopupWindow) popupField.get(field)).getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, list);
            if (Screens.text(item).contains(shown)) {
                // performItemClick goes through the list's item click path, so the field takes the
                // picked suggestion's text.
                list.performItemClick(item, i, adapter.getItemId(i));
                Host.waitFor(() -> false, 0);
                return;
            }
        }
        throw new AssertionError("no suggestion " + shown + " for " + typed);
    }
}
