package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;

/**
 * Log in, profiles, forgotten passwords, the update check, device registration, the user directory
 * and the bus-tracking log in.
 */
final class AccountRoutes {

    private static final String FLAGS = "is_add is_edit is_delete is_view is_phone is_composemail";

    private AccountRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();

        server.route("/api/login", r -> login(store, r.param("user_name"), r.param("password")));
        server.route("/homes/app_login", r -> login(store, r.param("user_name"), r.param("password")));
        Handler profile = r -> {
            JsonObject user = store.user(r.param("user_id", ""));
            if (user == null) {
                return Reply.fail("User not found");
            }
            JsonObject data = new JsonObject();
            data.add("Userinfo", profile(store, user).get("Userinfo"));
            return Reply.ok(data);
        };
        server.route("/api/app_get_user_profile", profile);
        server.route("/profiles/app_get_user_profile", profile);
        server.route("/api/updateUserProfileRequired", r -> promotion(store, r));
        server.route("/mobiles/app_forget_password", r -> forgotPassword(store, r));
        server.route("/api/UpdateAppRequired", r -> updateRequired(store));

        server.route("/homes/register_device", r -> registerDevice(store, r.params()));
        server.route("/homes/app_logout", r -> unregisterDevice(store, r.params()));
        server.route("/api/registerDeviceInfo", r -> deviceInfo(store, r, true));
        server.route("/api/unregisterDeviceInfo", r -> deviceInfo(store, r, false));
        server.route("/api/UploadDeviceInformation", r -> deviceInfo(store, r, true));

        server.route("/messages/app_get_friends", r -> friends(store, r.param("user_id", "")));

