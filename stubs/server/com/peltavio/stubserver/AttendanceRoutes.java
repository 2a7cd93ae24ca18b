/*
 * Stub server routes of the attendance area: the class, section and subject lists of the filters,
 * day attendance (/api/take_attendance) and period attendance (/ext/takeAttendance), absent
 * reasons, the attendance reports, the daily sheet (categories, questions, entries, reports,
 * parent notification) and the time tables.
 */
package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Seed tables (stubs/data.json): absent_reasons {id, absent_reason}; attendance_settings
 * {default_checkin_time}; daily_categories {id, name}; daily_questions {id, category_id, question,
 * question_type ("radio": one answer, "checkbox": several), options [{id, option}]};
 * timetables {id, class_section_id}; timetable_details {id, timetable_id, day} (one row per school
 * day); timetable_periods {id, timetable_detail_id, period_no, class_section_subject_id, teacher_id}.
 * <p>
 * Tables the requests fill:
 * <ul>
 * <li>user_attendance: {id, user_id, class_id, class_section_id, class_section_subject_id,
 * period_id, attendance_date, present_status, checkin, reason (an absent reason id), credits,
 * teacher_id}. Day attendance has period_id "" and class_section_subject_id "", with the status
 * word "present", "late" or "absent"; period attendance has a period id and "P", "L", "A" or "U"
 * (not taken), for the class section subject or "-1" when the school takes periods without
 * subjects.</li>
 * <li>daily_routines: {id, teacher_id, user_id (the student), category_id, question_id,
 * option_ids [the chosen option ids], activity_date, activity_time}: one answered question of a
 * student's daily sheet.</li>
 * </ul>
 * The school days of a time table are Monday to Saturday, with one row per period of the current
 * academic year; a class section's time table is made (empty) the first time it is asked for.
 */
final class AttendanceRoutes {

