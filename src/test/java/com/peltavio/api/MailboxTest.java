/*
 * Drives the stub server's message endpoints with plain OkHttp posts built with the app's form
 * fields, then reads each answer with the same JSONParser methods the screens use. Stub data is
 * reset before every test. Each test sends one message with send(), then follows it through the
 * inbox, thread, sent box, trash or delete. post() turns alternating key and value arguments into
 * a form body, and call() makes the blocking request and returns the body text.
 */
package com.peltavio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peltavio.bean.Message;
import com.peltavio.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The mailbox as the message screens read it: requests sent with the fields ApiCallLegacy sends,
 * answers read with the screens' JSONParser methods, against the stub server.
 */
@RunWith(PeltavioTestRunner.class)
public class MailboxTest {

    private static final String BASE = "http://www.school-portal.example/messages/";
    /**
     * User ids in the stub data. The receiver list "[1, 4]" names ADMIN and STUDENT.
     */
    private static final String TEACHER = "2";
    private static final String ADMIN = "1";
    private static final String STUDENT = "4";

    private final OkHttpClient client = new OkHttpClient();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void resetData() {
        // Without this reset, messages sent by one test would show in the next test's inbox and
        // list sizes.
        StubServer.reset();
    }

    @Test
    public void receiversReplyReachesTheSenderOnlyAsAnUnreadReply() throws Exception {
        send(TEACHER, "Trip", "Bring lunch", "[1, 4]");
        // After the reset the student's inbox holds only this message, so element 0 is the new
        // thread.
        String threadId = parseInbox(STUDENT).get(0).getMessageID();
        // The reply is posted against the thread's id as msg_id.
        post("app_save_msg_reply", "user_id", STUDENT, "msg_id", threadId, "comment", "Ok sir");

        ArrayList<Message> teacherInbox = parseInbox(TEACHER);
        // The teacher's inbox holds only the student's reply, not the teacher's own sent message.
        assertEquals(1, teacherInbox.size());
        assertEquals("Ok sir", teacherInbox.get(0).getMessageBody());
        assertEquals("Arjun Mehta", teacherInbox.get(0).getMessageSenderName());
        // The reply reaches the teacher unread.
        assertEquals("no", teacherInbox.get(0).getIsRead());

        ArrayList<Message> thread = JSONParser.parseMessageInboxDetails(
                post("app_load_single_message", "user_id", TEACHER, "msg_id", threadId));
        // The thread has the opening message first, then the reply.
        assertEquals(2, thread.size());
        assertEquals(threadId, thread.get(0).getMessageID());
        // A reply row has no message ID, so favourite and trash act on its reply ID.
        assertEquals("", thread.get(1).getMessageID());
        assertEquals("Ok sir", thread.get(1).getReplyMessgaeBody());

        // The other receiver does not see the student's reply.
        assertEquals(1, JSONParser.parseMessageInboxDetails(
                post("app_load_single_message", "user_id", ADMIN, "msg_id", threadId)).size());
    }

    @Test
    public void sentListCarriesTheReceiversForTheDetailsScreen() throws Exception {
        send(TEACHER, "Trip", "Bring lunch", "[1, 4]");

        // Each sent message carries its own list of receivers, one Message bean per receiver.
        ArrayList<Message> sent = JSONParser.parseMessageSentListing(post("app_sentbox_message_list", "user_id", TEACHER));

        assertEquals(1, sent.size());
        assertEquals("Trip", sent.get(0).getMessageSubject());
        List<String> names = new ArrayList<>();
        for (Message receiver : sent.get(0).getMessageReceiverArrayList()) {
            names.add(receiver.getMessageReceiverName());
        }
        assertEquals(2, names.size());
        // Both receivers, the admin and the student, are listed by name.
        assertTrue(names.contains("Anita Sharma") && names.contains("Arjun Mehta"));
    }

    @Test
    public void onlyTrashedMessagesAreDeletedForGood() throws Exception {
        send(TEACHER, "Trip", "Bring lunch", "[4]");
        String id = JSONParser.parseMessageSentListing(post("app_sentbox_message_list", "user_id", TEACHER))
                .get(0).getMessageID();

        // Deleting a message that is not in the trash returns "0" and leaves it in place.
        assertEquals("0", JSONParser.parseSuccessStatus(post("app_delete_message", "msg_id", id)));

        // Moving the message to the trash is what allows the later delete.
        post("app_store_trash_message", "msg_id", id);
        ArrayList<Message> trash = JSONParser.parseMessageInboxListing(post("app_trash_message_list", "user_id", TEACHER));
        assertEquals(1, trash.size());
        assertEquals(id, trash.get(0).getMessageID());
        // Once trashed, the delete returns "1" and the trash list is then empty.
        assertEquals("1", JSONParser.parseSuccessStatus(post("app_delete_message", "msg_id", id)));
        assertEquals(0, JSONParser.parseMessageInboxListing(post("app_trash_message_list", "user_id", TEACHER)).size());
    }

    private ArrayList<Message> parseInbox(String userId) throws IOException {
        return JSONParser.parseMessageInboxListing(post("app_inbox_message_list", "user_id", userId));
    }

    /** ApiCallLegacy.sendMessage: a multipart body to several receivers. */
    private void send(String from, String subject, String body, String receivers) throws IOException {
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_id", from)
                .addFormDataPart("subject", subject)
                .addFormDataPart("message_body", body)
                .addFormDataPart("multiple_user_id", receivers)
                .build();
        // Fails the test at once if the server does not report "1" for the send.
        assertEquals("1", JSONParser.parseSuccessStatus(call("app_send_message", form)));
    }

    /**
     * Arguments come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException when
     * the last key is read.
     */
    private String post(String path, String... keysAndValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        return call(path, form.build());
    }

    private String call(String path, RequestBody body) throws IOException {
        // execute() blocks until the answer arrives. The body is read to a string inside
        // try-with-resources, before the response is closed.
        try (Response response = client.newCall(new Request.Builder().url(BASE + path).post(body).build()).execute()) {
            return response.body().string();
        }
    }
}
