/*
 * Drives the messaging screens end to end under Robolectric: each test logs a user in through
 * Host, reaches a screen from the drawer or from a row, acts on views of the fragment on top of
 * content_frame, and polls with Host.waitFor until the screen type or the list rows match.
 * Messages a test needs beforehand are made through the app's own API calls in send. The stub
 * server is started once for the class and this class never resets it, so every lookup goes by a
 * subject that unique makes distinct. The row helpers rebuild each row from the list's adapter
 * instead of reading the views on screen.
 */
package com.peltavio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.Host;
import com.peltavio.PeltavioTestRunner;
import com.peltavio.R;
import com.peltavio.Screens;
import com.peltavio.activities.MainActivity;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Message;
import com.peltavio.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The messages jobs (M1-M11) as the program joins them: reached from MainActivity's drawer or the
 * rows the screens show, against the stub server.
 */
@RunWith(PeltavioTestRunner.class)
public class MessageJobsTest {

    @Test
    public void aMessageSentToAPickedReceiverReachesTheirInbox() throws Exception {
        // A distinct subject lets the rows of this test be told apart from those left by earlier
        // tests on the same server.
        String subject = unique("Field trip");
        MainActivity teacher = Host.logIn("teacher", "teacher123");
        // open returns only once the drawer tap has put Message_Compose on top, so the fields
        // found below belong to it.
        open(teacher, R.string.compose, Message_Compose.class);

        AutoCompleteTextView to = (AutoCompleteTextView) find(teacher, R.id.searchView);
        // Typing a prefix makes the field offer suggestions; the tap goes to the one whose row
        // shows the full name, which sets the receiver.
        pick(to, "Kav", "Kavya Rao");
        ((EditText) find(teacher, R.id.subjectET)).setText(subject);
        ((EditText) find(teacher, R.id.messageET)).setText("Bring a packed lunch.");
        // Sending is expected to land on the sent list, so the wait below checks both the screen
        // type and that the new subject is among its rows.
        find(teacher, R.id.sendMessage).performClick();

        // rows returns an empty string while the list or its adapter is missing, so this condition
        // stays false until the list is filled.
        assertTrue(Host.waitFor(() -> screen(teacher) instanceof MessageSentList
                && rows(teacher, R.id.messageSentmailList).contains(subject), 15));
        assertEquals("Message Sent", ShadowToast.getTextOfLatestToast());

        // The receiver's own login must then see the same subject in the inbox, which shows the
        // message reached the server for that user.
        MainActivity kavya = Host.logIn("kavya", "student123");
        open(kavya, R.string.inbox, MessageInboxList.class);
        assertTrue(Host.waitFor(() -> rows(kavya, R.id.messageInboxList).contains(subject), 15));
    }

    @Test
    public void aMessageFromAProfileGoesToThatPerson() throws Exception {
        String subject = unique("Fee receipt");
        MainActivity admin = Host.logIn("admin", "admin123");
        // MEERA is a user ID, so the profile opens straight from the activity without a search.
        admin.showUserProfile(MEERA);
        // The clock moves on between polls because the footer has to become VISIBLE before it can
        // be tapped.
        assertTrue(waitWithClock(() -> screen(admin) instanceof OthersProfileFragment
                && find(admin, R.id.mQuickReturnFooterFL).getVisibility() == View.VISIBLE, 15));
        find(admin, R.id.mQuickReturnFooterFL).performClick();

        // The compose screen opened from a profile shows the receiver's name already chosen, so no
        // suggestion is picked here.
        assertTrue(Host.waitFor(() -> screen(admin) instanceof Message_Custom_Compose
                && "Meera Rao".equals(((TextView) find(admin, R.id.userSelectorTV)).getText().toString()), 15));
        ((EditText) find(admin, R.id.subjectET)).setText(subject);
        ((EditText) find(admin, R.id.messageET)).setText("Your receipt is at the office.");
        find(admin, R.id.sendMessage).performClick();

        assertTrue(Host.waitFor(() -> screen(admin) instanceof MessageSentList
                && rows(admin, R.id.messageSentmailList).contains(subject), 15));
        // The sent row names its single receiver after "To:".
        assertTrue(Screens.text(row(admin, R.id.messageSentmailList, subject)).contains("To:Meera Rao"));
    }

