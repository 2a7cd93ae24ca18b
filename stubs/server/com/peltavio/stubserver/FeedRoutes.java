/*
 * Stub server routes of the feed area: the feed list with its filters, a single post, posting
 * (text, announcement, event, poll, link, video, photos, file), editing, sharing to more diaries,
 * deleting, likes, favourites, comments, event answers and poll votes, and the diaries of a post.
 */
package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Tables kept in the store (seeded from data.json's "feed_seed", where a record may give
 * "minutes_ago" instead of "created", and a feed_files record the "content" of its file):
 * <ul>
 * <li>feeds: {id, user_id (the author), feed_type (post, announcement, event, poll, link, video,
 * photo, file), feed (the text), created (yyyy-MM-dd HH:mm:ss), device_id, uid (the app's offline
 * id, so a post sent twice is stored once)}</li>
 * <li>feed_groups: {id, feed_id, group_id}: the diaries a post is in; feed_shares: {id, feed_id,
 * user_id, group_ids}: one record per share, counted as the post's share count</li>
 * <li>feed_events: {id, feed_id, event_title, event_content, event_start_date, event_start_time,
 * event_end_date, event_end_time, status}; feed_event_options: {id, option}, the answers an
 * event offers, the first of them meaning "attending"; user_feed_events: {id, feed_id, user_id,
 * feed_event_option_id}, one answer per user and event</li>
 * <li>feed_poll_options: {id, feed_id, option, status}; user_feed_polls: {id, feed_id,
 * feed_poll_option_id, user_id}: a vote, given and taken back by the same request</li>
 * <li>feed_links: {id, feed_id, link_url, site_title, site_des, img_path, fav_icon_path,
 * status}; feed_videos: {id, feed_id, video_url, video_key, status}</li>
 * <li>feed_photos: {id, feed_id, photoalbum_id, path, status, height, width} and feed_files:
 * {id, feed_id, path}, with the uploaded bytes served below /photolibrary/ (also in its size
 * folders) and /filelibrary/</li>
 * <li>feed_likes: {id, feed_id, user_id}; feed_favorites: {id, feed_id, user_id}</li>
 * <li>feed_comments: {id, feed_id, user_id, feed_comment, created}; feed_comment_likes: {id,
 * comment_id, user_id}</li>
 * </ul>
 * A user sees the posts of the diaries they are an active member of and their own posts; the
 * school account (user type 3) sees every post. All users belong to data.json's one school, so
 * school_id does not narrow the list. A new post, comment or event answer tells the people
 * concerned through MessageRoutes.notify.
 */
final class FeedRoutes {

    static final String[] TABLES = {"feeds", "feed_groups", "feed_shares", "feed_events", "feed_event_options",
            "user_feed_events", "feed_poll_options", "user_feed_polls", "feed_links", "feed_videos", "feed_photos",
            "feed_files", "feed_likes", "feed_favorites", "feed_comments", "feed_comment_likes"};

    static final List<String> TYPES = java.util.Arrays.asList("post", "announcement", "event", "poll", "link",
            "video", "photo", "file");

    private static final String[] PHOTO_SIZES = {"320x320", "480x480", "720x720"};

    private FeedRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        seed(store);

        server.route("/api/feed_list", r -> feedList(store, r));
        // /api/feed_details/{feed_id}/{user_id}
        server.routePrefix("/api/feed_details/", r -> feedDetails(store, r.path()));
        server.route("/api/feed_save2", r -> saveFeed(store, r));
        server.route("/api/ExecuteIllusionFeed", r -> Reply.isOk(null));
        server.route("/api/feed_edit", r -> editFeed(store, r.param("user_id", ""), r.param("feed_id", ""),
                r.param("feed", "")));
        server.route("/api/feed_share", r -> shareFeed(store, r.param("user_id", ""), r.param("feed_id", ""),
                r.param("group_ids", "")));
        server.route("/api/feed_delete", r -> deleteFeed(store, r.param("user_id", ""), r.param("feed_id", "")));
        server.route("/api/feed_favorite", r -> favourite(store, r.param("user_id", ""), r.param("feed_id", ""),
                r.param("is_favorite", "")));
        server.route("/api/feed_like", r -> like(store, r.param("user_id", ""), r.param("feed_id", "")));
        server.route("/api/feed_like_user_list", r -> likers(store, r.param("feed_id", "")));
        server.route("/api/feed_group_list", r -> feedGroups(store, r.param("feed_id", "")));