        server.route("/api/Clients/TrakkerzLogin", r -> trakkerzLogin(store, r));
        server.route("/api/Persons/CreateMinifiedPersonProfile", r -> createPerson(store, r));
    }

    /** {"message":"1","data":<profile>} for the right password, a failure otherwise. */
    static JsonObject login(Store store, String userName, String password) {
        JsonObject user = store.userByName(userName);
        if (user == null || password == null || !Store.s(user, "password").equals(password)) {
            return Reply.fail("Incorrect user name or password");
        }
        return Reply.ok(profile(store, user));
    }

    /** The "data" of the login answer (JSONParserV1.parseUserProfileInfo) for a user record. */
    static JsonObject profile(Store store, JsonObject user) {
        JsonObject school = store.object("school");
        String type = Store.s(user, "user_type_id");
        JsonObject data = new JsonObject();
        data.addProperty("Advanced Attendance", school.has("advanced_attendance")
                && school.get("advanced_attendance").getAsBoolean());
        data.add("Privilege", privileges(store, type));

        JsonObject info = new JsonObject();
        JsonObject country = store.byId("countries", Store.s(user, "country_id"));
        if (country != null) {
            info.add("Country", pick(country, "id", "name"));
        }
        JsonObject state = store.byId("states", Store.s(user, "state_id"));
        if (state != null) {
            info.add("State", pick(state, "id", "name"));
        }
        JsonObject u = pick(user, "id", "user_type_id", "profile_photo", "user_name", "name", "password", "gender",
                "dob", "address", "city", "pin_code", "mobile_no", "email", "country_id", "state_id",
                "in_school_since", "designation", "account_holder");
        u.addProperty("current_academic_year_id", Store.s(school, "current_academic_year_id"));
        u.addProperty("school_id", Store.s(school, "id"));
        u.addProperty("school_name", Store.s(school, "name"));
        if (type.equals("3")) {
            copy(user, u, "about_me", "website");
        } else if (type.equals("5")) {
            copy(user, u, "height", "weight", "blood_group", "teeth", "oral_hygiene", "vision", "specific_ailment",
                    "mother_name");
            JsonObject parent = store.user(Store.s(user, "parent_id"));
            info.add("ParentChildDetail", parentChild(user, parent));
            JsonObject classSection = new JsonObject();
            JsonObject cs = classSection(store, Store.s(user, "class_section_id"));
            if (cs != null) {
                classSection.add("ClassSection", cs);
            }
            info.add("UserClassSection", classSection);
        } else if (type.equals("6")) {
            JsonObject child = null;
            for (JsonObject c : store.where("users", "parent_id", Store.s(user, "id"))) {
                child = c;
                break;
            }
            if (child != null) {
                JsonObject cs = classSection(store, Store.s(child, "class_section_id"));
                JsonObject c = new JsonObject();
                c.addProperty("id", Store.s(child, "id"));
                c.addProperty("name", Store.s(child, "name"));
                c.addProperty("class", cs == null ? "" : Store.s(cs.getAsJsonObject("Class"), "name"));
                c.addProperty("section", cs == null ? "" : Store.s(cs.getAsJsonObject("Section"), "name"));
                u.add("child", c);
                info.add("ParentChildDetail", parentChild(child, user));
            } else {
                info.add("ParentChildDetail", new JsonObject());
            }
        }
        info.add("User", u);

        JsonArray groups = new JsonArray();
        for (JsonObject member : store.where("group_members", "user_id", Store.s(user, "id"))) {
            JsonObject group = store.byId("groups", Store.s(member, "group_id"));
            if (group != null) {
                JsonObject g = pick(group, "id", "name", "description");
                g.addProperty("user_id", group.get("user_id").getAsInt());
                JsonObject entry = new JsonObject();
                entry.add("Group", g);
                groups.add(entry);
            }
        }
        info.add("GroupMember", groups);
        data.add("Userinfo", info);
        return data;
    }

    /** The Privilege list of a user type: data.json's flags "YYNYNN" are add, edit, delete, view, phone, mail. */
    private static JsonArray privileges(Store store, String userType) {
        JsonArray list = new JsonArray();
        JsonObject byType = store.object("privileges");
        if (!byType.has(userType)) {
            return list;
        }
        String[] names = FLAGS.split(" ");
        for (Map.Entry<String, JsonElement> e : byType.getAsJsonObject(userType).entrySet()) {
            String flags = e.getValue().getAsString();
            JsonObject role = new JsonObject();
            role.addProperty("feature_id", e.getKey());
            for (int i = 0; i < names.length; i++) {
                role.addProperty(names[i], i < flags.length() && flags.charAt(i) == 'Y' ? "Y" : "N");
            }
            JsonObject feature = new JsonObject();
            JsonObject f = store.byId("features", e.getKey());
            feature.addProperty("id", e.getKey());
            feature.addProperty("features", f == null ? "" : Store.s(f, "name"));
            JsonObject entry = new JsonObject();
            entry.add("Role", role);
            entry.add("Feature", feature);
            list.add(entry);
        }
        return list;
    }

    private static JsonObject parentChild(JsonObject student, JsonObject parent) {
        JsonObject detail = new JsonObject();
        detail.addProperty("student_id", Store.s(student, "id"));
        detail.add("User", pick(student, "id", "name"));
        if (parent != null) {
            detail.addProperty("parent_id", Store.s(parent, "id"));
            detail.add("Parent", pick(parent, "id", "name", "mobile_no"));
        }
        return detail;
    }

    /** {"id","class_id","section_id","Class":{id,name},"Section":{id,name}} of a class section, or null. */
    static JsonObject classSection(Store store, String classSectionId) {
        JsonObject cs = store.byId("class_sections", classSectionId);
        if (cs == null) {
            return null;
        }
        JsonObject out = pick(cs, "id", "class_id", "section_id");
        JsonObject cls = store.byId("classes", Store.s(cs, "class_id"));
        JsonObject section = store.byId("sections", Store.s(cs, "section_id"));
        out.add("Class", cls == null ? new JsonObject() : pick(cls, "id", "name"));
        out.add("Section", section == null ? new JsonObject() : pick(section, "id", "name"));
        return out;
    }

    /**
     * A profile made for another academic year than the school's current one is out of date: the
     * answer carries the new login profile. Otherwise nothing is to be done.
     */
    private static JsonObject promotion(Store store, Request r) {
        JsonObject user = store.user(r.param("userId", ""));
        JsonObject out = new JsonObject();
        if (user == null) {
            out.addProperty("isOK", false);
            out.addProperty("message", "User not found");
            return out;
        }
        JsonObject school = store.object("school");
        String current = Store.s(school, "current_academic_year_id");
        if (current.equals(r.param("academicYearId", ""))) {
            out.addProperty("isOK", true);
            out.addProperty("message", "Profile is up to date");
            return out;
        }
        JsonObject year = store.byId("academic_years", current);
        out.addProperty("isOK", false);
        out.addProperty("message", "Your profile has been updated for the academic year "
                + (year == null ? current : Store.s(year, "name")) + ".");
        out.add("responseObject", Reply.ok(profile(store, user)));
        return out;
    }

    /** A matching user name and e-mail gets a new password, sent by e-mail (logged by the server). */
    private static JsonObject forgotPassword(Store store, Request r) {
        JsonObject user = store.userByName(r.param("user_name"));
        String email = r.param("email", "").trim();
        if (user == null || email.isEmpty() || !Store.s(user, "email").equalsIgnoreCase(email)) {
            return Reply.fail("User name and e-mail address do not match");
        }
        String alphabet = "abcdefghjkmnpqrstuvwxyz23456789";
        SecureRandom random = new SecureRandom();
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        user.addProperty("password", password.toString());
        JsonObject mail = new JsonObject();
        mail.addProperty("to", Store.s(user, "email"));
        mail.addProperty("subject", "Your new password");
        mail.addProperty("body", "Your new password is " + password);
        store.insert("mails", mail);
        System.out.println("[stub] mail to " + Store.s(user, "email") + ": new password for "
                + Store.s(user, "user_name") + " is " + password);
        return Reply.ok("A new password has been sent to your e-mail address.");
    }

    /** isOk true (with the message to show) only when data.json's app.update_required says so. */
    private static JsonObject updateRequired(Store store) {
        JsonObject app = store.object("app");
        boolean required = app.has("update_required") && app.get("update_required").getAsBoolean();
        JsonObject out = Reply.envelope(required, required ? Store.s(app, "update_message") : "No update required", null);
        out.addProperty("responseString", required ? Store.s(app, "update_message") : "");
        return out;
    }

    private static JsonObject registerDevice(Store store, Map<String, String> p) {
        String deviceId = p.getOrDefault("device_id", "");
        String userId = p.getOrDefault("user_id", "");
        if (deviceId.isEmpty() || userId.isEmpty()) {
            return Reply.fail("device_id and user_id are required");
        }
        JsonObject device = device(store, deviceId, userId);
        device.addProperty("gcm_id", p.getOrDefault("gcm_id", ""));
        device.addProperty("device_type", p.getOrDefault("device_type", "android"));
        device.addProperty("user_type_id", p.getOrDefault("user_type_id", ""));
        device.addProperty("school_id", p.getOrDefault("school_id", ""));
        device.addProperty("registered", true);
        return Reply.ok("Device registered");
    }

    private static JsonObject unregisterDevice(Store store, Map<String, String> p) {
        for (JsonObject d : store.where("devices", "device_id", p.getOrDefault("device_id", ""))) {
            if (Store.s(d, "user_id").equals(p.getOrDefault("user_id", ""))) {
                d.addProperty("registered", false);
                return Reply.ok("Device unregistered");
            }
        }
        return Reply.fail("Device not registered");
    }

    /** The Retrofit device calls: one field jsonData holding {deviceId, userId, ...}. */
    private static JsonObject deviceInfo(Store store, Request r, boolean register) {
        JsonObject json = jsonData(r.param("jsonData"));
        String deviceId = Store.s(json, "deviceId");
        String userId = Store.s(json, "userId");
        if (deviceId.isEmpty() || userId.isEmpty()) {
            return Reply.notOk("deviceId and userId are required");
        }
        JsonObject device = device(store, deviceId, userId);
        String[][] fields = {{"gcmId", "gcm_id"}, {"deviceType", "device_type"}, {"userTypeId", "user_type_id"},
                {"schoolId", "school_id"}, {"osVersion", "os_version"}, {"model", "model"},
                {"appVersion", "app_version"}};
        for (String[] f : fields) {
            if (json.has(f[0])) {
                device.addProperty(f[1], Store.s(json, f[0]));
            }
        }
        device.addProperty("registered", register);
        return Reply.envelope(true, register ? "Device information saved" : "Device information removed", null);
    }

    /**
     * jsonData arrives as JSON, or (ApiCalls.getPostDataString) as "jsonData=<url-encoded JSON>"
     * inside the form field.
     */
    private static JsonObject jsonData(String value) {
        String v = value == null ? "" : value.trim();
        for (int i = 0; i < 2 && !v.startsWith("{"); i++) {
            if (v.startsWith("jsonData=")) {
                v = v.substring("jsonData=".length());
            }
            try {
                v = URLDecoder.decode(v, StandardCharsets.UTF_8.name()).trim();
            } catch (Exception e) {
                break;
            }
        }
        try {
            return com.google.gson.JsonParser.parseString(v).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static JsonObject device(Store store, String deviceId, String userId) {
        for (JsonObject d : store.where("devices", "device_id", deviceId)) {
            if (Store.s(d, "user_id").equals(userId)) {
                return d;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("device_id", deviceId);
        d.addProperty("user_id", userId);
        return store.insert("devices", d);
    }

    /**
     * The people the user shares a diary with (a school admin: everybody of the school), the user
     * left out.
     */
    private static Object friends(Store store, String userId) {
        JsonObject me = store.user(userId);
        if (me == null) {
            return Reply.fail("User not found");
        }
        java.util.Set<String> groups = new java.util.HashSet<>();
        for (JsonObject m : store.where("group_members", "user_id", userId)) {
            groups.add(Store.s(m, "group_id"));
        }
        boolean admin = Store.s(me, "user_type_id").equals("3");
        JsonArray list = new JsonArray();
        for (JsonObject u : store.all("users")) {
            String id = Store.s(u, "id");
            if (id.equals(userId)) {
                continue;
            }
            boolean shares = admin;
            for (JsonObject m : store.where("group_members", "user_id", id)) {
                shares |= groups.contains(Store.s(m, "group_id"));
            }
            if (shares) {
                list.add(userEntry(store, u));
            }
        }
        return Reply.ok(list);
    }

    /**
     * A user of the directory: {"User":{id,name,user_type_id,profile_photo,designation},
     * "Class":{name},"Section":{name},"Parent":{name},"Child":{name}} (a student's class, section
     * and parent; a parent's children).
     */
    static JsonObject userEntry(Store store, JsonObject user) {
        JsonObject entry = new JsonObject();
        entry.add("User", pick(user, "id", "name", "user_type_id", "profile_photo", "designation"));
        String className = "";
        String sectionName = "";
        String parentName = "";
        StringBuilder children = new StringBuilder();
        String type = Store.s(user, "user_type_id");
        if (type.equals("5")) {
            JsonObject cs = classSection(store, Store.s(user, "class_section_id"));
            className = cs == null ? "" : Store.s(cs.getAsJsonObject("Class"), "name");
            sectionName = cs == null ? "" : Store.s(cs.getAsJsonObject("Section"), "name");
            JsonObject parent = store.user(Store.s(user, "parent_id"));
            parentName = parent == null ? "" : Store.s(parent, "name");
        } else if (type.equals("6")) {
            for (JsonObject c : store.where("users", "parent_id", Store.s(user, "id"))) {
                children.append(children.length() == 0 ? "" : ", ").append(Store.s(c, "name"));
            }
        }
        entry.add("Class", named(className));
        entry.add("Section", named(sectionName));
        entry.add("Parent", named(parentName));
        entry.add("Child", named(children.toString()));
        return entry;
    }

    private static JsonObject named(String name) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        return o;
    }

    /** The bus-tracking institution of a school, made on its first log in. */
    private static JsonObject trakkerzLogin(Store store, Request r) {
        String schoolId = r.param("SchoolId", "");
        String client = r.param("ClientName", "");
        if (schoolId.isEmpty() || client.isEmpty()) {
            return Reply.notOk("ClientName and SchoolId are required");
        }
        JsonObject institution = null;
        for (JsonObject i : store.where("bus_institutions", "school_id", schoolId)) {
            if (Store.s(i, "client_name").equalsIgnoreCase(client)) {
                institution = i;
            }
        }
        if (institution == null) {
            institution = new JsonObject();
            int id = store.nextId("bus_institutions");
            JsonObject sameClient = store.first("bus_institutions", "client_name", client);
            institution.addProperty("id", id);
            institution.addProperty("client_id", sameClient == null ? id : sameClient.get("client_id").getAsInt());
            institution.addProperty("client_name", client);
            institution.addProperty("school_id", schoolId);
            institution.addProperty("name", r.param("InstitutionName", ""));
            institution.addProperty("parent_code", "P" + schoolId + "-" + (1000 + id));
            institution.addProperty("driver_code", "D" + schoolId + "-" + (1000 + id));
            store.insert("bus_institutions", institution);
        }
        JsonObject out = new JsonObject();
        out.addProperty("ClientId", institution.get("client_id").getAsInt());
        out.addProperty("InstitutionId", institution.get("id").getAsInt());
        out.addProperty("ParentCode", Store.s(institution, "parent_code"));
        out.addProperty("DriverCode", Store.s(institution, "driver_code"));
        return Reply.isOk(out);
    }

    /** The bus-tracking person of a school user: made on first use, updated afterwards. */
    private static JsonObject createPerson(Store store, Request r) {
        String userName = r.param("Username", "");
        String institutionId = r.param("InstitutionId", "");
        String type = r.param("PersonType", "");
        if (userName.isEmpty() || store.byId("bus_institutions", institutionId) == null) {
            return Reply.notOk("Unknown institution or user name");
        }
        if (!type.equals("Admin") && !type.equals("Parent") && !type.equals("Driver")) {
            return Reply.notOk("Unknown person type " + type);
        }
        JsonObject person = null;
        for (JsonObject p : store.where("bus_persons", "user_name", userName)) {
            if (Store.s(p, "institution_id").equals(institutionId)) {
                person = p;
            }
        }
        if (person == null) {
            person = new JsonObject();
            person.addProperty("institution_id", Integer.parseInt(institutionId));
            person.addProperty("user_name", userName);
            store.insert("bus_persons", person);
        }
        person.addProperty("person_type", type);
        person.addProperty("password", r.param("Password", ""));
        person.addProperty("first_name", r.param("FirstName", ""));
        person.addProperty("last_name", r.param("LastName", ""));
        person.addProperty("fcm_token", r.param("FCMToken", ""));
        person.addProperty("mobile", r.param("ActualMobileNumber", ""));
        person.addProperty("source", r.param("Source", ""));

        JsonArray groups = new JsonArray();
        for (JsonObject m : store.where("bus_route_members", "person_id", Store.s(person, "id"))) {
            JsonObject route = store.byId("bus_routes", Store.s(m, "route_id"));
            if (route != null) {
                boolean open = false;
                for (JsonObject trip : store.where("bus_trips", "route_id", Store.s(route, "id"))) {
                    open |= Store.s(trip, "ended").equals("0");
                }
                JsonObject g = new JsonObject();
                g.addProperty("GroupId", Store.s(route, "id"));
                g.addProperty("GroupName", Store.s(route, "route_name"));
                g.addProperty("InstitutionId", Store.s(route, "institution_id"));
                g.addProperty("PersonType", Store.s(m, "person_type"));
                g.addProperty("RouteId", Store.s(route, "id"));
                g.addProperty("TripStatus", open);
                groups.add(g);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("Id", Store.s(person, "id"));
        out.addProperty("PersonType", type);
        out.add("ParentGroupList", groups);
        return Reply.isOk(out);
    }

    /** A new object with those fields of the record (absent ones left out). */
    static JsonObject pick(JsonObject from, String... fields) {
        JsonObject out = new JsonObject();
        copy(from, out, fields);
        return out;
    }

    private static void copy(JsonObject from, JsonObject to, String... fields) {
        for (String f : fields) {
            if (from.has(f)) {
                to.add(f, from.get(f).deepCopy());
            }
        }
    }
}