    @Test
    public void theInboxShowsAReceivedMessageUnreadWithItsSender() throws Exception {
        String subject = unique("Homework");
        // The message is made through the API as the parent, so only the teacher's inbox side goes
        // through the screens.
        send(PARENT, "6", TEACHER, subject, "Arjun was unwell yesterday.");
        MainActivity teacher = Host.logIn("teacher", "teacher123");
        open(teacher, R.string.inbox, MessageInboxList.class);

        assertTrue(Host.waitFor(() -> rows(teacher, R.id.messageInboxList).contains(subject), 15));
        View row = row(teacher, R.id.messageInboxList, subject);
        String shown = Screens.text(row);
        assertTrue(shown, shown.contains("Priya Mehta") && shown.contains("Arjun was unwell yesterday."));
        // drawableOf compares resource IDs, so this checks which icon the row was built with, not
        // how it looks.
        assertEquals(R.drawable.ic_message_unread, drawableOf(row.findViewById(R.id.readIV)));
    }

    @Test
    public void aThreadTakesAReplyAFavouriteAndTrashesTheReply() throws Exception {
        String subject = unique("Sports day");
        // Made as the teacher, so the thread's opening message is one the student received.
        send(TEACHER, "4", KAVYA, subject, "Sports day is on Friday.");
        MainActivity kavya = Host.logIn("kavya", "student123");
        open(kavya, R.string.inbox, MessageInboxList.class);
        assertTrue(Host.waitFor(() -> rows(kavya, R.id.messageInboxList).contains(subject), 15));
        // Tapping the inbox row opens the thread with its messages as rows of their own.
        row(kavya, R.id.messageInboxList, subject).performClick();
        assertTrue(Host.waitFor(() -> screen(kavya) instanceof MessageInboxDetails
                && rows(kavya, R.id.messageInboxDetailedViewList).contains("Sports day is on Friday."), 15));

        ((EditText) find(kavya, R.id.replyET)).setText("I will run the relay.");
        // After the reply, both the reply and the opening message must be rows of the thread.
        find(kavya, R.id.replyButton).performClick();
        assertTrue(Host.waitFor(() -> rows(kavya, R.id.messageInboxDetailedViewList).contains("I will run the relay.")
                && rows(kavya, R.id.messageInboxDetailedViewList).contains("Sports day is on Friday."), 15));

        // row rebuilds the view from the adapter, so its state reflects the data behind the list
        // at the time of the call.
        View opening = row(kavya, R.id.messageInboxDetailedViewList, "Sports day is on Friday.");
        // The received opening message shows no delete icon, so only the reply can be trashed
        // below.
        assertEquals(View.GONE, opening.findViewById(R.id.deleteIV).getVisibility());
        opening.findViewById(R.id.makeFavIV).performClick();
        // The row is built again inside the wait, because the view taken before the tap keeps its
        // old icon.
        assertTrue(Host.waitFor(() -> drawableOf(row(kavya, R.id.messageInboxDetailedViewList, "Sports day is on Friday.")
                .findViewById(R.id.makeFavIV)) == R.drawable.star_hover, 15));

        // Trashing the reply must take it out of the thread and show the trash toast.
        row(kavya, R.id.messageInboxDetailedViewList, "I will run the relay.").findViewById(R.id.deleteIV).performClick();
        assertTrue(Host.waitFor(() -> !rows(kavya, R.id.messageInboxDetailedViewList).contains("I will run the relay."), 15));
        assertEquals("Moved to trash", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sentMailListsTheMessageWithItsReceivers() throws Exception {
        String subject = unique("PTA meeting");
        // Two receivers: the first becomes the single receiver ID in send and both go in the list.
        send(TEACHER, "4", new String[]{KAVYA, ISHAAN}, subject, "The meeting is at 4 pm.");
        MainActivity teacher = Host.logIn("teacher", "teacher123");
        open(teacher, R.string.sentmail, MessageSentList.class);

        assertTrue(Host.waitFor(() -> rows(teacher, R.id.messageSentmailList).contains(subject), 15));
        // The row names only the first receiver and counts the rest, so two receivers show as the
        // first name plus "+ 1 More".
        assertTrue(Screens.text(row(teacher, R.id.messageSentmailList, subject)).contains("To:Kavya Rao + 1 More"));
    }

    @Test
    public void aSentMessageOpensWithItsBodyAndReceivers() throws Exception {
        String subject = unique("Library books");
        // Made through the API as the second teacher, so only the sent-mail screens are under
        // test.
        send(DEEPA, "4", KAVYA, subject, "Return the library books by Monday.");
        MainActivity deepa = Host.logIn("deepa", "teacher123");
        open(deepa, R.string.sentmail, MessageSentList.class);
        assertTrue(Host.waitFor(() -> rows(deepa, R.id.messageSentmailList).contains(subject), 15));
        row(deepa, R.id.messageSentmailList, subject).performClick();

        assertTrue(Host.waitFor(() -> screen(deepa) instanceof Message_Sentmail_Details
                && rows(deepa, R.id.messageSentmailDetailedViewList).contains("Return the library books by Monday."), 15));
        // The detail list shows the receiver's name as well as the body.
        assertTrue(rows(deepa, R.id.messageSentmailDetailedViewList).contains("Kavya Rao"));
    }

    @Test
    public void aTrashedMessageIsListedAndDeletedForGood() throws Exception {
        String subject = unique("Old notice");
        // send returns the message ID, which the trash call needs.
        String id = send(STAFF, "7", KAVYA, subject, "This notice is out of date.");
        // Moved to the sender's trash before the sender logs in, so the trash list already holds
        // it when it opens.
        ApiCallLegacy.moveMessageToTrash(STAFF, id);
        MainActivity staff = Host.logIn("staff", "staff123");
        open(staff, R.string.trash, Message_Trash_List.class);
        assertTrue(Host.waitFor(() -> rows(staff, R.id.messageTrashList).contains(subject), 15));

        // The row's own delete icon, not a tap on the row, removes the message for good.
        row(staff, R.id.messageTrashList, subject).findViewById(R.id.deleteMessageIV).performClick();
        assertTrue(Host.waitFor(() -> !rows(staff, R.id.messageTrashList).contains(subject), 15));
        assertEquals("Message Deleted", ShadowToast.getTextOfLatestToast());

        // The server's trash list is read again afterwards, so the delete must have reached the
        // server and not just the list on screen.
        for (Message left : JSONParser.parseMessageInboxListing(ApiCallLegacy.getTrashMessageList(STAFF))) {
            assertFalse(subject.equals(left.getMessageSubject()));
        }
    }

    @Test
    public void aTrashedMessageOpensWithItsBody() throws Exception {
        String subject = unique("Bus change");
        String id = send(ADMIN, "3", KAVYA, subject, "Route 4 now stops at the park.");
        ApiCallLegacy.moveMessageToTrash(ADMIN, id);
        MainActivity admin = Host.logIn("admin", "admin123");
        open(admin, R.string.trash, Message_Trash_List.class);
        assertTrue(Host.waitFor(() -> rows(admin, R.id.messageTrashList).contains(subject), 15));
        row(admin, R.id.messageTrashList, subject).performClick();

        assertTrue(Host.waitFor(() -> screen(admin) instanceof Message_Trash_Details
                && rows(admin, R.id.messageTrashDetailsLV).contains("Route 4 now stops at the park."), 15));
    }

    @Test
    public void aCancelledMessageIsSavedAsADraftAndReopensForEditing() throws Exception {
        String subject = unique("Exam dates");
        MainActivity teacher = Host.logIn("teacher", "teacher123");
        open(teacher, R.string.compose, Message_Compose.class);
        ((EditText) find(teacher, R.id.subjectET)).setText(subject);
        ((EditText) find(teacher, R.id.messageET)).setText("Exams start on the 12th.");
        // Cancel with text in the fields is expected to save a draft; the wait goes by the toast
        // since no screen change is asserted.
        find(teacher, R.id.cancelMessage).performClick();
        assertTrue(Host.waitFor(() -> "Message Saved to Draft".equals(ShadowToast.getTextOfLatestToast()), 15));

        open(teacher, R.string.drafts, Message_Draft_List.class);
        assertTrue(Host.waitFor(() -> rows(teacher, R.id.messageDraftList).contains(subject), 15));
        // Tapping a draft row reopens the compose screen with the saved subject and body filled
        // in.
        row(teacher, R.id.messageDraftList, subject).performClick();

        assertTrue(Host.waitFor(() -> screen(teacher) instanceof Message_Compose, 10));
        assertEquals(subject, ((EditText) find(teacher, R.id.subjectET)).getText().toString());
        assertEquals("Exams start on the 12th.", ((EditText) find(teacher, R.id.messageET)).getText().toString());
    }

    @Test
    public void favouritesListTheMessagesMarkedFavourite() throws Exception {
        String subject = unique("Picnic");
        String id = send(TEACHER, "4", ISHAAN, subject, "The picnic is at the lake.");
        // Both IDs go to the call as ints; the test relies on it to put the message among the
        // receiver's favourites before the receiver logs in.
        ApiCallLegacy.changeMessageStatus(Integer.parseInt(ISHAAN), Integer.parseInt(id));
        MainActivity ishaan = Host.logIn("ishaan", "student123");
        open(ishaan, R.string.message_fav, Message_Favourite_List.class);

        assertTrue(Host.waitFor(() -> rows(ishaan, R.id.messageFavoriteList).contains(subject), 15));
        // The favourites row shows the sender's name.
        assertTrue(Screens.text(row(ishaan, R.id.messageFavoriteList, subject)).contains("Rahul Verma"));
    }

    @Test
    public void aFavouriteMessageOpensWithItsBody() throws Exception {
        String subject = unique("Science fair");
        String id = send(DEEPA, "4", ISHAAN, subject, "Projects are due on Thursday.");
        // Same setup as the favourites list test, here to open a favourite's detail.
        ApiCallLegacy.changeMessageStatus(Integer.parseInt(ISHAAN), Integer.parseInt(id));
        MainActivity ishaan = Host.logIn("ishaan", "student123");
        open(ishaan, R.string.message_fav, Message_Favourite_List.class);
        assertTrue(Host.waitFor(() -> rows(ishaan, R.id.messageFavoriteList).contains(subject), 15));
        row(ishaan, R.id.messageFavoriteList, subject).performClick();

        assertTrue(Host.waitFor(() -> screen(ishaan) instanceof Message_Favorite_Details
                && rows(ishaan, R.id.messageFavoriteDetailedViewList).contains("Projects are due on Thursday."), 15));
    }

    // ------------------------------------------------------------------ helpers

    private static final String ADMIN = "1";
    /**
     * User IDs as the API calls take them; logins go by user name and password, and each test
     * pairs an ID with the matching login.
     */
    private static final String TEACHER = "2";
    private static final String STAFF = "3";
    private static final String PARENT = "5";
    private static final String KAVYA = "6";
    private static final String ISHAAN = "7";
    private static final String MEERA = "8";
    private static final String DEEPA = "9";

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class; nothing here resets its data between tests.
        StubServer.start();
    }

    /** Sends a message through the app's own request; its id, from the sender's sent list. */
    private static String send(String from, String fromType, String to, String subject, String body) throws Exception {
        // A single receiver is sent as a one-element receiver array.
        return send(from, fromType, new String[]{to}, subject, body);
    }

    /**
     * The send request carries the first receiver as the single receiver ID and all of them as the
     * receiver list.
     */
    private static String send(String from, String fromType, String[] to, String subject, String body) throws Exception {
        Message m = new Message();
        m.setMessageSenderID(from);
        m.setMessageSubject(subject);
        m.setMessageBody(body);
        m.setMessageRecevierID(to[0]);
        m.setMutipleReciverID(new ArrayList<>(Arrays.asList(to)));
        // Only the parsed success status is checked; the reply is not used for the ID.
        assertEquals("1", JSONParser.parseSuccessStatus(ApiCallLegacy.sendMessage(m, fromType)));
        // The ID is found by subject in the sender's sent list, which is exact only because
        // subjects come from unique.
        for (Message sent : JSONParser.parseMessageSentListing(ApiCallLegacy.getSentMailMessageList(from))) {
            if (subject.equals(sent.getMessageSubject())) {
                return sent.getMessageID();
            }
        }
        // Reached when no sent message carries the subject, so a send that the server did not
        // store fails here.
        throw new AssertionError("not in sent mail: " + subject);
    }

    /**
     * Shared by every unique call in the class and only ever incremented, so two calls within the
     * same millisecond still differ.
     */
    private static int counter;

    private static String unique(String text) {
        // The time keeps only its last five digits; with the time ending in 12345 and counter at
        // 0, unique("Picnic") gives "Picnic 12345-1".
        return text + " " + System.currentTimeMillis() % 100000 + "-" + (++counter);
    }

    /** Taps the drawer item and waits for its screen. */
    private static Fragment open(MainActivity main, int title, Class<? extends Fragment> type) throws Exception {
        // The drawer item is found by its label text, taken from the string resource.
        Host.drawerItem(main, main.getString(title)).performClick();
        // The assertion message names the expected screen, so a timeout says which screen never
        // came.
        assertTrue("screen " + type.getSimpleName(), Host.waitFor(() -> type.isInstance(screen(main)), 10));
        // The fragment returned is the one found on top after the wait.
        return screen(main);
    }

    /** Like Host.waitFor, with the clock running on, for what the app posts with a delay. */
    private static boolean waitWithClock(Callable<Boolean> condition, int seconds) throws Exception {
        // Each poll first moves the clock on by 100, so work posted with a delay comes due while
        // the condition is checked.
        return Host.waitFor(() -> {
            Host.passTime(100);
            return condition.call();
        }, seconds);
    }

    /** The view of the screen on top (earlier screens stay beneath it in content_frame). */
    private static View find(MainActivity main, int id) {
        Fragment top = screen(main);
        // Returns null rather than throwing while no fragment or view is there yet, so the waits
        // can keep polling.
        return top == null || top.getView() == null ? null : top.getView().findViewById(id);
    }

    private static Fragment screen(MainActivity main) {
        // findFragmentById on content_frame gives the fragment most recently added there, which is
        // the screen on top.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Types into the field as the user does, then taps the suggestion showing that text. */
    private static void pick(AutoCompleteTextView field, String typed, String shown) throws Exception {
        // Focus and typing through append make the field filter its suggestions as keyboard input
        // would.
        field.requestFocus();
        field.append(typed);
        // The result is ignored; if no suggestions appear the loop below finds nothing and throws.
        Host.waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0, 5);
        field.showDropDown();
        // The drop-down's list is not public on AutoCompleteTextView, so the popup is read from
        // its private field by reflection.
        Field popupField = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popupField.setAccessible(true);
        ListView list = ((ListPopupWindow) popupField.get(field)).getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each candidate row is built from the adapter and matched by its text, so the match
            // does not rely on the row being laid out on screen.
            if (Screens.text(adapter.getView(i, null, list)).contains(shown)) {
                // performItemClick runs the list's item click listener with the position and ID,
                // as a tap on the suggestion would.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                // The never-true condition makes this call serve only as a pause for whatever
                // Host.waitFor runs while it waits.
                Host.waitFor(() -> false, 0);
                return;
            }
        }
        // No suggestion row showed the expected text.
        throw new AssertionError("no suggestion " + shown + " for " + typed);
    }

    /** The row of the list on screen that shows this text, as its adapter builds it. */
    private static View row(MainActivity main, int listId, String text) {
        ListView list = (ListView) find(main, listId);
        // The loop is skipped when the list or adapter is missing, so that case also ends in the
        // error below.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The first row whose text contains the given text wins, so the text must be distinct
            // within the list.
            if (Screens.text(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static int drawableOf(View image) {
        // The Robolectric shadow of the drawable gives the resource ID it was made from.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** The texts of every row of the list on screen, as its adapter builds them. */
    private static String rows(MainActivity main, int listId) {
        ListView list = (ListView) find(main, listId);
        // An empty string means no rows, which keeps contains checks false while the screen is
        // still loading.
        if (list == null || list.getAdapter() == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The separator goes after every row, so "a\n--\nb\n--\n" for two rows.
            out.append(Screens.text(list.getAdapter().getView(i, null, list))).append("\n--\n");
        }
        return out.toString();
    }
}