    private static final List<String> DAYS = Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
            "Saturday");
    private static final List<String> DAY_STATUSES = Arrays.asList("present", "late", "absent");

    private AttendanceRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();

        // the filters' lists
        server.route("/mobiles/app_get_classes", r -> classes(store, r.param("user_id", "")));
        server.route("/mobiles/app_get_classes_for_timetable", r -> classes(store, r.param("user_id", "")));
        server.route("/mobiles/app_get_sections", r -> sections(store, r.param("class_id", ""), null));
        server.route("/mobiles/app_get_sections_for_timetable",
                r -> sections(store, r.param("class_id", ""), r.param("user_id", "")));
        server.route("/mobiles/app_subject_list", r -> subjects(store, r.param("user_id", ""),
                r.param("user_type_id", ""), r.param("class_section_id", "")));

        // taking attendance
        server.route("/mobiles/app_get_student_list", r -> dayStudents(store, r.param("class_id", ""),
                r.param("section_id", ""), r.param("select_date", "")));
        server.route("/ext/getStudentAttendanceList", r -> periodStudents(store, r.jsonParam("json")));
        server.route("/ext/AttendanceUploadCheck", r -> hasAttendance(store, r.jsonParam("jsonData")));
        server.route("/api/take_attendance", r -> takeAttendance(store, r.jsonParam("json_data")));
        server.route("/ext/takeAttendance", r -> takeAttendance(store, r.jsonParam("json_data")));
        // Run by the app after each upload; this server keeps no statistics to rebuild.
        server.route("/api/ExecuteIllusionAttendance", r -> Reply.isOk(null));
        server.route("/mobiles/app_get_absent_reason", r -> absentReasons(store));
        server.route("/api/parent_change_reason", r -> changeReason(store, r.param("user_id", ""),
                r.param("user_attendance_id", ""), r.param("reason", "")));

        // reports
        server.route("/mobiles/app_get_child_attendance", r -> childAttendance(store, r.param("user_id", ""),
                r.param("start_date", ""), r.param("end_date", "")));
        server.route("/mobiles/app_student_list_attendance_report", r -> classReport(store, r, false));
        server.route("/abin/getStudentListAttendanceReport", r -> classReport(store, r, true));
        server.route("/mobiles/app_get_attendance_report", r -> studentReport(store, r, false));
        server.route("/abin/getAttendancePercentageReport", r -> studentReport(store, r, true));

        // daily sheet
        server.route("/mobiles/app_get_present_student_list", r -> presentOnDay(store, r.param("class_id", ""),
                r.param("section_id", ""), r.param("select_date", "")));
        server.route("/mobiles/app_get_present_student_list_range", r -> presentInRange(store,
                r.param("class_id", ""), r.param("section_id", ""), r.param("start_date", ""), r.param("end_date", "")));
        server.route("/mobiles/app_get_daily_category", r -> categories(store, r.param("user_id", "")));
        server.route("/mobiles/app_get_question", r -> questions(store, r.param("category_id", "")));
        server.route("/mobiles/app_add_routine", r -> addRoutine(store, r));
        server.route("/mobiles/app_edit_routine", r -> editRoutine(store, r));
        server.route("/mobiles/app_delete_student_routine", r -> deleteRoutine(store,
                r.param("daily_routine_student_id", ""), r.param("user_id", "")));
        server.route("/mobiles/app_new_daily_routine_list_by_date", r -> entriesOfDay(store,
                r.param("user_id", ""), r.param("datepicker", "")));
        server.route("/mobiles/app_daily_routine_list_by_date_range", r -> routineReport(store,
                List.of(r.param("user_id", "")), r.param("start_date", ""), r.param("end_date", ""), ""));
        server.route("/mobiles/app_daily_routine_list_for_parent", r -> parentRoutine(store,
                r.param("user_id", ""), r.param("datepicker", "")));
        server.route("/mobiles/app_daily_sheet_report", r -> routineReport(store,
                List.of(r.param("user_id", "")), "", "", r.param("category_id", "")));
        server.route("/mobiles/app_send_daily_notification", r -> notifyParents(store, r.param("user_id", ""),
                r.jsonParam("student_ids")));

        // time tables
        server.route("/mobiles/app_get_timetable", r -> classTimeTable(store, r.param("class_id", ""),
                r.param("class_section_id", ""), r.param("school_id", "")));
        server.route("/mobiles/app_student_timetable", r -> studentTimeTable(store, r.param("user_id", "")));
        server.route("/mobiles/app_parent_timetable", r -> studentTimeTable(store, r.param("parent_id", "")));
        server.route("/mobiles/app_show_subjects", r -> timeTableSubjects(store, r.param("class_section_id", ""),
                r.param("user_id", "")));
        server.route("/mobiles/app_select_subject_for_teacher", r -> timeTableSubjects(store,
                r.param("class_section_id", ""), null));
        server.route("/mobiles/app_save_subject", r -> saveTimeTableSubject(store, r));
    }

    // ------------------------------------------------------------------ school structure

    private static String currentYear(Store store) {
        return Store.s(store.object("school"), "current_academic_year_id");
    }

    private static boolean isStaff(JsonObject user) {
        String type = Store.s(user, "user_type_id");
        return type.equals("3") || type.equals("4") || type.equals("7");
    }

    /** The class sections of the current year the user works with: all for admin and staff, a teacher's own. */
    private static List<JsonObject> classSectionsOf(Store store, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        if (user == null || !isStaff(user)) {
            return out;
        }
        String id = Store.s(user, "id");
        boolean teacher = Store.s(user, "user_type_id").equals("4");
        for (JsonObject cs : store.where("class_sections", "academic_year_id", currentYear(store))) {
            if (!teacher || teaches(store, id, Store.s(cs, "id"))) {
                out.add(cs);
            }
        }
        return out;
    }

    /** Class teacher of the class section, or teacher of one of its subjects. */
    private static boolean teaches(Store store, String teacherId, String classSectionId) {
        JsonObject cs = store.byId("class_sections", classSectionId);
        if (cs != null && Store.s(cs, "class_teacher_id").equals(teacherId)) {
            return true;
        }
        for (JsonObject css : store.where("class_section_subjects", "class_section_id", classSectionId)) {
            if (Store.s(css, "teacher_id").equals(teacherId)) {
                return true;
            }
        }
        return false;
    }

    /** The current year's class section of a class and section, or null. */
    private static JsonObject classSection(Store store, String classId, String sectionId) {
        for (JsonObject cs : store.where("class_sections", "class_id", classId)) {
            if (Store.s(cs, "section_id").equals(sectionId)
                    && Store.s(cs, "academic_year_id").equals(currentYear(store))) {
                return cs;
            }
        }
        return null;
    }

    /** The students of a class section, by roll number. */
    private static List<JsonObject> studentsOf(Store store, String classSectionId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : store.where("users", "class_section_id", classSectionId)) {
            if (Store.s(u, "user_type_id").equals("5")) {
                out.add(u);
            }
        }
        out.sort(Comparator.comparingInt(u -> number(Store.s(u, "roll_no"))));
        return out;
    }

    /** A student's own record, or a parent's children (by id); nobody for anyone else. */
    private static List<JsonObject> childrenOf(Store store, String userId) {
        JsonObject user = store.user(userId);
        List<JsonObject> out = new ArrayList<>();
        if (user == null) {
            return out;
        }
        String type = Store.s(user, "user_type_id");
        if (type.equals("5")) {
            out.add(user);
        } else if (type.equals("6")) {
            for (JsonObject child : store.where("users", "parent_id", userId)) {
                if (Store.s(child, "user_type_id").equals("5")) {
                    out.add(child);
                }
            }
            out.sort(Comparator.comparingInt(u -> number(Store.s(u, "id"))));
        }
        return out;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    private static double decimal(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "16" for 16.0, "15.5" for 15.5. */
    private static String count(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** A yyyy-MM-dd date within from..to (either bound "" for open). */
    private static boolean inRange(String date, String from, String to) {
        return !date.isEmpty() && (from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0);
    }

    private static JsonObject user(JsonObject u) {
        return AccountRoutes.pick(u, "id", "name", "profile_photo");
    }

    /** {"User":{id,name,profile_photo},"UserClassSection":{roll_no,class_id,section_id,class_section_id}}. */
    private static JsonObject studentRecord(Store store, JsonObject student) {
        JsonObject record = new JsonObject();
        record.add("User", user(student));
        JsonObject ucs = new JsonObject();
        ucs.addProperty("roll_no", Store.s(student, "roll_no"));
        JsonObject cs = store.byId("class_sections", Store.s(student, "class_section_id"));
        ucs.addProperty("class_id", Store.s(cs, "class_id"));
        ucs.addProperty("section_id", Store.s(cs, "section_id"));
        ucs.addProperty("class_section_id", Store.s(student, "class_section_id"));
        record.add("UserClassSection", ucs);
        return record;
    }

    // ------------------------------------------------------------------ the filters' lists

    /** {"Class":{id,name,school_id}} of the user's class sections, each class once. */
    private static Object classes(Store store, String userId) {
        JsonObject user = store.user(userId);
        if (user == null || !isStaff(user)) {
            return Reply.fail("No classes for this user");
        }
        Set<String> seen = new LinkedHashSet<>();
        JsonArray list = new JsonArray();
        for (JsonObject cs : classSectionsOf(store, user)) {
            JsonObject cls = store.byId("classes", Store.s(cs, "class_id"));
            if (cls != null && seen.add(Store.s(cls, "id"))) {
                JsonObject c = AccountRoutes.pick(cls, "id", "name");
                c.addProperty("school_id", Store.s(store.object("school"), "id"));
                JsonObject entry = new JsonObject();
                entry.add("Class", c);
                list.add(entry);
            }
        }
        return Reply.ok(list);
    }

    /** {"Section":{id,name,class_section_id}} of a class this year; for a user, only the sections they work with. */
    private static Object sections(Store store, String classId, String userId) {
        List<JsonObject> sections;
        if (userId == null) {
            sections = store.where("class_sections", "academic_year_id", currentYear(store));
        } else {
            sections = classSectionsOf(store, store.user(userId));
        }
        JsonArray list = new JsonArray();
        for (JsonObject cs : sections) {
            JsonObject section = store.byId("sections", Store.s(cs, "section_id"));
            if (Store.s(cs, "class_id").equals(classId) && section != null) {
                JsonObject s = AccountRoutes.pick(section, "id", "name");
                s.addProperty("class_section_id", Store.s(cs, "id"));
                JsonObject entry = new JsonObject();
                entry.add("Section", s);
                list.add(entry);
            }
        }
        return Reply.ok(list);
    }

    /**
     * {"Subject":{id (the class section subject id), name}}: of the class section for staff, of
     * their own class section for a student, of their children's for a parent.
     */
    private static Object subjects(Store store, String userId, String userType, String classSectionId) {
        JsonObject user = store.user(userId);
        if (user == null || !Store.s(user, "user_type_id").equals(userType)) {
            return Reply.fail("User not found");
        }
        Set<String> sections = new LinkedHashSet<>();
        if (isStaff(user)) {
            sections.add(classSectionId);
        } else {
            for (JsonObject child : childrenOf(store, userId)) {
                sections.add(Store.s(child, "class_section_id"));
            }
        }
        JsonArray list = new JsonArray();
        for (String cs : sections) {
            for (JsonObject css : store.where("class_section_subjects", "class_section_id", cs)) {
                JsonObject subject = store.byId("subjects", Store.s(css, "subject_id"));
                JsonObject s = new JsonObject();
                s.addProperty("id", Store.s(css, "id"));
                s.addProperty("name", Store.s(subject, "name"));
                JsonObject entry = new JsonObject();
                entry.add("Subject", s);
                list.add(entry);
            }
        }
        return Reply.ok(list);
    }

    // ------------------------------------------------------------------ taking attendance

    private static String reasonText(Store store, String reasonId) {
        return reasonId.isEmpty() ? "" : Store.s(store.byId("absent_reasons", reasonId), "absent_reason");
    }

    /** A student's day attendance of a date, or null. */
    private static JsonObject dayRecord(Store store, String userId, String date) {
        for (JsonObject a : store.where("user_attendance", "user_id", userId)) {
            if (Store.s(a, "period_id").isEmpty() && Store.s(a, "attendance_date").equals(date)) {
                return a;
            }
        }
        return null;
    }

    /** The class section's students with their day attendance of the date (none yet: no UserAttendance). */
    private static Object dayStudents(Store store, String classId, String sectionId, String date) {
        JsonObject cs = classSection(store, classId, sectionId);
        if (cs == null || date.isEmpty()) {
            return Reply.fail("Class section not found");
        }
        JsonArray list = new JsonArray();
        for (JsonObject student : studentsOf(store, Store.s(cs, "id"))) {
            JsonObject record = studentRecord(store, student);
            JsonObject a = dayRecord(store, Store.s(student, "id"), date);
            if (a != null) {
                record.add("UserAttendance", AccountRoutes.pick(a, "id", "attendance_date", "present_status", "checkin",
                        "reason"));
                JsonObject reason = new JsonObject();
                reason.addProperty("absent_reason", reasonText(store, Store.s(a, "reason")));
                record.add("Attendance", reason);
            }
            JsonObject school = new JsonObject();
            school.addProperty("default_checkin_time", Store.s(store.object("attendance_settings"), "default_checkin_time"));
            record.add("School", school);
            list.add(record);
        }
        return Reply.ok(list);
    }

    /** The key of period attendance: the class section subject, or "-1" for periods without subjects. */
    private static JsonObject periodRecord(Store store, String userId, String subjectKey, String date, String periodId) {
        for (JsonObject a : store.where("user_attendance", "user_id", userId)) {
            if (Store.s(a, "period_id").equals(periodId) && Store.s(a, "attendance_date").equals(date)
                    && Store.s(a, "class_section_subject_id").equals(subjectKey)) {
                return a;
            }
        }
        return null;
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (!x.isJsonNull()) {
                    out.add(x.getAsString());
                }
            }
        }
        return out;
    }

    /**
     * The students of the requested class section subjects with their statuses for the requested
     * periods and date: one record per student and subject with advanced attendance, one per
     * student (subject "-1") for periods without subjects.
     */
    private static Object periodStudents(Store store, JsonElement json) {
        if (!json.isJsonObject()) {
            return Reply.fail("No request");
        }
        JsonObject req = json.getAsJsonObject();
        boolean advanced = req.has("isAdvanced") && req.get("isAdvanced").getAsBoolean();
        String date = Store.s(req, "date");
        List<String> periods = strings(req.get("periods"));
        // subject key -> class section subject record of it
        Map<String, JsonObject> keys = new LinkedHashMap<>();
        for (String cssId : strings(req.get("class_section_subject_id"))) {
            JsonObject css = store.byId("class_section_subjects", cssId);
            if (css == null) {
                continue;
            }
            keys.putIfAbsent(advanced ? cssId : "-1:" + Store.s(css, "class_section_id"), css);
        }
        JsonObject settings = store.object("attendance_settings");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonObject> e : keys.entrySet()) {
            String subjectKey = advanced ? e.getKey() : "-1";
            JsonObject cs = AccountRoutes.classSection(store, Store.s(e.getValue(), "class_section_id"));
            for (JsonObject student : studentsOf(store, Store.s(e.getValue(), "class_section_id"))) {
                String userId = Store.s(student, "id");
                JsonArray status = new JsonArray();
                boolean taken = false;
                for (String p : periods) {
                    JsonObject a = periodRecord(store, userId, subjectKey, date, p);
                    taken |= a != null;
                    status.add(a == null ? "U" : Store.s(a, "present_status"));
                }
                JsonObject o = new JsonObject();
                o.addProperty("user_id", userId);
                o.addProperty("name", Store.s(student, "name"));
                o.addProperty("profile_photo", Store.s(student, "profile_photo"));
                o.addProperty("class_id", Store.s(cs, "class_id"));
                o.addProperty("class_section_id", Store.s(cs, "id"));
                o.addProperty("class_section_name", Store.s(cs.getAsJsonObject("Class"), "name") + " "
                        + Store.s(cs.getAsJsonObject("Section"), "name"));
                o.addProperty("class_section_subject_id", subjectKey);
                o.addProperty("default_checkin_time", Store.s(settings, "default_checkin_time"));
                o.add("present_status", taken ? status : new JsonArray());
                o.add("attendance_register", register(store, userId, subjectKey, date));
                list.add(o);
            }
        }
        return Reply.ok(list);
    }

    /** The student's last 7 period statuses of the subject before the date, newest first. */
    private static JsonArray register(Store store, String userId, String subjectKey, String date) {
        List<JsonObject> earlier = new ArrayList<>();
        for (JsonObject a : store.where("user_attendance", "user_id", userId)) {
            if (!Store.s(a, "period_id").isEmpty() && Store.s(a, "class_section_subject_id").equals(subjectKey)
                    && Store.s(a, "attendance_date").compareTo(date) < 0 && !Store.s(a, "present_status").equals("U")) {
                earlier.add(a);
            }
        }
        earlier.sort(Comparator.comparing((JsonObject a) -> Store.s(a, "attendance_date"))
                .thenComparingInt(a -> number(Store.s(a, "period_id"))).reversed());
        JsonArray out = new JsonArray();
        for (int i = 0; i < earlier.size() && i < 7; i++) {
            out.add(Store.s(earlier.get(i), "present_status"));
        }
        return out;
    }

    /** has_attendance: whether any of the (classSectionSubjectId, periodId, attendanceDate) slots was taken. */
    private static Object hasAttendance(Store store, JsonElement json) {
        if (!json.isJsonArray()) {
            return Reply.fail("No request");
        }
        boolean found = false;
        for (JsonElement e : json.getAsJsonArray()) {
            JsonObject slot = e.getAsJsonObject();
            String subjectKey = Store.s(slot, "classSectionSubjectId");
            String period = Store.s(slot, "periodId");
            String date = Store.s(slot, "attendanceDate");
            for (JsonObject a : store.where("user_attendance", "period_id", period)) {
                if (Store.s(a, "attendance_date").equals(date) && Store.s(a, "class_section_subject_id").equals(subjectKey)) {
                    found = true;
                    break;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("has_attendance", found);
        return Reply.ok(data);
    }

    /**
     * Stores the UserAttendance entries: a status word makes or replaces the student's day
     * attendance, a status array one period record per entry of "periods". Entries without a known
     * student, date or status are left out; the parent hears of a new or changed day status.
     */
    private static Object takeAttendance(Store store, JsonElement json) {
        if (!json.isJsonObject() || store.user(Store.s(json.getAsJsonObject(), "teacher_id")) == null
                || !isStaff(store.user(Store.s(json.getAsJsonObject(), "teacher_id")))) {
            return Reply.fail("Attendance not saved");
        }
        JsonObject req = json.getAsJsonObject();
        String teacherId = Store.s(req, "teacher_id");
        int saved = 0;
        JsonArray entries = req.has("UserAttendance") && req.get("UserAttendance").isJsonArray()
                ? req.getAsJsonArray("UserAttendance") : new JsonArray();
        for (JsonElement e : entries) {
            JsonObject in = e.getAsJsonObject();
            JsonObject student = store.user(Store.s(in, "user_id"));
            String date = Store.s(in, "attendance_date");
            if (student == null || !Store.s(student, "user_type_id").equals("5") || date.isEmpty()) {
                continue;
            }
            JsonElement status = in.get("present_status");
            if (status != null && status.isJsonArray()) {
                List<String> statuses = strings(status);
                List<String> periods = strings(in.get("periods"));
                for (int i = 0; i < statuses.size() && i < periods.size(); i++) {
                    JsonObject a = periodRecord(store, Store.s(student, "id"), Store.s(in, "class_section_subject_id"),
                            date, periods.get(i));
                    if (a == null) {
                        a = store.insert("user_attendance", new JsonObject());
                    }
                    fill(a, in, teacherId);
                    a.addProperty("period_id", periods.get(i));
                    a.addProperty("class_section_subject_id", Store.s(in, "class_section_subject_id"));
                    a.addProperty("present_status", statuses.get(i).toUpperCase());
                    saved++;
                }
            } else if (status != null && DAY_STATUSES.contains(status.getAsString())) {
                JsonObject a = dayRecord(store, Store.s(student, "id"), date);
                String before = a == null ? "" : Store.s(a, "present_status") + "/" + Store.s(a, "reason");
                if (a == null) {
                    a = store.insert("user_attendance", new JsonObject());
                }
                fill(a, in, teacherId);
                a.addProperty("period_id", "");
                a.addProperty("class_section_subject_id", "");
                a.addProperty("present_status", status.getAsString());
                if (!before.equals(status.getAsString() + "/" + Store.s(a, "reason"))) {
                    tellParent(store, student, a, teacherId);
                }
                saved++;
            }
        }
        return saved > 0 ? Reply.ok() : Reply.fail("No attendance to save");
    }

    private static void fill(JsonObject a, JsonObject in, String teacherId) {
        a.addProperty("user_id", Store.s(in, "user_id"));
        a.addProperty("class_id", Store.s(in, "class_id"));
        a.addProperty("class_section_id", Store.s(in, "class_section_id"));
        a.addProperty("attendance_date", Store.s(in, "attendance_date"));
        a.addProperty("checkin", Store.s(in, "checkin"));
        a.addProperty("reason", Store.s(in, "reason"));
        a.addProperty("credits", Store.s(in, "credits").isEmpty() ? "1" : Store.s(in, "credits"));
        a.addProperty("teacher_id", teacherId);
    }

    /** The "student_present" / "student_late" / "student_absent" notification of a day status. */
    private static void tellParent(Store store, JsonObject student, JsonObject a, String teacherId) {
        String parentId = Store.s(student, "parent_id");
        if (store.user(parentId) == null) {
            return;
        }
        JsonObject n = MessageRoutes.notify(store, parentId, "student_" + Store.s(a, "present_status"), teacherId, "",
                Store.s(student, "name") + " is " + Store.s(a, "present_status"));
        n.addProperty("child_name", Store.s(student, "name"));
        n.addProperty("school_name", Store.s(store.object("school"), "name"));
        n.addProperty("attendance_id", Store.s(a, "id"));
        n.addProperty("attendance_date", Store.s(a, "attendance_date"));
        n.addProperty("absent_reason", reasonText(store, Store.s(a, "reason")));
    }

    /** A bare array [{"Attendance":{id,absent_reason}}]. */
    private static Object absentReasons(Store store) {
        JsonArray list = new JsonArray();
        for (JsonObject reason : store.all("absent_reasons")) {
            JsonObject entry = new JsonObject();
            entry.add("Attendance", AccountRoutes.pick(reason, "id", "absent_reason"));
            list.add(entry);
        }
        return list;
    }

    /** A parent (or the student) gives the reason of an absence. */
    private static Object changeReason(Store store, String userId, String attendanceId, String reasonId) {
        JsonObject a = store.byId("user_attendance", attendanceId);
        boolean own = false;
        for (JsonObject child : childrenOf(store, userId)) {
            own |= a != null && Store.s(a, "user_id").equals(Store.s(child, "id"));
        }
        if (!own || store.byId("absent_reasons", reasonId) == null) {
            return Reply.fail("Reason not changed");
        }
        a.addProperty("reason", reasonId);
        // The parent's absence notification shows the reason now given.
        for (JsonObject n : store.where("notifications", "attendance_id", attendanceId)) {
            n.addProperty("absent_reason", reasonText(store, reasonId));
        }
        return Reply.ok();
    }

    // ------------------------------------------------------------------ reports

    private static List<JsonObject> dayRecords(Store store, String userId, String from, String to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : store.where("user_attendance", "user_id", userId)) {
            if (Store.s(a, "period_id").isEmpty() && inRange(Store.s(a, "attendance_date"), from, to)) {
                out.add(a);
            }
        }
        return out;
    }

    /** The day attendance of a student (or a parent's children) in the range, newest first. */
    private static Object childAttendance(Store store, String userId, String from, String to) {
        List<JsonObject> children = childrenOf(store, userId);
        if (children.isEmpty()) {
            return Reply.fail("No student for this user");
        }
        List<JsonObject[]> rows = new ArrayList<>();
        for (JsonObject child : children) {
            for (JsonObject a : dayRecords(store, Store.s(child, "id"), from, to)) {
                rows.add(new JsonObject[]{child, a});
            }
        }
        rows.sort(Comparator.comparing((JsonObject[] x) -> Store.s(x[1], "attendance_date")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject[] row : rows) {
            JsonObject record = new JsonObject();
            record.add("User", user(row[0]));
            record.add("UserAttendance", AccountRoutes.pick(row[1], "id", "user_id", "attendance_date", "present_status",
                    "checkin", "reason"));
            JsonObject reason = new JsonObject();
            reason.addProperty("absent_reason", reasonText(store, Store.s(row[1], "reason")));
            record.add("Attendance", reason);
            list.add(record);
        }
        return Reply.ok(list);
    }

    /** present, late, absent and the slots of the range: days, or credits of periods for advanced attendance. */
    private static double[] counts(Store store, JsonObject student, String subjectId, String from, String to,
                                   boolean advanced) {
        String userId = Store.s(student, "id");
        String csId = Store.s(student, "class_section_id");
        double present = 0;
        double late = 0;
        double absent = 0;
        // the slots on which the class section's attendance was taken: dates, or subject/date/period
        Map<String, Double> slots = new LinkedHashMap<>();
        for (JsonObject a : store.where("user_attendance", "class_section_id", csId)) {
            String date = Store.s(a, "attendance_date");
            boolean period = !Store.s(a, "period_id").isEmpty();
            if (!inRange(date, from, to) || period != advanced
                    || (advanced && !subjectId.isEmpty() && !Store.s(a, "class_section_subject_id").equals(subjectId))) {
                continue;
            }
            double weight = advanced ? decimal(Store.s(a, "credits")) : 1;
            slots.put(advanced ? Store.s(a, "class_section_subject_id") + "/" + date + "/" + Store.s(a, "period_id") : date,
                    weight);
            if (Store.s(a, "user_id").equals(userId)) {
                String status = Store.s(a, "present_status").toLowerCase();
                if (status.equals("present") || status.equals("p")) {
                    present += weight;
                } else if (status.equals("late") || status.equals("l")) {
                    late += weight;
                } else if (status.equals("absent") || status.equals("a")) {
                    absent += weight;
                }
            }
        }
        double total = 0;
        for (double w : slots.values()) {
            total += w;
        }
        return new double[]{present, late, absent, total};
    }

    /** The students of a class section with their counts in the range. */
    private static Object classReport(Store store, Request r, boolean advanced) {
        JsonObject cs = store.byId("class_sections", r.param("class_section_id", ""));
        if (cs == null || !Store.s(cs, "class_id").equals(r.param("class_id", ""))) {
            return Reply.fail("Class section not found");
        }
        String subjectId = r.param("class_section_subject_id", "");
        JsonArray list = new JsonArray();
        for (JsonObject student : studentsOf(store, Store.s(cs, "id"))) {
            double[] c = counts(store, student, subjectId, r.param("start_date", ""), r.param("end_date", ""), advanced);
            if (advanced) {
                JsonObject o = user(student);
                o.remove("id");
                o.addProperty("user_id", Store.s(student, "id"));
                o.addProperty("roll_no", Store.s(student, "roll_no"));
                o.addProperty("present_days", count(c[0]));
                o.addProperty("late_days", count(c[1]));
                o.addProperty("absent_days", count(c[2]));
                list.add(o);
            } else {
                JsonObject record = studentRecord(store, student);
                JsonObject ua = new JsonObject();
                ua.addProperty("present_days", count(c[0]));
                ua.addProperty("late_days", count(c[1]));
                ua.addProperty("absent_days", count(c[2]));
                record.add("UserAttendance", ua);
                list.add(record);
            }
        }
        return Reply.ok(list);
    }

    /**
     * One student's counts in the range: user_id is the student (or a parent, whose first child is
     * meant). The unassigned slots are those taken for the class without this student.
     */
    private static Object studentReport(Store store, Request r, boolean advanced) {
        List<JsonObject> children = childrenOf(store, r.param("user_id", ""));
        if (children.isEmpty()) {
            return Reply.fail("Student not found");
        }
        double[] c = counts(store, children.get(0), r.param("class_section_subject_id", ""), r.param("start_date", ""),
                r.param("end_date", ""), advanced);
        JsonObject o = new JsonObject();
        o.addProperty("total_days", count(c[3]));
        o.addProperty("present_days", count(c[0]));
        o.addProperty("late_days", count(c[1]));
        o.addProperty("absent_days", count(c[2]));
        o.addProperty("unassigned_days", count(Math.max(0, c[3] - c[0] - c[1] - c[2])));
        if (advanced) {
            return Reply.ok(o);
        }
        JsonObject data = new JsonObject();
        data.add("UserAttendance", o);
        return Reply.ok(data);
    }

    // ------------------------------------------------------------------ daily sheet

    private static JsonObject studentOnly(Store store, JsonObject student) {
        JsonObject record = new JsonObject();
        record.add("User", user(student));
        JsonObject ucs = new JsonObject();
        ucs.addProperty("roll_no", Store.s(student, "roll_no"));
        record.add("UserClassSection", ucs);
        return record;
    }

    /** The class section's students not marked absent on the day. */
    private static Object presentOnDay(Store store, String classId, String sectionId, String date) {
        JsonObject cs = classSection(store, classId, sectionId);
        if (cs == null || date.isEmpty()) {
            return Reply.fail("Class section not found");
        }
        JsonArray list = new JsonArray();
        for (JsonObject student : studentsOf(store, Store.s(cs, "id"))) {
            JsonObject a = dayRecord(store, Store.s(student, "id"), date);
            if (a == null || !Store.s(a, "present_status").equals("absent")) {
                list.add(studentOnly(store, student));
            }
        }
        return Reply.ok(list);
    }

    /** The class section's students present (or late) at least once in the range, or with a daily sheet entry in it. */
    private static Object presentInRange(Store store, String classId, String sectionId, String from, String to) {
        JsonObject cs = classSection(store, classId, sectionId);
        if (cs == null) {
            return Reply.fail("Class section not found");
        }
        JsonArray list = new JsonArray();
        for (JsonObject student : studentsOf(store, Store.s(cs, "id"))) {
            String userId = Store.s(student, "id");
            boolean present = false;
            for (JsonObject a : dayRecords(store, userId, from, to)) {
                present |= !Store.s(a, "present_status").equals("absent");
            }
            for (JsonObject d : store.where("daily_routines", "user_id", userId)) {
                present |= inRange(Store.s(d, "activity_date"), from, to);
            }
            if (present) {
                list.add(studentOnly(store, student));
            }
        }
        return Reply.ok(list);
    }

    private static Object categories(Store store, String userId) {
        if (store.user(userId) == null) {
            return Reply.fail("User not found");
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : store.all("daily_categories")) {
            JsonObject entry = new JsonObject();
            entry.add("Category", AccountRoutes.pick(c, "id", "name"));
            list.add(entry);
        }
        return Reply.ok(list);
    }

    /** {"Question":{id,question,question_type},"QuestionOption":[{id,option}]} of each question of the category. */
    private static Object questions(Store store, String categoryId) {
        if (store.byId("daily_categories", categoryId) == null) {
            return Reply.fail("Category not found");
        }
        JsonArray list = new JsonArray();
        for (JsonObject q : store.where("daily_questions", "category_id", categoryId)) {
            JsonObject entry = new JsonObject();
            entry.add("Question", AccountRoutes.pick(q, "id", "question", "question_type"));
            entry.add("QuestionOption", q.getAsJsonArray("options").deepCopy());
            list.add(entry);
        }
        return Reply.ok(list);
    }

    /** The items of a list the app sends as its toString, e.g. "[4, 6]". */
    private static List<String> listParam(String value) {
        List<String> out = new ArrayList<>();
        for (String s : value.replace("[", "").replace("]", "").split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /**
     * The chosen option ids if they all belong to the question, at most one for a "radio"
     * question; null otherwise.
     */
    private static JsonArray validOptions(JsonObject question, List<String> optionIds) {
        if (question == null) {
            return null;
        }
        Set<String> known = new LinkedHashSet<>();
        for (JsonElement o : question.getAsJsonArray("options")) {
            known.add(Store.s(o.getAsJsonObject(), "id"));
        }
        if (optionIds.isEmpty() || !known.containsAll(optionIds)
                || (Store.s(question, "question_type").equals("radio") && optionIds.size() > 1)) {
            return null;
        }
        JsonArray out = new JsonArray();
        for (String id : new LinkedHashSet<>(optionIds)) {
            out.add(id);
        }
        return out;
    }

    /**
     * app_add_routine: user_id "[4, 6]" the students, question_ids "[1-2, 1-3]" the chosen options
     * as questionID-optionID, category_id, datepicker, time. One entry per student and question.
     */
    private static Object addRoutine(Store store, Request r) {
        JsonObject teacher = store.user(r.param("teacher_id", ""));
        String categoryId = r.param("category_id", "");
        String date = r.param("datepicker", "");
        List<String> students = listParam(r.param("user_id", ""));
        Map<String, List<String>> answers = new LinkedHashMap<>();
        for (String pair : listParam(r.param("question_ids", ""))) {
            int dash = pair.indexOf('-');
            if (dash > 0) {
                answers.computeIfAbsent(pair.substring(0, dash), k -> new ArrayList<>()).add(pair.substring(dash + 1));
            }
        }
        if (teacher == null || !isStaff(teacher) || date.isEmpty() || students.isEmpty() || answers.isEmpty()) {
            return Reply.fail("Daily sheet not saved");
        }
        Map<String, JsonArray> checked = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : answers.entrySet()) {
            JsonObject question = store.byId("daily_questions", e.getKey());
            JsonArray options = question == null || !Store.s(question, "category_id").equals(categoryId)
                    ? null : validOptions(question, e.getValue());
            if (options == null) {
                return Reply.fail("Unknown question or answer");
            }
            checked.put(e.getKey(), options);
        }
        for (String studentId : students) {
            JsonObject student = store.user(studentId);
            if (student == null || !Store.s(student, "user_type_id").equals("5")) {
                return Reply.fail("Student not found");
            }
        }
        for (String studentId : students) {
            for (Map.Entry<String, JsonArray> e : checked.entrySet()) {
                JsonObject d = new JsonObject();
                d.addProperty("teacher_id", Store.s(teacher, "id"));
                d.addProperty("user_id", studentId);
                d.addProperty("category_id", categoryId);
                d.addProperty("question_id", e.getKey());
                d.add("option_ids", e.getValue().deepCopy());
                d.addProperty("activity_date", date);
                d.addProperty("activity_time", r.param("time", ""));
                store.insert("daily_routines", d);
            }
        }
        return Reply.ok();
    }

    /** app_edit_routine: new answers (options "[9, 10]"), day and time of one entry, by staff. */
    private static Object editRoutine(Store store, Request r) {
        JsonObject d = store.byId("daily_routines", r.param("daily_routine_student_id", ""));
        String type = r.param("user_type_id", "");
        if (d == null || !(type.equals("3") || type.equals("4") || type.equals("7"))
                || !Store.s(d, "question_id").equals(r.param("question_id", ""))
                || r.param("datepicker", "").isEmpty()) {
            return Reply.fail("Daily sheet not updated");
        }
        JsonArray options = validOptions(store.byId("daily_questions", Store.s(d, "question_id")),
                listParam(r.param("options", "")));
        if (options == null) {
            return Reply.fail("Unknown answer");
        }
        d.add("option_ids", options);
        d.addProperty("activity_date", r.param("datepicker", ""));
        d.addProperty("activity_time", r.param("time", ""));
        return Reply.ok();
    }

    private static Object deleteRoutine(Store store, String entryId, String userId) {
        JsonObject user = store.user(userId);
        if (user == null || !isStaff(user) || store.delete("daily_routines", "id", entryId) == 0) {
            return Reply.fail("Entry not found");
        }
        return Reply.ok();
    }

    /** The entries of students in a date range and/or a category, oldest first. */
    private static List<JsonObject> entries(Store store, List<String> students, String from, String to,
                                            String categoryId) {
        List<JsonObject> out = new ArrayList<>();
        for (String studentId : students) {
            for (JsonObject d : store.where("daily_routines", "user_id", studentId)) {
                if (inRange(Store.s(d, "activity_date"), from, to)
                        && (categoryId.isEmpty() || Store.s(d, "category_id").equals(categoryId))) {
                    out.add(d);
                }
            }
        }
        out.sort(Comparator.comparing((JsonObject d) -> Store.s(d, "activity_date"))
                .thenComparing(d -> Store.s(d, "activity_time")));
        return out;
    }

    private static boolean isChosen(JsonObject entry, String optionId) {
        for (JsonElement id : entry.getAsJsonArray("option_ids")) {
            if (id.getAsString().equals(optionId)) {
                return true;
            }
        }
        return false;
    }

    /** app_new_daily_routine_list_by_date: one student's entries of a day, every option with its checked flag. */
    private static Object entriesOfDay(Store store, String userId, String date) {
        JsonObject student = store.user(userId);
        if (student == null || date.isEmpty()) {
            return Reply.fail("Student not found");
        }
        JsonArray list = new JsonArray();
        for (JsonObject d : entries(store, List.of(userId), date, date, "")) {
            JsonObject question = store.byId("daily_questions", Store.s(d, "question_id"));
            if (question == null) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.add("DailyRoutine", AccountRoutes.pick(d, "id", "user_id", "activity_date", "activity_time", "category_id"));
            entry.add("Category", AccountRoutes.pick(store.byId("daily_categories", Store.s(d, "category_id")), "id", "name"));
            entry.add("Question", AccountRoutes.pick(question, "id", "question", "question_type"));
            JsonArray options = new JsonArray();
            for (JsonElement o : question.getAsJsonArray("options")) {
                JsonObject option = o.getAsJsonObject().deepCopy();
                option.addProperty("checked", isChosen(d, Store.s(option, "id")));
                options.add(option);
            }
            entry.add("QuestionOption", options);
            list.add(entry);
        }
        return Reply.ok(list);
    }

    /**
     * The report shape, newest first: {"Question":{id,question},"DailyRoutine":{activity_date,
     * activity_time},"QuestionOption":[the answers]}.
     */
    private static Object routineReport(Store store, List<String> students, String from, String to, String categoryId) {
        for (String studentId : students) {
            if (store.user(studentId) == null) {
                return Reply.fail("Student not found");
            }
        }
        List<JsonObject> newestFirst = entries(store, students, from, to, categoryId);
        Collections.reverse(newestFirst);
        JsonArray list = new JsonArray();
        for (JsonObject d : newestFirst) {
            JsonObject question = store.byId("daily_questions", Store.s(d, "question_id"));
            if (question == null) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.add("Question", AccountRoutes.pick(question, "id", "question"));
            entry.add("DailyRoutine", AccountRoutes.pick(d, "activity_date", "activity_time"));
            JsonArray answers = new JsonArray();
            for (JsonElement o : question.getAsJsonArray("options")) {
                if (isChosen(d, Store.s(o.getAsJsonObject(), "id"))) {
                    answers.add(o.deepCopy());
                }
            }
            entry.add("QuestionOption", answers);
            list.add(entry);
        }
        return Reply.ok(list);
    }

    /** A parent's children's entries of one day. */
    private static Object parentRoutine(Store store, String parentId, String date) {
        JsonObject parent = store.user(parentId);
        if (parent == null || !Store.s(parent, "user_type_id").equals("6") || date.isEmpty()) {
            return Reply.fail("Parent not found");
        }
        List<String> children = new ArrayList<>();
        for (JsonObject child : childrenOf(store, parentId)) {
            children.add(Store.s(child, "id"));
        }
        return routineReport(store, children, date, date, "");
    }

    /** Tells each listed student's parent about the student's latest daily sheet entry. */
    private static Object notifyParents(Store store, String teacherId, JsonElement studentIds) {
        JsonObject teacher = store.user(teacherId);
        if (teacher == null || !isStaff(teacher)) {
            return Reply.fail("Not allowed");
        }
        int told = 0;
        for (String studentId : strings(studentIds)) {
            JsonObject student = store.user(studentId);
            List<JsonObject> mine = entries(store, List.of(studentId), "", "", "");
            String parentId = Store.s(student, "parent_id");
            if (student == null || mine.isEmpty() || store.user(parentId) == null) {
                continue;
            }
            JsonObject latest = mine.get(mine.size() - 1);
            JsonObject n = MessageRoutes.notify(store, parentId, "daily_routine", teacherId, "",
                    "Daily sheet of " + Store.s(student, "name"));
            n.addProperty("child_name", Store.s(student, "name"));
            n.addProperty("school_name", Store.s(store.object("school"), "name"));
            n.addProperty("activity_date", Store.s(latest, "activity_date"));
            n.addProperty("activity_time", Store.s(latest, "activity_time"));
            told++;
        }
        return told > 0 ? Reply.ok() : Reply.fail("No daily sheet to tell about");
    }

    // ------------------------------------------------------------------ time tables

    /** The class section's time table, made with one empty row per school day when there is none. */
    private static JsonObject timeTableOf(Store store, String classSectionId) {
        JsonObject tt = store.first("timetables", "class_section_id", classSectionId);
        if (tt == null) {
            JsonObject t = new JsonObject();
            t.addProperty("class_section_id", number(classSectionId));
            tt = store.insert("timetables", t);
            for (String day : DAYS) {
                JsonObject detail = new JsonObject();
                detail.addProperty("timetable_id", tt.get("id").getAsInt());
                detail.addProperty("day", day);
                store.insert("timetable_details", detail);
            }
        }
        return tt;
    }

    private static int periodCount(Store store) {
        return store.where("periods", "academic_year_id", currentYear(store)).size();
    }

    /** Every period of every school day, with its subject and teacher (empty for a free period). */
    private static Object timeTable(Store store, String classSectionId) {
        JsonObject tt = timeTableOf(store, classSectionId);
        List<JsonObject> details = store.where("timetable_details", "timetable_id", Store.s(tt, "id"));
        details.sort(Comparator.comparingInt(d -> DAYS.indexOf(Store.s(d, "day"))));
        JsonArray list = new JsonArray();
        for (JsonObject detail : details) {
            for (int p = 1; p <= periodCount(store); p++) {
                JsonObject cell = cell(store, Store.s(detail, "id"), String.valueOf(p));
                JsonObject d = new JsonObject();
                d.addProperty("id", Store.s(detail, "id"));
                d.addProperty("timetable_id", Store.s(tt, "id"));
                d.addProperty("class_section_id", classSectionId);
                d.addProperty("day", Store.s(detail, "day"));
                d.addProperty("period_no", String.valueOf(p));
                d.addProperty("class_section_subject_id", Store.s(cell, "class_section_subject_id"));
                d.addProperty("teacher_id", Store.s(cell, "teacher_id"));
                JsonObject css = store.byId("class_section_subjects", Store.s(cell, "class_section_subject_id"));
                JsonObject subject = new JsonObject();
                subject.addProperty("name", css == null ? "" : Store.s(store.byId("subjects", Store.s(css, "subject_id")), "name"));
                JsonObject teacher = new JsonObject();
                teacher.addProperty("name", Store.s(store.user(Store.s(cell, "teacher_id")), "name"));
                JsonObject entry = new JsonObject();
                entry.add("TimetableDetail", d);
                entry.add("Subject", subject);
                entry.add("Teacher", teacher);
                list.add(entry);
            }
        }
        return Reply.ok(list);
    }

    private static JsonObject cell(Store store, String detailId, String periodNo) {
        for (JsonObject c : store.where("timetable_periods", "timetable_detail_id", detailId)) {
            if (Store.s(c, "period_no").equals(periodNo)) {
                return c;
            }
        }
        return null;
    }

    private static Object classTimeTable(Store store, String classId, String classSectionId, String schoolId) {
        JsonObject cs = store.byId("class_sections", classSectionId);
        if (cs == null || !Store.s(cs, "class_id").equals(classId)
                || !Store.s(store.object("school"), "id").equals(schoolId)) {
            return Reply.fail("Class section not found");
        }
        return timeTable(store, classSectionId);
    }

    /** The time table of a student's class section; for a parent, of the first child's. */
    private static Object studentTimeTable(Store store, String userId) {
        List<JsonObject> children = childrenOf(store, userId);
        if (children.isEmpty()) {
            return Reply.fail("No student for this user");
        }
        return timeTable(store, Store.s(children.get(0), "class_section_id"));
    }

    /**
     * {"ClassSectionSubject":{id},"Subject":{name},"Teacher":{id,name}} of the class section's
     * subjects: all of them, or those the teacher teaches.
     */
    private static Object timeTableSubjects(Store store, String classSectionId, String teacherId) {
        if (store.byId("class_sections", classSectionId) == null) {
            return Reply.fail("Class section not found");
        }
        JsonArray list = new JsonArray();
        for (JsonObject css : store.where("class_section_subjects", "class_section_id", classSectionId)) {
            if (teacherId != null && !Store.s(css, "teacher_id").equals(teacherId)) {
                continue;
            }
            JsonObject entry = new JsonObject();
            JsonObject id = new JsonObject();
            id.addProperty("id", Store.s(css, "id"));
            entry.add("ClassSectionSubject", id);
            JsonObject subject = new JsonObject();
            subject.addProperty("name", Store.s(store.byId("subjects", Store.s(css, "subject_id")), "name"));
            entry.add("Subject", subject);
            JsonObject teacher = store.user(Store.s(css, "teacher_id"));
            entry.add("Teacher", teacher == null ? new JsonObject() : AccountRoutes.pick(teacher, "id", "name"));
            list.add(entry);
        }
        return Reply.ok(list);
    }

    /**
     * Puts a class section subject into one period of one day. The admin (type 3) sends
     * class_section_subject_id and teacher_id, a teacher user_class_section_subject_id, which must
     * be a subject they teach.
     */
    private static Object saveTimeTableSubject(Store store, Request r) {
        JsonObject user = store.user(r.param("user_id", ""));
        String type = r.param("user_type_id", "");
        JsonObject detail = store.byId("timetable_details", r.param("timetable_detail_id", ""));
        JsonObject tt = store.byId("timetables", r.param("timetable_id", ""));
        int period = number(r.param("period_no", ""));
        boolean admin = type.equals("3");
        JsonObject css = store.byId("class_section_subjects",
                admin ? r.param("class_section_subject_id", "") : r.param("user_class_section_subject_id", ""));
        if (user == null || !isStaff(user) || !Store.s(user, "user_type_id").equals(type) || detail == null || tt == null
                || !Store.s(detail, "timetable_id").equals(Store.s(tt, "id")) || period < 1 || period > periodCount(store)
                || css == null || !Store.s(css, "class_section_id").equals(Store.s(tt, "class_section_id"))
                || (!admin && !Store.s(css, "teacher_id").equals(Store.s(user, "id")))) {
            return Reply.fail("Time table not saved");
        }
        String teacherId = admin ? r.param("teacher_id", Store.s(css, "teacher_id")) : Store.s(user, "id");
        JsonObject cell = cell(store, Store.s(detail, "id"), String.valueOf(period));
        if (cell == null) {
            cell = new JsonObject();
            cell.addProperty("timetable_detail_id", detail.get("id").getAsInt());
            cell.addProperty("period_no", period);
            store.insert("timetable_periods", cell);
        }
        cell.addProperty("class_section_subject_id", Store.s(css, "id"));
        cell.addProperty("teacher_id", teacherId);
        cell.addProperty("updated", LocalDateTime.now().format(MessageRoutes.TIME));
        return Reply.ok();
    }
}