        server.route("/api/feed_event_option_list", r -> eventOptions(store));
        server.route("/api/feed_event_set_option", r -> answerEvent(store, r.param("user_id", ""),
                r.param("feed_id", ""), r.param("option_id", "")));
        server.route("/api/feed_event_user_list", r -> eventAttendees(store, r.param("feed_id", "")));
        server.route("/api/feed_poll_set_option", r -> vote(store, r.param("user_id", ""), r.param("feed_id", ""),
                r.param("option_id", "")));
        server.route("/api/feed_poll_user_list", r -> voters(store, r.param("feed_id", "")));

        server.route("/api/feed_comment_list", r -> comments(store, r.param("feed_id", "")));
        server.route("/api/feed_comment_save", r -> saveComment(store, r.param("user_id", ""),
                r.param("feed_id", ""), r.param("feed_comment", "")));
        server.route("/api/feed_comment_delete", r -> deleteComment(store, r.param("comment_id", "")));
        server.route("/api/feed_comment_like", r -> likeComment(store, r.param("user_id", ""),
                r.param("comment_id", "")));
    }

    // ------------------------------------------------------------------ seed

    private static void seed(Store store) {
        JsonObject seed = store.object("feed_seed");
        for (String table : TABLES) {
            JsonElement records = seed.get(table);
            if (records == null || !records.isJsonArray()) {
                continue;
            }
            for (JsonElement e : records.getAsJsonArray()) {
                JsonObject record = e.getAsJsonObject().deepCopy();
                if (record.has("content")) {
                    // A seed document's text, served below /filelibrary/ like an uploaded file.
                    store.putFile("/filelibrary/" + Store.s(record, "path"),
                            record.remove("content").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
                if (record.has("minutes_ago")) {
                    record.addProperty("created", MessageRoutes.TIME.format(
                            LocalDateTime.now().minusMinutes(record.remove("minutes_ago").getAsLong())));
                }
                store.insert(table, record);
            }
        }
    }

    // ------------------------------------------------------------------ feed list

    /**
     * The query of FeedLoadHandler: feed_type, group_id, school_id, feed_fav, position_feed_id,
     * user_id, feed_position (all: the newest page; top: posts newer than position_feed_id;
     * bottom: posts older than it), limit, and from FeedByDate start_date and end_date
     * (yyyy-MM-dd, both days included). Newest first.
     */
    static Object feedList(Store store, Request r) {
        String userId = r.param("user_id", "");
        JsonObject user = store.user(userId);
        if (user == null) {
            return Reply.fail("User not found");
        }
        String type = r.param("feed_type", "all");
        String groupId = r.param("group_id", "all");
        boolean favouritesOnly = "yes".equals(r.param("feed_fav", "no"));
        String position = r.param("feed_position", "all");
        int positionId = r.intParam("position_feed_id", 0);
        int limit = Math.max(1, r.intParam("limit", 12));
        String startDate = r.param("start_date", "");
        String endDate = r.param("end_date", "");

        List<JsonObject> feeds = store.all("feeds");
        feeds.sort(Comparator.comparingInt((JsonObject f) -> id(f)).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject feed : feeds) {
            if (data.size() >= limit) {
                break;
            }
            int feedId = id(feed);
            if (("top".equals(position) && feedId <= positionId) || ("bottom".equals(position) && feedId >= positionId)) {
                continue;
            }
            if (!"all".equals(type) && !type.equals(Store.s(feed, "feed_type"))) {
                continue;
            }
            if (!"all".equals(groupId) && !feedGroupIds(store, feedId).contains(groupId)) {
                continue;
            }
            if (favouritesOnly && !has(store, "feed_favorites", feedId, userId)) {
                continue;
            }
            String day = Store.s(feed, "created").length() >= 10 ? Store.s(feed, "created").substring(0, 10) : "";
            if ((!startDate.isEmpty() && day.compareTo(startDate) < 0) || (!endDate.isEmpty() && day.compareTo(endDate) > 0)) {
                continue;
            }
            if (canSee(store, feed, user)) {
                data.add(entry(store, feed, userId));
            }
        }
        return Reply.ok(data);
    }

    private static Object feedDetails(Store store, String path) {
        String[] parts = path.replaceAll("/+$", "").split("/");
        // "", "api", "feed_details", feed id, user id
        if (parts.length < 5) {
            return Reply.fail("Feed not found");
        }
        JsonObject feed = store.byId("feeds", parts[3]);
        JsonObject user = store.user(parts[4]);
        if (feed == null || user == null || !canSee(store, feed, user)) {
            return Reply.fail("Feed not found");
        }
        JsonArray data = new JsonArray();
        data.add(entry(store, feed, parts[4]));
        return Reply.ok(data);
    }

    /**
     * One post as JSONParserV1.parseFeeds and parseFeedAfterPosting read it: "Feed", "User" and
     * the arrays of its kind, with the counts and marks seen by userId.
     */
    static JsonObject entry(Store store, JsonObject feed, String userId) {
        int feedId = id(feed);
        JsonObject out = new JsonObject();
        JsonObject f = new JsonObject();
        f.addProperty("id", String.valueOf(feedId));
        f.addProperty("feed_type", Store.s(feed, "feed_type"));
        f.addProperty("like_count", String.valueOf(store.where("feed_likes", "feed_id", feedId).size()));
        f.addProperty("share_count", String.valueOf(store.where("feed_shares", "feed_id", feedId).size()));
        f.addProperty("comment_count", String.valueOf(store.where("feed_comments", "feed_id", feedId).size()));
        f.addProperty("formatted_time", formattedTime(Store.s(feed, "created")));
        f.addProperty("feed", Store.s(feed, "feed"));
        f.addProperty("has_liked", has(store, "feed_likes", feedId, userId) ? "yes" : "no");
        f.addProperty("is_favorite", has(store, "feed_favorites", feedId, userId) ? "yes" : "no");
        f.addProperty("no_of_groups", String.valueOf(feedGroupIds(store, feedId).size()));
        out.add("Feed", f);
        out.add("User", userRecord(store.user(Store.s(feed, "user_id"))));

        switch (Store.s(feed, "feed_type")) {
            case "event":
                out.add("FeedEvent", records(store, "feed_events", feedId, "event_title", "event_content",
                        "event_start_date", "event_start_time", "event_end_date", "event_end_time", "status"));
                // Only the asking user's own answer: the app reads the first entry as theirs.
                JsonArray answers = new JsonArray();
                for (JsonObject a : store.where("user_feed_events", "feed_id", feedId)) {
                    if (Store.s(a, "user_id").equals(userId)) {
                        JsonObject answer = new JsonObject();
                        answer.addProperty("id", userId);
                        answer.addProperty("feed_event_option_id", Store.s(a, "feed_event_option_id"));
                        answers.add(answer);
                    }
                }
                out.add("UserFeedEvent", answers);
                break;
            case "poll":
                out.add("FeedPollOption", pollOptions(store, feedId, userId));
                break;
            case "link":
                out.add("FeedLink", records(store, "feed_links", feedId, "link_url", "site_des", "site_title",
                        "img_path", "status", "fav_icon_path"));
                break;
            case "video":
                out.add("FeedVideo", records(store, "feed_videos", feedId, "video_url", "video_key", "status"));
                break;
            case "photo":
                out.add("UserPhotolibrary", records(store, "feed_photos", feedId, "photoalbum_id", "path", "status",
                        "height", "width"));
                break;
            case "file":
                // The app drops the whole page on an empty file list, so it is only sent when full.
                JsonArray files = records(store, "feed_files", feedId, "path");
                if (files.size() > 0) {
                    out.add("UserFilelibrary", files);
                }
                break;
            default:
                break;
        }
        return out;
    }

    private static JsonArray pollOptions(Store store, int feedId, String userId) {
        JsonArray options = new JsonArray();
        for (JsonObject o : store.where("feed_poll_options", "feed_id", feedId)) {
            JsonObject option = new JsonObject();
            option.addProperty("id", Store.s(o, "id"));
            option.addProperty("feed_id", String.valueOf(feedId));
            option.addProperty("option", Store.s(o, "option"));
            option.addProperty("status", Store.s(o, "status"));
            List<JsonObject> votes = store.where("user_feed_polls", "feed_poll_option_id", Store.s(o, "id"));
            option.addProperty("users_vote", String.valueOf(votes.size()));
            boolean mine = false;
            JsonArray voters = new JsonArray();
            for (JsonObject v : votes) {
                mine |= Store.s(v, "user_id").equals(userId);
                JsonObject voter = new JsonObject();
                voter.addProperty("feed_poll_option_id", Store.s(o, "id"));
                voter.add("User", userRecord(store.user(Store.s(v, "user_id"))));
                voters.add(voter);
            }
            option.addProperty("is_selected_by_user", mine ? "1" : "0");
            option.add("UserFeedPoll", voters);
            options.add(option);
        }
        return options;
    }

    private static JsonArray records(Store store, String table, int feedId, String... fields) {
        JsonArray out = new JsonArray();
        for (JsonObject record : store.where(table, "feed_id", feedId)) {
            JsonObject o = new JsonObject();
            for (String field : fields) {
                o.addProperty(field, Store.s(record, field));
            }
            out.add(o);
        }
        return out;
    }

    /**
     * "45 secs", "1 min", "3 hrs", "2 days": the app shows it followed by "ago".
     */
    static String formattedTime(String created) {
        LocalDateTime time;
        try {
            time = LocalDateTime.parse(created, MessageRoutes.TIME);
        } catch (RuntimeException e) {
            return "";
        }
        long seconds = Math.max(0, Duration.between(time, LocalDateTime.now()).getSeconds());
        if (seconds < 60) {
            return plural(seconds, "sec");
        }
        if (seconds < 3600) {
            return plural(seconds / 60, "min");
        }
        if (seconds < 86400) {
            return plural(seconds / 3600, "hr");
        }
        return plural(seconds / 86400, "day");
    }

    private static String plural(long n, String unit) {
        return n + " " + unit + (n == 1 ? "" : "s");
    }

    // ------------------------------------------------------------------ posting

    /**
     * json_data as JSONParserV1.postJsonFeed writes it; photos come as the multipart files
     * feed_photo_0.., a document as file0. Answers the stored post as parseFeedAfterPosting reads
     * it. A post whose FeedCheck (device_id and uid) was stored before is not stored again.
     */
    static Object saveFeed(Store store, Request r) throws Exception {
        JsonElement json = r.jsonParam("json_data");
        if (!json.isJsonObject() || !json.getAsJsonObject().has("FeedData")) {
            return Reply.fail("json_data missing");
        }
        JsonObject data = json.getAsJsonObject().getAsJsonObject("FeedData");
        JsonObject feedIn = object(data, "Feed");
        JsonObject check = object(data, "FeedCheck");
        String userId = Store.s(feedIn, "user_id");
        JsonObject user = store.user(userId);
        String type = Store.s(feedIn, "feed_type");
        if (user == null) {
            return Reply.fail("User not found");
        }
        if (!TYPES.contains(type)) {
            return Reply.fail("Unknown feed type");
        }
        String uid = Store.s(check, "uid");
        String deviceId = Store.s(check, "device_id");
        if (!uid.isEmpty()) {
            for (JsonObject old : store.where("feeds", "uid", uid)) {
                if (Store.s(old, "device_id").equals(deviceId) && Store.s(old, "user_id").equals(userId)) {
                    return Reply.ok(entry(store, old, userId));
                }
            }
        }
        Set<String> groups = new LinkedHashSet<>();
        for (JsonElement g : array(data, "FeedGroup")) {
            if (store.byId("groups", g.getAsString()) != null) {
                groups.add(g.getAsString());
            }
        }
        if (groups.isEmpty()) {
            return Reply.fail("Select at least one diary");
        }

        JsonObject feed = new JsonObject();
        feed.addProperty("user_id", Integer.parseInt(userId));
        feed.addProperty("feed_type", type);
        feed.addProperty("feed", Store.s(feedIn, "feed"));
        feed.addProperty("created", MessageRoutes.now());
        feed.addProperty("device_id", deviceId);
        feed.addProperty("uid", uid);
        store.insert("feeds", feed);
        int feedId = id(feed);
        for (String g : groups) {
            store.insert("feed_groups", record(feedId, "group_id", Integer.parseInt(g)));
        }

        switch (type) {
            case "event":
                for (JsonElement e : array(data, "FeedEvent")) {
                    JsonObject event = e.getAsJsonObject().deepCopy();
                    event.addProperty("feed_id", feedId);
                    event.addProperty("status", "active");
                    store.insert("feed_events", event);
                }
                break;
            case "poll":
                for (JsonElement o : array(data, "FeedPollOption")) {
                    JsonObject option = record(feedId, "option", o.getAsString());
                    option.addProperty("status", "active");
                    store.insert("feed_poll_options", option);
                }
                break;
            case "link":
                String url = Store.s(feedIn, "feed_link").isEmpty() ? Store.s(feedIn, "feed") : Store.s(feedIn, "feed_link");
                JsonObject link = record(feedId, "link_url", url);
                link.addProperty("site_title", host(url));
                link.addProperty("site_des", "");
                link.addProperty("img_path", "");
                link.addProperty("fav_icon_path", Store.s(feedIn, "feed_fav_icon"));
                link.addProperty("status", "active");
                store.insert("feed_links", link);
                break;
            case "video":
                String video = Store.s(feedIn, "feed_video_link");
                JsonObject v = record(feedId, "video_url", video);
                v.addProperty("video_key", youTubeKey(video));
                v.addProperty("status", "active");
                store.insert("feed_videos", v);
                break;
            case "photo":
                int i = 0;
                for (Request.Upload upload : r.uploads()) {
                    if (!upload.name.startsWith("feed_photo_")) {
                        continue;
                    }
                    String path = "feed_" + feedId + "_" + (i++) + "_" + safeName(upload.fileName);
                    store.putFile("/photolibrary/" + path, upload.data);
                    for (String size : PHOTO_SIZES) {
                        store.putFile("/photolibrary/" + size + "/" + path, upload.data);
                    }
                    JsonObject photo = record(feedId, "path", path);
                    photo.addProperty("photoalbum_id", "0");
                    photo.addProperty("status", "active");
                    java.awt.image.BufferedImage image = ImageIO.read(new ByteArrayInputStream(upload.data));
                    photo.addProperty("height", image == null ? "0" : String.valueOf(image.getHeight()));
                    photo.addProperty("width", image == null ? "0" : String.valueOf(image.getWidth()));
                    store.insert("feed_photos", photo);
                }
                break;
            case "file":
                for (Request.Upload upload : r.uploads()) {
                    if (!upload.name.startsWith("file")) {
                        continue;
                    }
                    String path = "feed_" + feedId + "_" + safeName(upload.fileName);
                    store.putFile("/filelibrary/" + path, upload.data);
                    store.insert("feed_files", record(feedId, "path", path));
                }
                break;
            default:
                break;
        }

        // Everyone in the post's diaries but the author hears of it.
        Set<String> told = new LinkedHashSet<>();
        for (String g : groups) {
            for (JsonObject m : store.where("group_members", "group_id", g)) {
                String member = Store.s(m, "user_id");
                if (!member.equals(userId) && isActive(m) && told.add(member)) {
                    MessageRoutes.notify(store, member, type, userId, String.valueOf(feedId), Store.s(feedIn, "feed"));
                }
            }
        }
        return Reply.ok(entry(store, feed, userId));
    }

    /** Only the author may change the text. */
    static Object editFeed(Store store, String userId, String feedId, String text) {
        JsonObject feed = store.byId("feeds", feedId);
        if (feed == null) {
            return Reply.fail("Feed not found");
        }
        if (!Store.s(feed, "user_id").equals(userId)) {
            return Reply.fail("Only the author can edit a post");
        }
        if (text.trim().isEmpty()) {
            return Reply.fail("The post is empty");
        }
        feed.addProperty("feed", text);
        return Reply.ok();
    }

    /**
     * Puts a post the user can see into more diaries; group_ids is a Java list text such as
     * "[12, 15]". Diaries it is already in are left as they are.
     */
    static Object shareFeed(Store store, String userId, String feedId, String groupIds) {
        JsonObject feed = store.byId("feeds", feedId);
        JsonObject user = store.user(userId);
        if (feed == null || user == null || !canSee(store, feed, user)) {
            return Reply.fail("Feed not found");
        }
        if (groupIds.replaceAll("[\\[\\]\\s,]", "").isEmpty()) {
            return Reply.fail("Select at least one diary");
        }
        Set<String> current = feedGroupIds(store, id(feed));
        List<String> added = new ArrayList<>();
        for (String g : groupIds.replaceAll("[\\[\\]\\s]", "").split(",")) {
            if (!g.isEmpty() && store.byId("groups", g) != null && !current.contains(g)) {
                store.insert("feed_groups", record(id(feed), "group_id", Integer.parseInt(g)));
                current.add(g);
                added.add(g);
            }
        }
        JsonObject share = record(id(feed), "user_id", Integer.parseInt(userId));
        share.addProperty("group_ids", String.join(",", added));
        store.insert("feed_shares", share);
        return Reply.ok();
    }

    /** The author or the school account removes a post with everything hanging on it. */
    static Object deleteFeed(Store store, String userId, String feedId) {
        JsonObject feed = store.byId("feeds", feedId);
        JsonObject user = store.user(userId);
        if (feed == null || user == null) {
            return Reply.fail("Feed not found");
        }
        if (!Store.s(feed, "user_id").equals(userId) && !"3".equals(Store.s(user, "user_type_id"))) {
            return Reply.fail("Only the author can delete a post");
        }
        for (JsonObject c : store.where("feed_comments", "feed_id", feedId)) {
            store.delete("feed_comment_likes", "comment_id", Store.s(c, "id"));
        }
        for (String table : TABLES) {
            if (!table.equals("feeds") && !table.equals("feed_event_options") && !table.equals("feed_comment_likes")) {
                store.delete(table, "feed_id", feedId);
            }
        }
        store.delete("feeds", "id", feedId);
        return Reply.ok();
    }

    static Object favourite(Store store, String userId, String feedId, String isFavourite) {
        JsonObject feed = store.byId("feeds", feedId);
        if (feed == null || store.user(userId) == null) {
            return Reply.fail("Feed not found");
        }
        boolean on = !"no".equals(isFavourite);
        removeMark(store, "feed_favorites", feedId, userId);
        if (on) {
            store.insert("feed_favorites", record(Integer.parseInt(feedId), "user_id", Integer.parseInt(userId)));
        }
        JsonObject out = new JsonObject();
        out.addProperty("feed_id", feedId);
        out.addProperty("is_favorite", on ? "yes" : "no");
        return Reply.ok(out);
    }

    /** Likes the post, or takes the like back when there is one. */
    static Object like(Store store, String userId, String feedId) {
        JsonObject feed = store.byId("feeds", feedId);
        if (feed == null || store.user(userId) == null) {
            return Reply.fail("Feed not found");
        }
        int id = id(feed);
        boolean liked = has(store, "feed_likes", id, userId);
        if (liked) {
            removeMark(store, "feed_likes", feedId, userId);
        } else {
            store.insert("feed_likes", record(id, "user_id", Integer.parseInt(userId)));
        }
        JsonObject out = new JsonObject();
        out.addProperty("feed_id", feedId);
        out.addProperty("has_like", liked ? "no" : "yes");
        out.addProperty("like_count", String.valueOf(store.where("feed_likes", "feed_id", id).size()));
        return Reply.ok(out);
    }

    /** As JSONParserV1.parseUsers reads them: user_name is the login name, name the full name. */
    static Object likers(Store store, String feedId) {
        JsonArray data = new JsonArray();
        for (JsonObject l : store.where("feed_likes", "feed_id", feedId)) {
            JsonObject u = store.user(Store.s(l, "user_id"));
            if (u != null) {
                JsonObject user = userRecord(u);
                user.addProperty("user_name", Store.s(u, "user_name"));
                JsonObject entry = new JsonObject();
                entry.add("User", user);
                data.add(entry);
            }
        }
        return Reply.ok(data);
    }

    static Object feedGroups(Store store, String feedId) {
        JsonArray data = new JsonArray();
        for (String g : feedGroupIds(store, parseId(feedId))) {
            JsonObject group = store.byId("groups", g);
            if (group != null) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.s(group, "id"));
                o.addProperty("name", Store.s(group, "name"));
                JsonObject entry = new JsonObject();
                entry.add("Group", o);
                data.add(entry);
            }
        }
        return Reply.ok(data);
    }

    // ------------------------------------------------------------------ events and polls

    static Object eventOptions(Store store) {
        JsonArray data = new JsonArray();
        for (JsonObject o : store.all("feed_event_options")) {
            JsonObject option = new JsonObject();
            option.addProperty("id", Store.s(o, "id"));
            option.addProperty("option", Store.s(o, "option"));
            JsonObject entry = new JsonObject();
            entry.add("FeedEventOption", option);
            data.add(entry);
        }
        return Reply.ok(data);
    }

    /** One answer per user: a new answer replaces the old one. The author hears of it. */
    static Object answerEvent(Store store, String userId, String feedId, String optionId) {
        JsonObject feed = store.byId("feeds", feedId);
        if (feed == null || !"event".equals(Store.s(feed, "feed_type")) || store.user(userId) == null) {
            return Reply.fail("Event not found");
        }
        if (store.byId("feed_event_options", optionId) == null) {
            return Reply.fail("Unknown option");
        }
        removeMark(store, "user_feed_events", feedId, userId);
        JsonObject answer = record(id(feed), "user_id", Integer.parseInt(userId));
        answer.addProperty("feed_event_option_id", Integer.parseInt(optionId));
        store.insert("user_feed_events", answer);
        if (!Store.s(feed, "user_id").equals(userId)) {
            MessageRoutes.notify(store, Store.s(feed, "user_id"), "event", userId, feedId,
                    Store.s(store.byId("feed_event_options", optionId), "option"));
        }
        return Reply.ok();
    }

    /** The people whose answer is the first option ("attending"). */
    static Object eventAttendees(Store store, String feedId) {
        List<JsonObject> options = store.all("feed_event_options");
        String attending = options.isEmpty() ? "" : Store.s(options.get(0), "id");
        JsonArray data = new JsonArray();
        for (JsonObject a : store.where("user_feed_events", "feed_id", feedId)) {
            JsonObject u = store.user(Store.s(a, "user_id"));
            if (u != null && Store.s(a, "feed_event_option_id").equals(attending)) {
                JsonObject entry = new JsonObject();
                entry.add("User", userRecord(u));
                data.add(entry);
            }
        }
        return Reply.ok(data);
    }

    /**
     * Gives the user's vote to an option, or takes it back when it was given, as the poll dialog
     * does on the phone. Votes for other options stay.
     */
    static Object vote(Store store, String userId, String feedId, String optionId) {
        JsonObject option = store.byId("feed_poll_options", optionId);
        if (option == null || !Store.s(option, "feed_id").equals(feedId) || store.user(userId) == null) {
            return Reply.fail("Poll option not found");
        }
        boolean had = false;
        for (JsonObject v : store.where("user_feed_polls", "feed_poll_option_id", optionId)) {
            if (Store.s(v, "user_id").equals(userId)) {
                store.table("user_feed_polls").remove(v);
                had = true;
            }
        }
        if (!had) {
            JsonObject v = record(Integer.parseInt(feedId), "feed_poll_option_id", Integer.parseInt(optionId));
            v.addProperty("user_id", Integer.parseInt(userId));
            store.insert("user_feed_polls", v);
        }
        return Reply.ok();
    }

    /** Everyone who voted in the poll, once each. */
    static Object voters(Store store, String feedId) {
        Set<String> seen = new LinkedHashSet<>();
        JsonArray data = new JsonArray();
        for (JsonObject v : store.where("user_feed_polls", "feed_id", feedId)) {
            JsonObject u = store.user(Store.s(v, "user_id"));
            if (u != null && seen.add(Store.s(u, "id"))) {
                JsonObject entry = new JsonObject();
                entry.add("User", userRecord(u));
                data.add(entry);
            }
        }
        return Reply.ok(data);
    }

    // ------------------------------------------------------------------ comments

    static Object comments(Store store, String feedId) {
        List<JsonObject> list = store.where("feed_comments", "feed_id", feedId);
        list.sort(Comparator.comparingInt(FeedRoutes::id));
        JsonArray data = new JsonArray();
        for (JsonObject c : list) {
            JsonObject comment = new JsonObject();
            comment.addProperty("id", Store.s(c, "id"));
            comment.addProperty("feed_id", feedId);
            comment.addProperty("feed_comment", Store.s(c, "feed_comment"));
            comment.addProperty("like_count", String.valueOf(store.where("feed_comment_likes", "comment_id",
                    Store.s(c, "id")).size()));
            comment.addProperty("formatted_time", formattedTime(Store.s(c, "created")));
            JsonObject entry = new JsonObject();
            entry.add("FeedComment", comment);
            entry.add("User", userRecord(store.user(Store.s(c, "user_id"))));
            data.add(entry);
        }
        return Reply.ok(data);
    }

    /** The post's author hears of a comment that is not their own. */
    static Object saveComment(Store store, String userId, String feedId, String text) {
        JsonObject feed = store.byId("feeds", feedId);
        JsonObject user = store.user(userId);
        if (feed == null || user == null || !canSee(store, feed, user)) {
            return Reply.fail("Feed not found");
        }
        if (text.trim().isEmpty()) {
            return Reply.fail("The comment is empty");
        }
        JsonObject comment = record(id(feed), "user_id", Integer.parseInt(userId));
        comment.addProperty("feed_comment", text);
        comment.addProperty("created", MessageRoutes.now());
        store.insert("feed_comments", comment);
        if (!Store.s(feed, "user_id").equals(userId)) {
            MessageRoutes.notify(store, Store.s(feed, "user_id"), "comment", userId, feedId, text);
        }
        JsonObject out = new JsonObject();
        out.addProperty("comment_id", Store.s(comment, "id"));
        return Reply.ok(out);
    }

    static Object deleteComment(Store store, String commentId) {
        if (store.delete("feed_comments", "id", commentId) == 0) {
            return Reply.fail("Comment not found");
        }
        store.delete("feed_comment_likes", "comment_id", commentId);
        return Reply.ok();
    }

    /** A like is counted once per user; liking again changes nothing. */
    static Object likeComment(Store store, String userId, String commentId) {
        if (store.byId("feed_comments", commentId) == null || store.user(userId) == null) {
            return Reply.fail("Comment not found");
        }
        boolean had = false;
        for (JsonObject l : store.where("feed_comment_likes", "comment_id", commentId)) {
            had |= Store.s(l, "user_id").equals(userId);
        }
        if (!had) {
            JsonObject l = new JsonObject();
            l.addProperty("comment_id", Integer.parseInt(commentId));
            l.addProperty("user_id", Integer.parseInt(userId));
            store.insert("feed_comment_likes", l);
        }
        JsonObject out = new JsonObject();
        out.addProperty("comment_id", commentId);
        out.addProperty("like_count", String.valueOf(store.where("feed_comment_likes", "comment_id", commentId).size()));
        return Reply.ok(out);
    }

    // ------------------------------------------------------------------ helpers

    /** The school account, the author, and the active members of the post's diaries. */
    static boolean canSee(Store store, JsonObject feed, JsonObject user) {
        String userId = Store.s(user, "id");
        if ("3".equals(Store.s(user, "user_type_id")) || Store.s(feed, "user_id").equals(userId)) {
            return true;
        }
        Set<String> groups = feedGroupIds(store, id(feed));
        for (JsonObject m : store.where("group_members", "user_id", userId)) {
            if (isActive(m) && groups.contains(Store.s(m, "group_id"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isActive(JsonObject member) {
        String status = Store.s(member, "status");
        return status.isEmpty() || "active".equals(status);
    }

    private static Set<String> feedGroupIds(Store store, int feedId) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject g : store.where("feed_groups", "feed_id", feedId)) {
            ids.add(Store.s(g, "group_id"));
        }
        return ids;
    }

    private static boolean has(Store store, String table, int feedId, String userId) {
        for (JsonObject o : store.where(table, "feed_id", feedId)) {
            if (Store.s(o, "user_id").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private static void removeMark(Store store, String table, String feedId, String userId) {
        for (JsonObject o : store.where(table, "feed_id", feedId)) {
            if (Store.s(o, "user_id").equals(userId)) {
                store.table(table).remove(o);
            }
        }
    }

    private static JsonObject userRecord(JsonObject u) {
        JsonObject user = new JsonObject();
        user.addProperty("id", Store.s(u, "id"));
        user.addProperty("user_type_id", Store.s(u, "user_type_id"));
        user.addProperty("profile_photo", Store.s(u, "profile_photo"));
        user.addProperty("name", Store.s(u, "name"));
        user.addProperty("designation", Store.s(u, "designation"));
        return user;
    }

    private static JsonObject record(int feedId, String field, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("feed_id", feedId);
        if (value instanceof Number) {
            o.addProperty(field, (Number) value);
        } else {
            o.addProperty(field, String.valueOf(value));
        }
        return o;
    }

    private static JsonObject object(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray array(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static int id(JsonObject o) {
        return parseId(Store.s(o, "id"));
    }

    private static int parseId(String id) {
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String host(String url) {
        try {
            String withScheme = url.matches("(?i)^[a-z]+://.*") ? url : "http://" + url;
            String host = new URI(withScheme.trim()).getHost();
            return host == null ? url : host.replaceFirst("^www\\.", "");
        } catch (Exception e) {
            return url;
        }
    }

    /** "dQw4w9WgXcQ" from youtube.com/watch?v=…, youtu.be/… or youtube.com/embed/… links. */
    static String youTubeKey(String url) {
        Matcher m = Pattern.compile("(?:v=|youtu\\.be/|/embed/)([A-Za-z0-9_-]{6,})").matcher(url == null ? "" : url);
        return m.find() ? m.group(1) : "";
    }

    private static String safeName(String name) {
        String n = name == null || name.isEmpty() ? "upload" : name;
        return n.replaceAll("[^A-Za-z0-9._-]", "_").toLowerCase(Locale.ROOT);
    }
}
