/*
 * Stub server routes of the diaries (groups) and online tests area: the diary list, creating and
 * editing a diary with its wizard (class sections, students and parents, subjects and their
 * teachers, other staff, cancelling), the members of a diary; the online tests a student can take
 * (list, instructions, questions, saving the answers), the test types, and the results with their
 * per-question detail.
 */
package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Seed tables (stubs/data.json), besides the shared users, classes, sections, class_sections,
 * subjects and class_section_subjects:
 * <ul>
 * <li>groups: {id, name, description, user_id (the creator), image, status ("active"), created};
 * group_members: {id, group_id, user_id, status ("active" when absent)}. Creating a diary adds
 * its creator as a member; the wizard's steps add the people they send.</li>
 * <li>test_types: {id, name}.</li>
 * <li>tests: {id, title, test_type_id, class_section_subject_id (the class section and subject
 * the test is for), created_by, publish_date (yyyy-MM-dd; students see a test from that day),
 * is_time_bound, test_time (minutes), negative_marking, negative_marking_for_all, negative_mark
 * (percent of a question's marks), multiple_attempt} ("yes"/"no" flags).</li>
 * <li>test_questions: {id, test_id, question, marks, negative_mark (percent, used when the test's
 * negative marking is per question), options [{id, option, correct}]}.</li>
 * <li>test_results: {id, test_id, student_id, attempted_date, total_question, answered_question,
 * unanswered_question, right_answer, wrong_answer, total_marks}; test_answers: {id,
 * test_result_id, question_id, question_option_id}. Saving a student's answers adds one result
 * and its answers.</li>
 * </ul>
 * A wrong answer costs the negative percentage of the question's marks when the test has negative
 * marking; a right one gives the question's marks (1 when none are set).
 */
final class DiaryRoutes {

    private DiaryRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();

        // diaries
        server.route("/groups/app_group_list_by_user_id", r -> groupList(store, r.param("user_id", "")));
        server.route("/groups/app_add_group", r -> createGroup(store, r.param("user_id", ""),
                r.param("group_title", ""), r.param("group_description", "")));
        server.route("/group_details/app_group_edit", r -> editGroup(store, r.param("user_id", ""),
                r.param("group_id", ""), r.param("group_name", ""), r.param("group_description", "")));
        server.route("/group_details/app_group_info", r -> members(store, r.param("group_id", ""),
                r.param("filter_param", "0")));
        server.route("/group_details/app_remove_member", r -> removeMember(store, r.param("group_id", ""),
                r.param("user_id", "")));

        // the diary creation wizard
        server.route("/mobiles/app_class_section_list_for_diary", r -> classSections(store, r.param("user_id", "")));
        server.route("/mobiles/app_student_parent_list_for_diary", r -> studentsAndParents(store,
                r.param("user_id", ""), ids(r.param("class_section", ""))));
        server.route("/mobiles/app_add_students_parents_in_diary", r -> addMembers(store, r.param("user_id", ""),
                r.param("group_id", ""), join(ids(r.param("student_list", "")), ids(r.param("parent_list", "")))));
        server.route("/mobiles/app_get_subject_list", r -> subjects(store, r.param("user_id", "")));
        server.route("/mobiles/app_get_teacher_list_for_diary", r -> teachers(store, r.param("user_id", ""),
                ids(r.param("subject_id", ""))));
        server.route("/mobiles/app_add_teachers_in_diary", r -> addMembers(store, r.param("user_id", ""),
                r.param("group_id", ""), ids(r.param("teacher_list", ""))));
        server.route("/mobiles/app_get_others_list_for_diary", r -> others(store, r.param("user_id", "")));
        server.route("/mobiles/app_add_others_in_diary", r -> addMembers(store, r.param("user_id", ""),
                r.param("group_id", ""), ids(r.param("other_list", ""))));
        server.route("/mobiles/app_cancel_group_creation", r -> cancelGroup(store, r.param("group_id", "")));

        // online tests
        server.route("/mobiles/app_test_type_list", r -> testTypes(store));
        server.route("/mobiles/app_test_infomation_list_student", r -> testsOfStudent(store, r.param("student_id", "")));
        server.route("/mobiles/app_get_instruction", r -> instruction(store, r.param("student_id", ""),
                r.param("test_information_id", "")));
        server.route("/mobiles/app_show_student_question", r -> questions(store, r.param("student_id", ""),
                r.param("test_information_id", "")));
        server.route("/mobiles/app_save_student_answer", r -> saveAnswers(store, r.param("student_id", ""),
                r.param("test_information_id", ""), r.param("question_answer_id", "")));
        server.route("/mobiles/app_load_results", r -> results(store, r.param("user_id", ""),
                r.param("user_type_id", ""), r.param("new_date_1", ""), r.param("new_date_2", ""),
                r.param("class_section_subject_id", ""), r.param("test_type_id", ""), r.param("section_id", "")));
        server.route("/mobiles/app_load_student_results", r -> studentResults(store, r.param("user_id", ""),
                r.param("user_type_id", "")));
        server.route("/mobiles/app_get_detailed_result", r -> detailedResult(store, r.param("teacher_test_id", "")));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The ids of a list parameter as the app sends it: ArrayList.toString() ("[4, 6]"), or a JSON
     * array; an empty or missing list gives none.
     */
    static List<String> ids(String list) {
        Set<String> out = new LinkedHashSet<>();
        String s = list == null ? "" : list.trim();
        if (s.startsWith("[")) {
            s = s.substring(1);
        }
        if (s.endsWith("]")) {
            s = s.substring(0, s.length() - 1);
        }
        for (String part : s.split(",")) {
            String id = part.trim().replace("\"", "");
            if (!id.isEmpty()) {
                out.add(id);
            }
        }
        return new ArrayList<>(out);
    }

    private static List<String> join(List<String> a, List<String> b) {
        List<String> out = new ArrayList<>(a);
        out.addAll(b);
        return out;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String now() {
        return java.time.LocalDateTime.now().format(MessageRoutes.TIME);
    }

    private static String type(JsonObject user) {
        return Store.s(user, "user_type_id");
    }

    private static boolean isStaff(JsonObject user) {
        String type = type(user);
        return type.equals("3") || type.equals("4") || type.equals("7");
    }

    private static String currentYear(Store store) {
        return Store.s(store.object("school"), "current_academic_year_id");
    }

    /** {"User":{id, name, user_type_id, profile_photo, designation}}. */
    private static JsonObject userEntry(JsonObject user) {
        JsonObject entry = new JsonObject();
        entry.add("User", AccountRoutes.pick(user, "id", "name", "user_type_id", "profile_photo", "designation"));
        return entry;
    }

    private static boolean isMember(Store store, String groupId, String userId) {
        for (JsonObject m : store.where("group_members", "group_id", groupId)) {
            if (Store.s(m, "user_id").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private static void addMember(Store store, String groupId, String userId) {
        if (!isMember(store, groupId, userId)) {
            JsonObject m = new JsonObject();
            m.addProperty("group_id", Integer.parseInt(groupId));
            m.addProperty("user_id", Integer.parseInt(userId));
            m.addProperty("status", "active");
            store.insert("group_members", m);
        }
    }

    /** Another group with that name (trimmed, any case), or null. */
    private static JsonObject groupNamed(Store store, String name, String exceptId) {
        for (JsonObject g : store.all("groups")) {
            if (Store.s(g, "name").trim().equalsIgnoreCase(name.trim()) && !Store.s(g, "id").equals(exceptId)) {
                return g;
            }
        }
        return null;
    }

    private static JsonObject status(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    // ------------------------------------------------------------------ diaries

    /**
     * The diaries the user belongs to: {"Group":{id, name, description, image, user_id, status (1
     * for an active diary, else 0), is_owner ("yes" for the diaries the user created)}}.
     */
    private static Object groupList(Store store, String userId) {
        if (store.user(userId) == null) {
            return Reply.fail("User not found");
        }
        JsonArray list = new JsonArray();
        for (JsonObject g : store.all("groups")) {
            String id = Store.s(g, "id");
            boolean owner = Store.s(g, "user_id").equals(userId);
            if (owner || isMember(store, id, userId)) {
                JsonObject group = AccountRoutes.pick(g, "id", "name", "description", "image", "user_id");
                group.addProperty("status", "active".equals(Store.s(g, "status")) ? 1 : 0);
                group.addProperty("is_owner", owner ? "yes" : "no");
                JsonObject entry = new JsonObject();
                entry.add("Group", group);
                list.add(entry);
            }
        }
        return Reply.ok(list);
    }

    /** A new diary, its creator its first member: {"data":{"group_id"}}; "-1" for a name in use. */
    private static Object createGroup(Store store, String userId, String title, String description) {
        JsonObject user = store.user(userId);
        if (user == null || !isStaff(user)) {
            return Reply.fail("Not allowed");
        }
        if (title.trim().isEmpty()) {
            return Reply.fail("Enter a title");
        }
        if (groupNamed(store, title, "") != null) {
            return status("-1");
        }
        JsonObject g = new JsonObject();
        g.addProperty("name", title.trim());
        g.addProperty("description", description.trim());
        g.addProperty("user_id", Integer.parseInt(userId));
        g.addProperty("image", "");
        g.addProperty("status", "active");
        g.addProperty("created", now());
        store.insert("groups", g);
        String groupId = Store.s(g, "id");
        addMember(store, groupId, userId);
        JsonObject data = new JsonObject();
        data.addProperty("group_id", groupId);
        return Reply.ok(data);
    }

    /** Renames a diary and changes its description: only its creator may; "-1" for a name in use. */
    private static Object editGroup(Store store, String userId, String groupId, String name, String description) {
        JsonObject g = store.byId("groups", groupId);
        if (g == null || !Store.s(g, "user_id").equals(userId)) {
            return Reply.fail("Not allowed");
        }
        if (name.trim().isEmpty()) {
            return Reply.fail("Enter a title");
        }
        if (groupNamed(store, name, groupId) != null) {
            return status("-1");
        }
        g.addProperty("name", name.trim());
        g.addProperty("description", description.trim());
        return Reply.ok();
    }

    /**
     * The members of a diary, all ("0") or of one user type: {"User":{...},"GroupMember":{status}}.
     */
    private static Object members(Store store, String groupId, String userType) {
        if (store.byId("groups", groupId) == null) {
            return Reply.fail("Diary not found");
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : store.where("group_members", "group_id", groupId)) {
            JsonObject user = store.user(Store.s(m, "user_id"));
            if (user != null && (userType.equals("0") || type(user).equals(userType))) {
                JsonObject entry = userEntry(user);
                JsonObject member = new JsonObject();
                String status = Store.s(m, "status");
                member.addProperty("status", status.isEmpty() ? "active" : status);
                entry.add("GroupMember", member);
                list.add(entry);
            }
        }
        return Reply.ok(list);
    }

    /** Takes a member out of a diary; the diary's creator stays. */
    private static Object removeMember(Store store, String groupId, String userId) {
        JsonObject g = store.byId("groups", groupId);
        if (g == null || Store.s(g, "user_id").equals(userId) || !isMember(store, groupId, userId)) {
            return Reply.fail("Not removed");
        }
        for (JsonObject m : store.where("group_members", "group_id", groupId)) {
            if (Store.s(m, "user_id").equals(userId)) {
                store.table("group_members").remove(m);
            }
        }
        return Reply.ok();
    }

    // ------------------------------------------------------------------ diary creation wizard

    /** The class sections of the current year the user works with: a teacher's own, all for other staff. */
    private static List<JsonObject> classSectionsOf(Store store, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        if (user == null || !isStaff(user)) {
            return out;
        }
        String id = Store.s(user, "id");
        boolean teacher = type(user).equals("4");
        for (JsonObject cs : store.where("class_sections", "academic_year_id", currentYear(store))) {
            boolean teaches = Store.s(cs, "class_teacher_id").equals(id);
            for (JsonObject css : store.where("class_section_subjects", "class_section_id", Store.s(cs, "id"))) {
                teaches |= Store.s(css, "teacher_id").equals(id);
            }
            if (!teacher || teaches) {
                out.add(cs);
            }
        }
        return out;
    }

    /** {"Class":{id, name},"Section":[{id, name, class_section_id}]} per class. */
    private static Object classSections(Store store, String userId) {
        JsonObject user = store.user(userId);
        if (user == null || !isStaff(user)) {
            return Reply.fail("Not allowed");
        }
        Map<String, JsonObject> byClass = new LinkedHashMap<>();
        for (JsonObject cs : classSectionsOf(store, user)) {
            String classId = Store.s(cs, "class_id");
            JsonObject entry = byClass.get(classId);
            if (entry == null) {
                JsonObject cls = store.byId("classes", classId);
                if (cls == null) {
                    continue;
                }
                entry = new JsonObject();
                entry.add("Class", AccountRoutes.pick(cls, "id", "name"));
                entry.add("Section", new JsonArray());
                byClass.put(classId, entry);
            }
            JsonObject section = store.byId("sections", Store.s(cs, "section_id"));
            if (section != null) {
                JsonObject s = AccountRoutes.pick(section, "id", "name");
                s.addProperty("class_section_id", Store.s(cs, "id"));
                entry.getAsJsonArray("Section").add(s);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject entry : byClass.values()) {
            list.add(entry);
        }
        return Reply.ok(list);
    }

    /**
     * The students of the class sections, by roll number, each with its parent:
     * {"User":{id, name},"Class":{name},"Section":{name},"Parent":[{id, name}]}.
     */
    private static Object studentsAndParents(Store store, String userId, List<String> classSectionIds) {
        JsonObject user = store.user(userId);
        if (user == null || !isStaff(user)) {
            return Reply.fail("Not allowed");
        }
        JsonArray list = new JsonArray();
        for (String csId : classSectionIds) {
            JsonObject cs = AccountRoutes.classSection(store, csId);
            if (cs == null) {
                continue;
            }
            List<JsonObject> students = new ArrayList<>();
            for (JsonObject u : store.where("users", "class_section_id", csId)) {
                if (type(u).equals("5")) {
                    students.add(u);
                }
            }
            students.sort(Comparator.comparingInt(u -> rollNo(u)));
            for (JsonObject student : students) {
                JsonObject entry = new JsonObject();
                entry.add("User", AccountRoutes.pick(student, "id", "name"));
                entry.add("Class", AccountRoutes.pick(cs.getAsJsonObject("Class"), "name"));
                entry.add("Section", AccountRoutes.pick(cs.getAsJsonObject("Section"), "name"));
                JsonArray parents = new JsonArray();
                JsonObject parent = store.user(Store.s(student, "parent_id"));
                if (parent != null) {
                    parents.add(AccountRoutes.pick(parent, "id", "name"));
                }
                entry.add("Parent", parents);
                list.add(entry);
            }
        }
        return Reply.ok(list);
    }

    private static int rollNo(JsonObject student) {
        try {
            return Integer.parseInt(Store.s(student, "roll_no"));
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    /** Adds people to a diary being set up by its creator; unknown ids are left out. */
    private static Object addMembers(Store store, String userId, String groupId, List<String> userIds) {
        JsonObject g = store.byId("groups", groupId);
        if (g == null || !Store.s(g, "user_id").equals(userId)) {
            return Reply.fail("Not allowed");
        }
        for (String id : userIds) {
            if (store.user(id) != null) {
                addMember(store, groupId, id);
            }
        }
        return Reply.ok();
    }

    /** The school's subjects: {"Subject":{id, name}}. */
    private static Object subjects(Store store, String userId) {
        JsonObject user = store.user(userId);
        if (user == null || !isStaff(user)) {
            return Reply.fail("Not allowed");
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : store.all("subjects")) {
            JsonObject entry = new JsonObject();
            entry.add("Subject", AccountRoutes.pick(s, "id", "name"));
            list.add(entry);
        }
        return Reply.ok(list);
    }

    /** The teachers of the subjects in any class section, the asking user left out: {"User":{...}}. */
    private static Object teachers(Store store, String userId, List<String> subjectIds) {
        JsonObject user = store.user(userId);
        if (user == null || !isStaff(user)) {
            return Reply.fail("Not allowed");
        }
        Set<String> teacherIds = new LinkedHashSet<>();
        for (JsonObject css : store.all("class_section_subjects")) {
            if (subjectIds.contains(Store.s(css, "subject_id")) && !Store.s(css, "teacher_id").equals(userId)) {
                teacherIds.add(Store.s(css, "teacher_id"));
            }
        }
        JsonArray list = new JsonArray();
        for (String id : teacherIds) {
            JsonObject teacher = store.user(id);
            if (teacher != null) {
                list.add(userEntry(teacher));
            }
        }
        return Reply.ok(list);
    }

    /** The school's other staff (user type 7), the asking user left out. */
    private static Object others(Store store, String userId) {
        JsonObject user = store.user(userId);
        if (user == null || !isStaff(user)) {
            return Reply.fail("Not allowed");
        }
        JsonArray list = new JsonArray();
        for (JsonObject u : store.where("users", "user_type_id", "7")) {
            if (!Store.s(u, "id").equals(userId)) {
                list.add(userEntry(u));
            }
        }
        return Reply.ok(list);
    }

    /** Drops a diary that is being created, with its members. */
    private static Object cancelGroup(Store store, String groupId) {
        if (store.byId("groups", groupId) == null) {
            return Reply.fail("Diary not found");
        }
        store.delete("group_members", "group_id", groupId);
        store.delete("groups", "id", groupId);
        return Reply.ok();
    }

    // ------------------------------------------------------------------ online tests

    private static Object testTypes(Store store) {
        JsonArray list = new JsonArray();
        for (JsonObject t : store.all("test_types")) {
            JsonObject entry = new JsonObject();
            entry.add("TestType", AccountRoutes.pick(t, "id", "name"));
            list.add(entry);
        }
        return Reply.ok(list);
    }

    private static List<JsonObject> questionsOf(Store store, String testId) {
        return store.where("test_questions", "test_id", testId);
    }

    private static JsonObject classSectionSubjectOf(Store store, JsonObject test) {
        return store.byId("class_section_subjects", Store.s(test, "class_section_subject_id"));
    }

    /** Whether the test is for the student's class section and published by today. */
    private static boolean isOpenTo(Store store, JsonObject test, JsonObject student) {
        JsonObject css = classSectionSubjectOf(store, test);
        return student != null && type(student).equals("5") && css != null
                && Store.s(css, "class_section_id").equals(Store.s(student, "class_section_id"))
                && Store.s(test, "publish_date").compareTo(today()) <= 0;
    }

    private static int attempts(Store store, String testId, String studentId) {
        int n = 0;
        for (JsonObject r : store.where("test_results", "test_id", testId)) {
            if (Store.s(r, "student_id").equals(studentId)) {
                n++;
            }
        }
        return n;
    }

    /** The tests open to a student: {"TestInformation":{id, title, no_of_question, test_time}}. */
    private static Object testsOfStudent(Store store, String studentId) {
        JsonObject student = store.user(studentId);
        if (student == null || !type(student).equals("5")) {
            return Reply.fail("Not a student");
        }
        JsonArray list = new JsonArray();
        for (JsonObject test : store.all("tests")) {
            if (isOpenTo(store, test, student)) {
                JsonObject info = AccountRoutes.pick(test, "id", "title");
                info.addProperty("no_of_question", String.valueOf(questionsOf(store, Store.s(test, "id")).size()));
                info.addProperty("test_time", "yes".equals(Store.s(test, "is_time_bound"))
                        ? Store.s(test, "test_time") + " min" : "No limit");
                JsonObject entry = new JsonObject();
                entry.add("TestInformation", info);
                list.add(entry);
            }
        }
        return Reply.ok(list);
    }

    /** The settings shown before a test, with the student's attempts so far. */
    private static Object instruction(Store store, String studentId, String testId) {
        JsonObject test = store.byId("tests", testId);
        if (test == null || !isOpenTo(store, test, store.user(studentId))) {
            return Reply.fail("Test not found");
        }
        JsonObject info = AccountRoutes.pick(test, "id", "is_time_bound", "test_time", "negative_marking",
                "negative_marking_for_all", "negative_mark", "multiple_attempt");
        info.addProperty("no_of_question", String.valueOf(questionsOf(store, testId).size()));
        info.addProperty("attempt_count", attempts(store, testId, studentId));
        JsonObject data = new JsonObject();
        data.add("TestInformation", info);
        return Reply.ok(data);
    }

    private static boolean mayAttempt(Store store, JsonObject test, String studentId) {
        return "yes".equals(Store.s(test, "multiple_attempt"))
                || attempts(store, Store.s(test, "id"), studentId) == 0;
    }

    /** The questions to answer, options without their answers: {"Question":{id, question},"QuestionOption":[{id, option}]}. */
    private static Object questions(Store store, String studentId, String testId) {
        JsonObject test = store.byId("tests", testId);
        if (test == null || !isOpenTo(store, test, store.user(studentId))) {
            return Reply.fail("Test not found");
        }
        if (!mayAttempt(store, test, studentId)) {
            return Reply.fail("Already attempted");
        }
        JsonArray list = new JsonArray();
        for (JsonObject q : questionsOf(store, testId)) {
            list.add(questionEntry(q, null));
        }
        return Reply.ok(list);
    }

    /** A question with its options, and with the student's picks when answers are given. */
    private static JsonObject questionEntry(JsonObject q, List<String> pickedOptionIds) {
        JsonObject entry = new JsonObject();
        entry.add("Question", AccountRoutes.pick(q, "id", "question"));
        JsonArray options = new JsonArray();
        JsonArray all = q.has("options") && q.get("options").isJsonArray() ? q.getAsJsonArray("options") : new JsonArray();
        for (JsonElement o : all) {
            options.add(AccountRoutes.pick(o.getAsJsonObject(), "id", "option"));
        }
        entry.add("QuestionOption", options);
        if (pickedOptionIds != null) {
            JsonArray answers = new JsonArray();
            for (String optionId : pickedOptionIds) {
                JsonObject a = new JsonObject();
                a.addProperty("question_option_id", optionId);
                answers.add(a);
            }
            entry.add("StudentAnswer", answers);
        }
        return entry;
    }

    private static JsonObject option(JsonObject q, String optionId) {
        if (q.has("options") && q.get("options").isJsonArray()) {
            for (JsonElement o : q.getAsJsonArray("options")) {
                if (Store.s(o.getAsJsonObject(), "id").equals(optionId)) {
                    return o.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static BigDecimal number(String text, String fallback) {
        try {
            return new BigDecimal(text.trim().isEmpty() ? fallback : text.trim());
        } catch (NumberFormatException e) {
            return new BigDecimal(fallback);
        }
    }

    /**
     * Marks a student's answers ([{"question_id","question_option_id"}], one per answered question;
     * answers to questions of other tests or to options a question does not have are left out)
     * and keeps the result: {"data":{"test_result_id"}}.
     */
    private static Object saveAnswers(Store store, String studentId, String testId, String answersJson) {
        JsonObject test = store.byId("tests", testId);
        if (test == null || !isOpenTo(store, test, store.user(studentId))) {
            return Reply.fail("Test not found");
        }
        if (!mayAttempt(store, test, studentId)) {
            return Reply.fail("Already attempted");
        }
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(answersJson.isEmpty() ? "[]" : answersJson);
        } catch (RuntimeException e) {
            return Reply.fail("Bad answers");
        }
        if (!parsed.isJsonArray()) {
            return Reply.fail("Bad answers");
        }
        Map<String, String> picked = new LinkedHashMap<>();
        for (JsonElement e : parsed.getAsJsonArray()) {
            if (e.isJsonObject()) {
                picked.put(Store.s(e.getAsJsonObject(), "question_id"), Store.s(e.getAsJsonObject(), "question_option_id"));
            }
        }
        boolean negative = "yes".equals(Store.s(test, "negative_marking"));
        boolean forAll = "yes".equals(Store.s(test, "negative_marking_for_all"));
        List<JsonObject> questions = questionsOf(store, testId);
        int answered = 0;
        int right = 0;
        BigDecimal marks = BigDecimal.ZERO;
        List<String[]> kept = new ArrayList<>();
        for (JsonObject q : questions) {
            String qId = Store.s(q, "id");
            JsonObject option = picked.containsKey(qId) ? option(q, picked.get(qId)) : null;
            if (option == null) {
                continue;
            }
            answered++;
            kept.add(new String[]{qId, Store.s(option, "id")});
            BigDecimal questionMarks = number(Store.s(q, "marks"), "1");
            if (option.has("correct") && option.get("correct").getAsBoolean()) {
                right++;
                marks = marks.add(questionMarks);
            } else if (negative) {
                BigDecimal percent = number(forAll ? Store.s(test, "negative_mark") : Store.s(q, "negative_mark"), "0");
                marks = marks.subtract(questionMarks.multiply(percent).divide(BigDecimal.valueOf(100)));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("test_id", Integer.parseInt(testId));
        result.addProperty("student_id", Integer.parseInt(studentId));
        result.addProperty("attempted_date", today());
        result.addProperty("total_question", String.valueOf(questions.size()));
        result.addProperty("answered_question", String.valueOf(answered));
        result.addProperty("unanswered_question", String.valueOf(questions.size() - answered));
        result.addProperty("right_answer", String.valueOf(right));
        result.addProperty("wrong_answer", String.valueOf(answered - right));
        result.addProperty("total_marks", marks.stripTrailingZeros().toPlainString());
        store.insert("test_results", result);
        String resultId = Store.s(result, "id");
        for (String[] a : kept) {
            JsonObject answer = new JsonObject();
            answer.addProperty("test_result_id", Integer.parseInt(resultId));
            answer.addProperty("question_id", Integer.parseInt(a[0]));
            answer.addProperty("question_option_id", Integer.parseInt(a[1]));
            store.insert("test_answers", answer);
        }
        JsonObject data = new JsonObject();
        data.addProperty("test_result_id", resultId);
        return Reply.ok(data);
    }

    /**
     * {"TestResult":{...},"TestInformation":{title},"User":{name},"UserClassSection":{roll_no}}.
     */
    private static JsonObject resultEntry(Store store, JsonObject result) {
        JsonObject test = store.byId("tests", Store.s(result, "test_id"));
        JsonObject student = store.user(Store.s(result, "student_id"));
        JsonObject entry = new JsonObject();
        entry.add("TestResult", AccountRoutes.pick(result, "id", "attempted_date", "total_question",
                "answered_question", "unanswered_question", "right_answer", "wrong_answer", "total_marks"));
        JsonObject info = new JsonObject();
        info.addProperty("title", Store.s(test, "title"));
        entry.add("TestInformation", info);
        JsonObject user = new JsonObject();
        user.addProperty("name", Store.s(student, "name"));
        entry.add("User", user);
        JsonObject ucs = new JsonObject();
        ucs.addProperty("roll_no", Store.s(student, "roll_no"));
        entry.add("UserClassSection", ucs);
        return entry;
    }

    /** The students whose results the user may see: a student's own, a parent's children; null for staff. */
    private static Set<String> ownStudents(Store store, JsonObject user) {
        if (isStaff(user)) {
            return null;
        }
        Set<String> out = new LinkedHashSet<>();
        if (type(user).equals("5")) {
            out.add(Store.s(user, "id"));
        } else if (type(user).equals("6")) {
            for (JsonObject child : store.where("users", "parent_id", Store.s(user, "id"))) {
                out.add(Store.s(child, "id"));
            }
        }
        return out;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> results) {
        results.sort(Comparator.comparing((JsonObject r) -> Store.s(r, "attempted_date"))
                .thenComparingInt(r -> Integer.parseInt(Store.s(r, "id"))).reversed());
        return results;
    }

    /**
     * The results of one class section subject and test type attempted between the two dates (both
     * included); staff see every student's (of that class section when section_id is sent),
     * students their own and parents their children's.
     */
    private static Object results(Store store, String userId, String userType, String from, String to,
                                  String classSectionSubjectId, String testTypeId, String classSectionId) {
        JsonObject user = store.user(userId);
        if (user == null || !type(user).equals(userType)) {
            return Reply.fail("User not found");
        }
        Set<String> students = ownStudents(store, user);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : store.all("test_results")) {
            JsonObject test = store.byId("tests", Store.s(r, "test_id"));
            JsonObject css = test == null ? null : classSectionSubjectOf(store, test);
            String date = Store.s(r, "attempted_date");
            if (css == null || !Store.s(test, "class_section_subject_id").equals(classSectionSubjectId)
                    || !Store.s(test, "test_type_id").equals(testTypeId)
                    || date.compareTo(from) < 0 || date.compareTo(to) > 0) {
                continue;
            }
            if (students == null ? classSectionId.isEmpty() || Store.s(css, "class_section_id").equals(classSectionId)
                    : students.contains(Store.s(r, "student_id"))) {
                found.add(r);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject r : newestFirst(found)) {
            list.add(resultEntry(store, r));
        }
        return Reply.ok(list);
    }

    /** All results of a student, or of a parent's children, newest first. */
    private static Object studentResults(Store store, String userId, String userType) {
        JsonObject user = store.user(userId);
        if (user == null || !type(user).equals(userType) || isStaff(user)) {
            return Reply.fail("User not found");
        }
        Set<String> students = ownStudents(store, user);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : store.all("test_results")) {
            if (students.contains(Store.s(r, "student_id"))) {
                found.add(r);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject r : newestFirst(found)) {
            list.add(resultEntry(store, r));
        }
        return Reply.ok(list);
    }

    /** Every question of the result's test with its options and the student's picks. */
    private static Object detailedResult(Store store, String resultId) {
        JsonObject result = store.byId("test_results", resultId);
        if (result == null) {
            return Reply.fail("Result not found");
        }
        JsonArray list = new JsonArray();
        List<JsonObject> answers = store.where("test_answers", "test_result_id", resultId);
        for (JsonObject q : questionsOf(store, Store.s(result, "test_id"))) {
            List<String> picked = new ArrayList<>();
            for (JsonObject a : answers) {
                if (Store.s(a, "question_id").equals(Store.s(q, "id"))) {
                    picked.add(Store.s(a, "question_option_id"));
                }
            }
            list.add(questionEntry(q, picked));
        }
        return Reply.ok(list);
    }
}
