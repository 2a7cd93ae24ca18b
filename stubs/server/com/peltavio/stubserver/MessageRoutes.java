/*
 * Stub server routes of the messages area: the mailbox (inbox, sent, drafts, favourites, trash,
 * threads, replies, counts), profile editing (details, picture, states, countries), linked
 * accounts, in-app notifications, app permissions, refer-us and the static HTML pages.
 */
package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tables kept in the store:
 * <ul>
 * <li>messages: {id, user_id (writer), parent_id (0 for the opening message of a thread, else the
 * thread's id), subject, body, file ("" or the attachment's path below /filelibrary/, e.g.
 * "messages/7_list.pdf"), status ("sent" or
 * "draft"), receivers (the receiver ids of a draft), trash ("yes"/"no"), created}</li>
 * <li>message_users: {id, message_id (a thread), user_id, role ("sender"/"receiver"), is_read}</li>
 * <li>message_favourites: {id, message_id, user_id}</li>
 * <li>notifications: {id, user_id (who is told), type (the app's notification types, e.g.
 * "message", "post", "comment"), from_user_id, feed_id, text, is_read, created, and for the
 * attendance and daily-sheet types child_name, school_name, attendance_id, attendance_date,
 * absent_reason, activity_date, activity_time}. Other areas may add records with
 * {@link #notify}.</li>
 * <li>account_links: {id, user_id, linked_user_id}: accounts linked with "add account"; every
 * account of a linked group lists the whole group.</li>
 * <li>referrals: what "refer us" sent.</li>
 * </ul>
 * A reply by a receiver is seen by the thread's sender and that receiver; a reply by the sender
 * is seen by every receiver. A trashed reply leaves the thread; a trashed opening message leaves
 * only its sender's mailboxes.
 */
final class MessageRoutes {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private MessageRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();

        server.route("/mobiles/app_get_message_count", r -> messageCounts(store, r.param("user_id", "")));
        server.route("/messages/app_inbox_message_list", r -> inbox(store, r.param("user_id", "")));
        server.route("/messages/app_update_message_count",
                r -> markThreadRead(store, r.param("user_id", ""), r.param("message_id", "")));
        server.route("/messages/app_load_single_message",
                r -> thread(store, r.param("user_id", ""), r.param("msg_id", "")));
        server.route("/messages/app_save_msg_reply",
                r -> reply(store, r.param("user_id", ""), r.param("msg_id", ""), r.param("comment", "")));
        server.route("/messages/app_store_favorite_message",
                r -> toggleFavourite(store, r.param("user_id", ""), r.param("msg_id", "")));
        server.route("/messages/app_store_trash_message", r -> moveToTrash(store, r.param("msg_id", "")));
        server.route("/messages/app_trash_message_list", r -> trashList(store, r.param("user_id", "")));
        server.route("/messages/app_load_single_trash_message",
                r -> trashedMessage(store, r.param("user_id", ""), r.param("msg_id", "")));
        server.route("/messages/app_delete_message", r -> delete(store, r.param("msg_id", "")));
        server.route("/messages/app_draftbox_message_list", r -> drafts(store, r.param("user_id", "")));
        server.route("/messages/app_favorite_message_list", r -> favourites(store, r.param("user_id", "")));
        server.route("/messages/app_sentbox_message_list", r -> sent(store, r.param("user_id", "")));
        server.route("/messages/app_save_draft_message", r -> saveDraft(store, r));
        server.route("/messages/app_send_message", r -> send(store, r));

        server.route("/profiles/app_edit_profile", r -> editProfile(store, r));
        server.route("/profiles/app_image_upload", r -> uploadPicture(store, r));
        server.route("/profiles/app_state", r -> states(store, r.param("country_id", "")));
        server.route("/profiles/app_country", r -> countries(store));

        server.route("/profiles/app_list_multiple_user", r -> accounts(store, r.param("user_id", "")));
        server.route("/profiles/app_add_multiple_user", r -> addAccount(store, r.param("logged_in_user_id", ""),
                r.param("username", ""), r.param("password", "")));
        server.route("/parents/app_delete_multiple_account", r -> removeAccount(store, r.param("remove_user_id", "")));
        server.route("/api/get_added_account_notifications", r -> addedAccountNotifications(store, r.param("user_id", "")));

        server.route("/mobiles/app_get_all_count", r -> notificationCounts(store, r.param("user_id", "")));
        server.route("/mobiles/app_all_notification", r -> notifications(store, r.param("user_id", ""),
                r.intParam("last_notification_id", 0), r.intParam("limit", 16)));
        server.route("/mobiles/app_get_all_read_notification",
                r -> markAllNotificationsRead(store, r.param("user_id", ""), r.param("read_all", "")));
        server.route("/mobiles/app_get_notification_count_update", r -> markNotificationRead(store,
                r.param("user_id", ""), r.param("notification_id", ""), r.param("is_read", "yes")));

        server.route("/mobiles/app_get_user_privilege", r -> privileges(store, r.param("user_id", "")));
        server.route("/mobiles/app_refer_us", r -> referUs(store, r));

        server.route("/mobiles/aboutView", r -> StaticPages.about(store));
        server.route("/mobiles/contactView", r -> StaticPages.contact(store));
        server.route("/mobiles/privacyView", r -> StaticPages.privacy(store));
        server.route("/mobiles/faqView", r -> StaticPages.faq(store));
        server.route("/mobiles/sitemapView", r -> StaticPages.sitemap(store));
    }

    // ------------------------------------------------------------------ mailbox

    /** [unread inbox threads, favourites, drafts, sent threads, trashed messages]. */
    private static Object messageCounts(Store store, String userId) {
        if (store.user(userId) == null) {
            return Reply.fail("User not found");
        }
        int unread = 0;
        for (JsonObject thread : inboxThreads(store, userId)) {
            if (!isRead(store, thread, userId)) {
                unread++;
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("inbox_count", unread);
        counts.addProperty("favorite_count", favouriteEntries(store, userId).size());
        counts.addProperty("draft_count", store.where("messages", "user_id", userId).stream()
                .filter(MessageRoutes::isDraft).count());
        counts.addProperty("sent_count", sentThreads(store, userId).size());
        counts.addProperty("trash_count", trashed(store, userId).size());
        return Reply.ok(counts);
    }

    /**
     * Threads the user received, and threads the user started that someone answered; the thread
     * with the newest message first.
     */
    static List<JsonObject> inboxThreads(Store store, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.all("messages")) {
            if (!isOpening(m) || isDraft(m)) {
                continue;
            }
            boolean received = role(store, m, userId).equals("receiver");
            boolean answered = Store.s(m, "user_id").equals(userId) && !isTrash(m)
                    && latestIncoming(store, m, userId) != null;
            if (received || answered) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparing((JsonObject t) -> Store.s(latest(store, t, null), "created")).reversed());
        return out;
    }

    private static Object inbox(Store store, String userId) {
        if (store.user(userId) == null) {
            return Reply.fail("User not found");
        }
        JsonArray list = new JsonArray();
        for (JsonObject thread : inboxThreads(store, userId)) {
            JsonObject shown = latestIncoming(store, thread, userId);
            if (shown == null) {
                shown = thread;
            }
            list.add(listEntry(store, thread, shown, isRead(store, thread, userId)));
        }
        return Reply.ok(list);
    }

    private static Object markThreadRead(Store store, String userId, String threadId) {
        JsonObject row = participant(store, threadId, userId);
        if (row == null) {
            return Reply.fail("Message not found");
        }
        row.addProperty("is_read", "yes");
        return Reply.ok();
    }

    /** The opening message, then the replies the user may see, oldest first. */
    private static Object thread(Store store, String userId, String messageId) {
        JsonObject message = store.byId("messages", messageId);
        if (message == null || isDraft(message)) {
            return Reply.fail("Message not found");
        }
        JsonObject opening = isOpening(message) ? message : store.byId("messages", Store.s(message, "parent_id"));
        if (opening == null || role(store, opening, userId).isEmpty()) {
            return Reply.fail("Message not found");
        }
        JsonArray list = new JsonArray();
        list.add(threadEntry(store, opening, opening, userId));
        for (JsonObject reply : visibleReplies(store, opening, userId)) {
            list.add(threadEntry(store, opening, reply, userId));
        }
        return Reply.ok(list);
    }

    private static Object reply(Store store, String userId, String threadId, String text) {
        JsonObject opening = store.byId("messages", threadId);
        if (opening == null || !isOpening(opening) || isDraft(opening) || role(store, opening, userId).isEmpty()) {
            return Reply.fail("Message not found");
        }
        if (text.trim().isEmpty()) {
            return Reply.fail("The reply is empty");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("user_id", userId);
        reply.addProperty("parent_id", Store.s(opening, "id"));
        reply.addProperty("subject", Store.s(opening, "subject"));
        reply.addProperty("body", text.trim());
        reply.addProperty("file", "");
        reply.addProperty("status", "sent");
        reply.addProperty("trash", "no");
        reply.addProperty("created", now());
        store.insert("messages", reply);
        boolean bySender = Store.s(opening, "user_id").equals(userId);
        for (JsonObject row : store.where("message_users", "message_id", Store.s(opening, "id"))) {
            String other = Store.s(row, "user_id");
            if (other.equals(userId)) {
                continue;
            }
            // The sender's reply goes to every receiver, a receiver's reply to the sender only.
            if (bySender || Store.s(row, "role").equals("sender")) {
                row.addProperty("is_read", "no");
                notify(store, other, "message", userId, "", Store.s(opening, "subject"));
            }
        }
        return Reply.ok();
    }

    /** Answers "yes" when the message became a favourite of the user, "no" when it stopped being one. */
    private static Object toggleFavourite(Store store, String userId, String messageId) {
        JsonObject message = store.byId("messages", messageId);
        if (message == null || store.user(userId) == null || isDraft(message)) {
            return Reply.fail("Message not found");
        }
        for (JsonObject f : store.where("message_favourites", "message_id", messageId)) {
            if (Store.s(f, "user_id").equals(userId)) {
                store.table("message_favourites").remove(f);
                return favouriteAnswer("no");
            }
        }
        JsonObject f = new JsonObject();
        f.addProperty("message_id", Integer.parseInt(messageId));
        f.addProperty("user_id", Integer.parseInt(userId));
        store.insert("message_favourites", f);
        return favouriteAnswer("yes");
    }

    private static Object moveToTrash(Store store, String messageId) {
        JsonObject message = store.byId("messages", messageId);
        if (message == null || isDraft(message)) {
            return Reply.fail("Message not found");
        }
        message.addProperty("trash", "yes");
        message.addProperty("trashed", now());
        return Reply.ok();
    }

    /** The user's own messages (opening messages and replies) in the trash, last trashed first. */
    private static List<JsonObject> trashed(Store store, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.where("messages", "user_id", userId)) {
            if (isTrash(m) && !isDraft(m)) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparing((JsonObject m) -> Store.s(m, "trashed")).reversed());
        return out;
    }

    private static Object trashList(Store store, String userId) {
        if (store.user(userId) == null) {
            return Reply.fail("User not found");
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : trashed(store, userId)) {
            list.add(listEntry(store, openingOf(store, m), m, true));
        }
        return Reply.ok(list);
    }

    private static Object trashedMessage(Store store, String userId, String messageId) {
        JsonObject m = store.byId("messages", messageId);
        if (m == null || !isTrash(m) || !Store.s(m, "user_id").equals(userId)) {
            return Reply.fail("Message not found");
        }
        JsonArray list = new JsonArray();
        list.add(threadEntry(store, openingOf(store, m), m, userId));
        return Reply.ok(list);
    }

    /** Deletes a trashed message (an opening message with its whole thread) or a draft. */
    private static Object delete(Store store, String messageId) {
        JsonObject m = store.byId("messages", messageId);
        if (m == null) {
            return Reply.fail("Message not found");
        }
        if (!isTrash(m) && !isDraft(m)) {
            return Reply.fail("Only trashed messages and drafts can be deleted");
        }
        List<String> ids = new ArrayList<>();
        ids.add(messageId);
        if (isOpening(m)) {
            for (JsonObject reply : store.where("messages", "parent_id", messageId)) {
                ids.add(Store.s(reply, "id"));
            }
            store.delete("message_users", "message_id", messageId);
        }
        for (String id : ids) {
            store.delete("messages", "id", id);
            store.delete("message_favourites", "message_id", id);
        }
        return Reply.ok();
    }

    private static Object drafts(Store store, String userId) {
        if (store.user(userId) == null) {
            return Reply.fail("User not found");
        }
        JsonArray list = new JsonArray();
        List<JsonObject> drafts = new ArrayList<>();
        for (JsonObject m : store.where("messages", "user_id", userId)) {
            if (isDraft(m)) {
                drafts.add(m);
            }
        }
        drafts.sort(Comparator.comparing((JsonObject m) -> Store.s(m, "created")).reversed());
        for (JsonObject d : drafts) {
            list.add(draftEntry(store, d));
        }
        return Reply.ok(list);
    }

    /** One entry per favourite message (opening message or reply) the user can still see. */
    private static List<JsonObject[]> favouriteEntries(Store store, String userId) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject f : store.where("message_favourites", "user_id", userId)) {
            JsonObject m = store.byId("messages", Store.s(f, "message_id"));
            if (m == null || (!isOpening(m) && isTrash(m))) {
                continue;
            }
            JsonObject opening = openingOf(store, m);
            if (opening != null && !role(store, opening, userId).isEmpty()
                    && (isOpening(m) || canSee(opening, m, userId))) {
                out.add(new JsonObject[]{opening, m});
            }
        }
        out.sort(Comparator.comparing((JsonObject[] e) -> Store.s(e[1], "created")).reversed());
        return out;
    }

    private static Object favourites(Store store, String userId) {
        if (store.user(userId) == null) {
            return Reply.fail("User not found");
        }
        JsonArray list = new JsonArray();
        for (JsonObject[] e : favouriteEntries(store, userId)) {
            list.add(listEntry(store, e[0], e[1], true));
        }
        return Reply.ok(list);
    }

    private static List<JsonObject> sentThreads(Store store, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.where("messages", "user_id", userId)) {
            if (isOpening(m) && !isDraft(m) && !isTrash(m)) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparing((JsonObject m) -> Store.s(m, "created")).reversed());
        return out;
    }

    private static Object sent(Store store, String userId) {
        if (store.user(userId) == null) {
            return Reply.fail("User not found");
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : sentThreads(store, userId)) {
            list.add(sentEntry(store, m));
        }
        return Reply.ok(list);
    }

    private static Object saveDraft(Store store, Request r) {
        String userId = r.param("user_id", "");
        if (store.user(userId) == null) {
            return Reply.fail("User not found");
        }
        String body = r.param("message_body", "").trim();
        if (body.isEmpty()) {
            return Reply.fail("There is nothing to save");
        }
        JsonObject draft = new JsonObject();
        draft.addProperty("user_id", Integer.parseInt(userId));
        draft.addProperty("parent_id", 0);
        draft.addProperty("subject", r.param("subject", "").trim());
        draft.addProperty("body", body);
        draft.addProperty("file", "");
        draft.addProperty("status", "draft");
        draft.add("receivers", idArray(store, receiverIds(r)));
        draft.addProperty("trash", "no");
        draft.addProperty("created", now());
        store.insert("messages", draft);
        return Reply.ok();
    }

    /**
     * Sends a new message, or the draft named by msg_id, to single_user_id or multiple_user_id
     * ("[3, 4]"), with an optional file part "file".
     */
    private static Object send(Store store, Request r) {
        String userId = r.param("user_id", "");
        if (store.user(userId) == null) {
            return Reply.fail("User not found");
        }
        String subject = r.param("subject", "").trim();
        String body = r.param("message_body", "").trim();
        List<String> receivers = new ArrayList<>();
        for (String id : receiverIds(r)) {
            if (store.user(id) != null && !id.equals(userId)) {
                receivers.add(id);
            }
        }
        if (receivers.isEmpty()) {
            return Reply.fail("Please specify a receiver");
        }
        if (subject.isEmpty() || body.isEmpty()) {
            return Reply.fail("Subject and message are required");
        }
        JsonObject message = null;
        String draftId = r.param("msg_id", "");
        if (!draftId.isEmpty()) {
            JsonObject draft = store.byId("messages", draftId);
            if (draft != null && isDraft(draft) && Store.s(draft, "user_id").equals(userId)) {
                message = draft;
                message.remove("receivers");
            }
        }
        if (message == null) {
            message = new JsonObject();
            message.addProperty("user_id", Integer.parseInt(userId));
            message.addProperty("parent_id", 0);
            store.insert("messages", message);
        }
        message.addProperty("subject", subject);
        message.addProperty("body", body);
        message.addProperty("status", "sent");
        message.addProperty("trash", "no");
        message.addProperty("created", now());
        message.addProperty("file", "");
        Request.Upload file = r.upload("file");
        if (file != null && file.data.length > 0) {
            String name = file.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            String path = "messages/" + Store.s(message, "id") + "_" + name;
            store.putFile("/filelibrary/" + path, file.data);
            message.addProperty("file", path);
        }
        String id = Store.s(message, "id");
        addParticipant(store, id, userId, "sender", "yes");
        for (String receiver : receivers) {
            addParticipant(store, id, receiver, "receiver", "no");
            notify(store, receiver, "message", userId, "", subject);
        }
        return Reply.ok("Message sent");
    }

    // ------------------------------------------------------------------ mailbox helpers

    static boolean isOpening(JsonObject m) {
        return Store.s(m, "parent_id").equals("0") || Store.s(m, "parent_id").isEmpty();
    }

    static boolean isDraft(JsonObject m) {
        return Store.s(m, "status").equals("draft");
    }

    static boolean isTrash(JsonObject m) {
        return Store.s(m, "trash").equals("yes");
    }

    private static JsonObject openingOf(Store store, JsonObject m) {
        return isOpening(m) ? m : store.byId("messages", Store.s(m, "parent_id"));
    }

    private static JsonObject participant(Store store, String threadId, String userId) {
        for (JsonObject row : store.where("message_users", "message_id", threadId)) {
            if (Store.s(row, "user_id").equals(userId)) {
                return row;
            }
        }
        return null;
    }

    /** "sender", "receiver" or "" when the user has no part in the thread. */
    private static String role(Store store, JsonObject opening, String userId) {
        JsonObject row = participant(store, Store.s(opening, "id"), userId);
        return row == null ? "" : Store.s(row, "role");
    }

    private static boolean isRead(Store store, JsonObject opening, String userId) {
        JsonObject row = participant(store, Store.s(opening, "id"), userId);
        return row == null || !Store.s(row, "is_read").equals("no");
    }

    private static void addParticipant(Store store, String threadId, String userId, String role, String read) {
        JsonObject row = participant(store, threadId, userId);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("message_id", Integer.parseInt(threadId));
            row.addProperty("user_id", Integer.parseInt(userId));
            store.insert("message_users", row);
        }
        row.addProperty("role", role);
        row.addProperty("is_read", read);
    }

    /** Whether the user sees that reply of the thread (see the class comment). */
    private static boolean canSee(JsonObject opening, JsonObject reply, String userId) {
        String sender = Store.s(opening, "user_id");
        String writer = Store.s(reply, "user_id");
        return writer.equals(userId) || sender.equals(userId) || writer.equals(sender);
    }

    private static List<JsonObject> visibleReplies(Store store, JsonObject opening, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject reply : store.where("messages", "parent_id", Store.s(opening, "id"))) {
            if (!isTrash(reply) && (userId == null || canSee(opening, reply, userId))) {
                out.add(reply);
            }
        }
        out.sort(Comparator.comparing((JsonObject m) -> Store.s(m, "created"))
                .thenComparing(m -> Integer.parseInt(Store.s(m, "id"))));
        return out;
    }

    /** The newest message of the thread (seen by the user, or by anyone for null). */
    private static JsonObject latest(Store store, JsonObject opening, String userId) {
        List<JsonObject> replies = visibleReplies(store, opening, userId);
        return replies.isEmpty() ? opening : replies.get(replies.size() - 1);
    }

    /** The newest message of the thread written by someone else than the user, or null. */
    private static JsonObject latestIncoming(Store store, JsonObject opening, String userId) {
        JsonObject found = Store.s(opening, "user_id").equals(userId) ? null : opening;
        for (JsonObject reply : visibleReplies(store, opening, userId)) {
            if (!Store.s(reply, "user_id").equals(userId)) {
                found = reply;
            }
        }
        return found;
    }

    /** single_user_id, or the ids of multiple_user_id ("[3, 4]", also a JSON array). */
    static List<String> receiverIds(Request r) {
        Set<String> ids = new LinkedHashSet<>();
        String single = r.param("single_user_id", "").trim();
        if (!single.isEmpty()) {
            ids.add(single);
        }
        String multiple = r.param("multiple_user_id", "");
        for (String part : multiple.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            if (!part.trim().isEmpty()) {
                ids.add(part.trim());
            }
        }
        return new ArrayList<>(ids);
    }

    private static JsonArray idArray(Store store, List<String> ids) {
        JsonArray out = new JsonArray();
        for (String id : ids) {
            if (store.user(id) != null) {
                out.add(Integer.parseInt(id));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ profiles

    /**
     * One of the three edits: basic (name, gender, birth date, log in), contact, or about. "101"
     * when it cannot be made (unknown user, user name taken, unknown country or state).
     */
    private static Object editProfile(Store store, Request r) {
        JsonObject user = store.user(r.param("user_id", ""));
        if (user == null) {
            return status("101");
        }
        if (r.param("basic") != null) {
            String userName = r.param("user_name", "").trim();
            JsonObject owner = store.userByName(userName);
            if (userName.isEmpty() || (owner != null && owner != user)) {
                // The user name is taken by someone else.
                return status("101");
            }
            setIfGiven(user, "name", r.param("name"));
            setIfGiven(user, "gender", r.param("gender"));
            setIfGiven(user, "dob", r.param("dob"));
            user.addProperty("user_name", userName);
            setIfGiven(user, "password", r.param("password"));
        } else if (r.param("contact") != null) {
            setIfGiven(user, "address", r.param("address"));
            setIfGiven(user, "city", r.param("city"));
            setIfGiven(user, "pin_code", r.param("pincode"));
            setIfGiven(user, "mobile_no", r.param("mobile"));
            setIfGiven(user, "email", r.param("email"));
            String countryId = r.param("country_id", Store.s(user, "country_id"));
            if (store.byId("countries", countryId) == null) {
                return status("101");
            }
            user.addProperty("country_id", Integer.parseInt(countryId));
            String stateId = r.param("state_id", "");
            JsonObject state = stateId.isEmpty() ? stateByName(store, countryId, r.param("state_name", ""))
                    : store.byId("states", stateId);
            if (state == null || !Store.s(state, "country_id").equals(countryId)) {
                return status("101");
            }
            user.addProperty("state_id", state.get("id").getAsInt());
        } else if (r.param("about") != null) {
            setIfGiven(user, "in_school_since", r.param("since"));
            if (Store.s(user, "user_type_id").equals("5")) {
                for (String f : new String[]{"height", "weight", "blood_group", "teeth", "vision", "oral_hygiene",
                        "specific_ailment"}) {
                    setIfGiven(user, f, r.param(f));
                }
            }
        } else {
            return status("101");
        }
        return Reply.ok();
    }

    private static void setIfGiven(JsonObject o, String field, String value) {
        if (value != null) {
            o.addProperty(field, value.trim());
        }
    }

    /** A state typed by name: the existing one, or a new state of that country. */
    private static JsonObject stateByName(Store store, String countryId, String name) {
        String n = name.trim();
        if (n.isEmpty()) {
            return null;
        }
        for (JsonObject s : store.where("states", "country_id", countryId)) {
            if (Store.s(s, "name").equalsIgnoreCase(n)) {
                return s;
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("country_id", Integer.parseInt(countryId));
        s.addProperty("name", n);
        return store.insert("states", s);
    }

    /** Keeps the picture under /profile_photo/ and makes it the user's profile photo. */
    private static Object uploadPicture(Store store, Request r) {
        JsonObject user = store.user(r.param("user_id", ""));
        Request.Upload photo = r.upload("profile_photo");
        if (user == null || photo == null || photo.data.length == 0) {
            return Reply.fail("No picture received");
        }
        String ext = photo.fileName.contains(".") ? photo.fileName.substring(photo.fileName.lastIndexOf('.'))
                .replaceAll("[^A-Za-z0-9.]", "") : ".jpg";
        String name = Store.s(user, "id") + "_" + System.currentTimeMillis() + ext;
        store.putFile("/profile_photo/" + name, photo.data);
        user.addProperty("profile_photo", name);
        JsonObject data = new JsonObject();
        data.addProperty("profile_photo", name);
        return Reply.ok(data);
    }

    private static Object states(Store store, String countryId) {
        if (store.byId("countries", countryId) == null) {
            return Reply.fail("Country not found");
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : store.where("states", "country_id", countryId)) {
            list.add(stateEntry(s));
        }
        return Reply.ok(list);
    }

    private static Object countries(Store store) {
        JsonArray list = new JsonArray();
        for (JsonObject c : store.all("countries")) {
            list.add(countryEntry(c));
        }
        return Reply.ok(list);
    }

    // ------------------------------------------------------------------ linked accounts

    /** The user and every account linked to it, directly or through other linked accounts. */
    static List<JsonObject> accountGroup(Store store, String userId) {
        Set<String> seen = new LinkedHashSet<>();
        Deque<String> todo = new ArrayDeque<>();
        todo.add(userId);
        while (!todo.isEmpty()) {
            String id = todo.poll();
            if (!seen.add(id)) {
                continue;
            }
            for (JsonObject link : store.all("account_links")) {
                if (Store.s(link, "user_id").equals(id)) {
                    todo.add(Store.s(link, "linked_user_id"));
                } else if (Store.s(link, "linked_user_id").equals(id)) {
                    todo.add(Store.s(link, "user_id"));
                }
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (String id : seen) {
            JsonObject u = store.user(id);
            if (u != null) {
                out.add(u);
            }
        }
        return out;
    }

    private static Object accounts(Store store, String userId) {
        if (store.user(userId) == null) {
            return Reply.fail("User not found");
        }
        JsonArray list = new JsonArray();
        for (JsonObject u : accountGroup(store, userId)) {
            list.add(accountEntry(u));
        }
        return Reply.ok(list);
    }

    /** "1" linked, "-1" already linked (or the same account), "0" wrong user name or password. */
    private static Object addAccount(Store store, String userId, String userName, String password) {
        JsonObject owner = store.user(userId);
        JsonObject added = store.userByName(userName);
        if (owner == null || added == null || !Store.s(added, "password").equals(password)) {
            return Reply.fail("Incorrect user name or password");
        }
        for (JsonObject u : accountGroup(store, userId)) {
            if (u == added) {
                return status("-1");
            }
        }
        JsonObject link = new JsonObject();
        link.addProperty("user_id", owner.get("id").getAsInt());
        link.addProperty("linked_user_id", added.get("id").getAsInt());
        store.insert("account_links", link);
        return Reply.ok();
    }

    /** Takes the account out of its linked group. */
    private static Object removeAccount(Store store, String removeUserId) {
        int removed = store.delete("account_links", "user_id", removeUserId)
                + store.delete("account_links", "linked_user_id", removeUserId);
        return removed > 0 ? Reply.ok() : Reply.fail("The account is not linked");
    }

    /** For every other account of the group with unread notifications: their texts. */
    private static Object addedAccountNotifications(Store store, String userId) {
        if (store.user(userId) == null) {
            return Reply.fail("User not found");
        }
        JsonArray list = new JsonArray();
        for (JsonObject u : accountGroup(store, userId)) {
            String id = Store.s(u, "id");
            if (id.equals(userId)) {
                continue;
            }
            JsonArray texts = new JsonArray();
            for (JsonObject n : store.where("notifications", "user_id", id)) {
                if (!Store.s(n, "is_read").equals("yes")) {
                    texts.add(notificationText(store, n));
                }
            }
            if (texts.size() > 0) {
                JsonObject entry = new JsonObject();
                entry.addProperty("user_id", id);
                entry.addProperty("user_name", Store.s(u, "user_name"));
                entry.add("notification_list", texts);
                list.add(entry);
            }
        }
        return Reply.ok(list);
    }

    // ------------------------------------------------------------------ notifications

    /**
     * Adds a notification for a user (other areas may call this): type is one of the app's
     * notification types, from the user who acted, feedId or "", text the quoted content.
     */
    static JsonObject notify(Store store, String userId, String type, String fromUserId, String feedId, String text) {
        JsonObject n = new JsonObject();
        n.addProperty("user_id", Integer.parseInt(userId));
        n.addProperty("type", type);
        n.addProperty("from_user_id", fromUserId);
        n.addProperty("feed_id", feedId);
        n.addProperty("text", text);
        n.addProperty("is_read", "no");
        n.addProperty("created", now());
        return store.insert("notifications", n);
    }

    /**
     * One notification of an added account as the app reads it (NotificationCronService splits it
     * on ';', like a push message): "who;type", or "type;child;date" for the attendance types.
     */
    private static String notificationText(Store store, JsonObject n) {
        String type = Store.s(n, "type");
        if (type.startsWith("student_")) {
            return type + ";" + Store.s(n, "child_name") + ";" + Store.s(n, "attendance_date");
        }
        JsonObject from = store.user(Store.s(n, "from_user_id"));
        return (from == null ? "Someone" : Store.s(from, "name")) + ";" + type;
    }

    private static Object notificationCounts(Store store, String userId) {
        if (store.user(userId) == null) {
            return Reply.fail("User not found");
        }
        int all = 0;
        int announcements = 0;
        int events = 0;
        for (JsonObject n : store.where("notifications", "user_id", userId)) {
            if (Store.s(n, "is_read").equals("yes")) {
                continue;
            }
            all++;
            if (Store.s(n, "type").equals("announcement")) {
                announcements++;
            } else if (Store.s(n, "type").equals("event")) {
                events++;
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("announcement_count", announcements);
        counts.addProperty("event_count", events);
        counts.addProperty("notification_count", all);
        return Reply.ok(counts);
    }

    /** A page of the user's notifications, newest first, older than lastId unless it is 0. */
    private static Object notifications(Store store, String userId, int lastId, int limit) {
        if (store.user(userId) == null) {
            return Reply.fail("User not found");
        }
        List<JsonObject> mine = store.where("notifications", "user_id", userId);
        mine.sort(Comparator.comparing((JsonObject n) -> Integer.parseInt(Store.s(n, "id"))).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject n : mine) {
            if (lastId > 0 && Integer.parseInt(Store.s(n, "id")) >= lastId) {
                continue;
            }
            if (list.size() >= Math.max(1, limit)) {
                break;
            }
            list.add(notificationEntry(store, n));
        }
        return Reply.ok(list);
    }

    private static Object markAllNotificationsRead(Store store, String userId, String readAll) {
        if (store.user(userId) == null || !readAll.equals("all")) {
            return Reply.fail("Nothing to mark");
        }
        for (JsonObject n : store.where("notifications", "user_id", userId)) {
            n.addProperty("is_read", "yes");
        }
        return Reply.ok();
    }

    private static Object markNotificationRead(Store store, String userId, String id, String isRead) {
        JsonObject n = store.byId("notifications", id);
        if (n == null || !Store.s(n, "user_id").equals(userId)) {
            return Reply.fail("Notification not found");
        }
        n.addProperty("is_read", isRead.equals("no") ? "no" : "yes");
        return Reply.ok();
    }

    /** "5 minutes", "3 hours", "2 days": the app shows it as "About ... ago". */
    static String ago(String created) {
        try {
            Duration d = Duration.between(LocalDateTime.parse(created, TIME), LocalDateTime.now());
            long minutes = Math.max(1, d.toMinutes());
            if (minutes < 60) {
                return minutes + (minutes == 1 ? " minute" : " minutes");
            }
            long hours = minutes / 60;
            if (hours < 24) {
                return hours + (hours == 1 ? " hour" : " hours");
            }
            long days = hours / 24;
            return days + (days == 1 ? " day" : " days");
        } catch (RuntimeException e) {
            return "";
        }
    }

    // ------------------------------------------------------------------ permissions, refer us

    private static Object privileges(Store store, String userId) {
        JsonObject user = store.user(userId);
        if (user == null) {
            return Reply.fail("User not found");
        }
        JsonObject byType = store.object("privileges");
        String type = Store.s(user, "user_type_id");
        JsonArray list = new JsonArray();
        if (byType.has(type)) {
            for (Map.Entry<String, JsonElement> e : byType.getAsJsonObject(type).entrySet()) {
                JsonObject feature = store.byId("features", e.getKey());
                list.add(privilegeEntry(e.getKey(), feature == null ? "" : Store.s(feature, "name"),
                        e.getValue().getAsString()));
            }
        }
        return Reply.ok(list);
    }

    private static Object referUs(Store store, Request r) {
        String[] fields = {"user_name", "user_email", "school_name", "school_email", "school_address"};
        JsonObject referral = new JsonObject();
        for (String f : fields) {
            String v = r.param(f, "").trim();
            if (v.isEmpty()) {
                return Reply.fail("All fields are mandatory");
            }
            referral.addProperty(f, v);
        }
        if (!Store.s(referral, "user_email").contains("@") || !Store.s(referral, "school_email").contains("@")) {
            return Reply.fail("Enter a valid e-mail");
        }
        referral.addProperty("created", now());
        store.insert("referrals", referral);
        return Reply.ok("Thank you for referring us");
    }

    // ------------------------------------------------------------------ answer shapes

    private static JsonObject userPart(Store store, String userId) {
        JsonObject user = store.user(userId);
        JsonObject u = new JsonObject();
        u.addProperty("id", userId);
        u.addProperty("name", user == null ? "" : Store.s(user, "name"));
        u.addProperty("user_type_id", user == null ? "" : Store.s(user, "user_type_id"));
        u.addProperty("profile_photo", user == null ? "" : Store.s(user, "profile_photo"));
        u.addProperty("designation", user == null ? "" : Store.s(user, "designation"));
        return u;
    }

    /**
     * A mailbox row: the thread (its subject, and its id unless the row is the trashed message
     * itself) shown through one of its messages.
     */
    private static JsonObject listEntry(Store store, JsonObject thread, JsonObject shown, boolean read) {
        JsonObject m = new JsonObject();
        m.addProperty("id", Store.s(isOpening(shown) || isTrash(shown) || thread == null ? shown : thread, "id"));
        m.addProperty("subject", Store.s(thread == null ? shown : thread, "subject"));
        m.addProperty("message_body", Store.s(shown, "body"));
        m.addProperty("created", Store.s(shown, "created"));
        m.addProperty("is_read", read ? "yes" : "no");
        JsonObject entry = new JsonObject();
        entry.add("Message", m);
        entry.add("User", userPart(store, Store.s(shown, "user_id")));
        return entry;
    }

    private static JsonObject threadEntry(Store store, JsonObject opening, JsonObject m, String viewer) {
        JsonObject msg = new JsonObject();
        msg.addProperty("id", Store.s(m, "id"));
        msg.addProperty("parent_id", isOpening(m) ? "0" : Store.s(opening, "id"));
        msg.addProperty("subject", Store.s(opening, "subject"));
        msg.addProperty("message_body", Store.s(m, "body"));
        msg.addProperty("path", Store.s(m, "file"));
        msg.addProperty("created", Store.s(m, "created"));
        msg.addProperty("is_favorite", isFavourite(store, Store.s(m, "id"), viewer) ? "yes" : "no");
        JsonObject entry = new JsonObject();
        entry.add("Message", msg);
        entry.add("User", userPart(store, Store.s(m, "user_id")));
        return entry;
    }

    private static boolean isFavourite(Store store, String messageId, String userId) {
        for (JsonObject f : store.where("message_favourites", "message_id", messageId)) {
            if (Store.s(f, "user_id").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject favouriteAnswer(String state) {
        JsonObject data = new JsonObject();
        data.addProperty("is_favorite", state);
        return Reply.ok(data);
    }

    private static JsonObject sentEntry(Store store, JsonObject m) {
        JsonObject entry = listEntry(store, m, m, true);
        JsonArray receivers = new JsonArray();
        for (JsonObject row : store.where("message_users", "message_id", Store.s(m, "id"))) {
            if (Store.s(row, "role").equals("receiver")) {
                receivers.add(userPart(store, Store.s(row, "user_id")));
            }
        }
        entry.add("Receiver", receivers);
        return entry;
    }

    private static JsonObject draftEntry(Store store, JsonObject d) {
        JsonObject msg = new JsonObject();
        msg.addProperty("id", Store.s(d, "id"));
        msg.addProperty("subject", Store.s(d, "subject"));
        msg.addProperty("message_body", Store.s(d, "body"));
        msg.addProperty("created", Store.s(d, "created"));
        JsonArray receivers = new JsonArray();
        JsonElement ids = d.get("receivers");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject u = store.user(id.getAsString());
                if (u != null) {
                    JsonObject r = new JsonObject();
                    r.addProperty("id", id.getAsString());
                    r.addProperty("name", Store.s(u, "name"));
                    receivers.add(r);
                }
            }
        }
        JsonObject entry = new JsonObject();
        entry.add("Message", msg);
        entry.add("Receiver", receivers);
        return entry;
    }

    private static JsonObject stateEntry(JsonObject s) {
        JsonObject st = new JsonObject();
        st.addProperty("id", Store.s(s, "id"));
        st.addProperty("name", Store.s(s, "name"));
        JsonObject entry = new JsonObject();
        entry.add("State", st);
        return entry;
    }

    private static JsonObject countryEntry(JsonObject c) {
        JsonObject co = new JsonObject();
        co.addProperty("id", Store.s(c, "id"));
        co.addProperty("name", Store.s(c, "name"));
        JsonObject entry = new JsonObject();
        entry.add("Country", co);
        return entry;
    }

    private static JsonObject accountEntry(JsonObject u) {
        JsonObject user = new JsonObject();
        for (String f : new String[]{"id", "user_name", "password", "name", "profile_photo", "user_type_id"}) {
            user.addProperty(f, Store.s(u, f));
        }
        JsonObject entry = new JsonObject();
        entry.add("User", user);
        return entry;
    }

    private static JsonObject notificationEntry(Store store, JsonObject n) {
        JsonObject out = new JsonObject();
        out.addProperty("id", Store.s(n, "id"));
        out.addProperty("type", Store.s(n, "type"));
        out.addProperty("feed_id", Store.s(n, "feed_id"));
        out.addProperty("message", Store.s(n, "text"));
        out.addProperty("is_read", Store.s(n, "is_read").equals("yes") ? "yes" : "no");
        out.addProperty("formatted_time", ago(Store.s(n, "created")));
        for (String f : new String[]{"child_name", "school_name", "attendance_id", "attendance_date", "absent_reason",
                "activity_date", "activity_time"}) {
            out.addProperty(f, Store.s(n, f));
        }
        JsonArray users = new JsonArray();
        users.add(userPart(store, Store.s(n, "from_user_id")));
        JsonObject entry = new JsonObject();
        entry.add("Notification", out);
        entry.add("NotifiedUser", users);
        return entry;
    }

    private static JsonObject privilegeEntry(String featureId, String featureName, String flags) {
        String[] names = {"is_add", "is_edit", "is_delete", "is_view", "is_phone", "is_composemail"};
        JsonObject role = new JsonObject();
        role.addProperty("feature_id", featureId);
        for (int i = 0; i < names.length; i++) {
            role.addProperty(names[i], i < flags.length() && flags.charAt(i) == 'Y' ? "Y" : "N");
        }
        JsonObject feature = new JsonObject();
        feature.addProperty("id", featureId);
        feature.addProperty("features", featureName);
        JsonObject entry = new JsonObject();
        entry.add("Role", role);
        entry.add("Feature", feature);
        return entry;
    }

    /** {"message":code}: a status other than "1" and "0". */
    private static JsonObject status(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("message", code);
        return o;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /**
     * The WebView pages of the drawer (about us, contact us, privacy policy, FAQ, site map), made
     * from data.json's school record.
     */
    static final class StaticPages {

        private StaticPages() {
        }

        static Reply.Raw about(Store store) {
            JsonObject school = store.object("school");
            return page(store, "About us", "<p>" + esc(Store.s(school, "name"))
                    + " keeps parents, students and staff in touch through this app: diaries and posts,"
                    + " messages, attendance, daily sheets, online tests, fees and bus tracking.</p>"
                    + "<p>Visit us at " + esc(Store.s(school, "website")) + ".</p>");
        }

        static Reply.Raw contact(Store store) {
            JsonObject school = store.object("school");
            return page(store, "Contact us", "<p><b>" + esc(Store.s(school, "name")) + "</b><br>"
                    + esc(Store.s(school, "address")) + "</p>"
                    + "<p>E-mail: <a href=\"mailto:" + esc(Store.s(school, "email")) + "\">"
                    + esc(Store.s(school, "email")) + "</a><br>Web: " + esc(Store.s(school, "website")) + "</p>");
        }

        static Reply.Raw privacy(Store store) {
            return page(store, "Privacy policy", "<p>The school keeps the details you give in your profile, the"
                    + " posts and messages you send, and the attendance and daily-sheet records of its students."
                    + " They are shown only to the members of the school who are allowed to see them and are"
                    + " not passed on to anyone else.</p><p>You can change your profile at any time from the"
                    + " profile screen.</p>");
        }

        static Reply.Raw faq(Store store) {
            return page(store, "FAQ", "<h3>How do I send a message?</h3><p>Open Compose from the menu, pick the"
                    + " receivers, write a subject and the message, and tap Send.</p>"
                    + "<h3>I forgot my password.</h3><p>Use \"Forgot password\" on the log-in screen with your"
                    + " user name and e-mail address.</p>"
                    + "<h3>Can I use more than one account?</h3><p>Yes: add it under Add account, then switch"
                    + " between them from Accounts.</p>");
        }

        static Reply.Raw sitemap(Store store) {
            return page(store, "Site map", "<ul><li><a href=\"/mobiles/aboutView\">About us</a></li>"
                    + "<li><a href=\"/mobiles/contactView\">Contact us</a></li>"
                    + "<li><a href=\"/mobiles/privacyView\">Privacy policy</a></li>"
                    + "<li><a href=\"/mobiles/faqView\">FAQ</a></li></ul>");
        }

        private static Reply.Raw page(Store store, String title, String body) {
            String school = esc(Store.s(store.object("school"), "name"));
            return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                    + "<title>" + esc(title) + "</title>"
                    + "<style>body{font-family:sans-serif;margin:16px;color:#212121}h1{color:#1B5E20;font-size:1.4em}"
                    + "</style></head><body><h1>" + esc(title) + "</h1>" + body
                    + "<p style=\"color:#8A8A8A\">" + school + "</p></body></html>");
        }

        private static String esc(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }
    }
}
