/*
 * Fees area of the replacement server: the fees API that the app reaches through Retrofit
 * (PeltavioTestRestClient, host school-portal): class sections and students of the school, creating a
 * fee for a class section or one student, the school's fee report, reminders, the students of a fee
 * with their paid / due marks and their upload, and a student's own fees.
 * Classes, sections and students are the school's ("classes", "sections", "class_sections", and the
 * users of type 5 with their class_section_id and roll_no). The fees are "fee_details", and each
 * student's mark of a fee is "fee_student_status" (fee_id, student_id, status "1" paid / "0" due).
 */
package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class FeeRoutes {

    static final String FEES = "fee_details";
    static final String STATUS = "fee_student_status";
    static final String REMINDERS = "fee_reminders";

    private static final String SOMETHING_WRONG = "Oops! Something went wrong";

    private FeeRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("/FeeDetails/GetClassSections", r -> classSections(store, r.param("schoolId", "")));
        server.route("/FeeDetails/GetStudentsBySchoolId", r -> students(store, r.param("schoolId", "")));
        server.route("/Fees/SetFeeDetails", r -> setFee(store, r));
        server.route("/FeeDetails/GetFeeDetailsReport", r -> report(store, r.param("schoolId", "")));
        server.route("/FeeDetails/remindBySmsAndEmail", r -> remind(store, r.param("feeId", "")));
        server.route("/Fees/GetFeeDetailsByStudentId", r -> studentFees(store, r.param("studentId", "")));
        server.route("/FeeDetails/getFeeDetailsByFeeId", r -> feeStudents(store, r.param("feeId", "")));
        server.route("/FeeDetails/uploadOfflineFeeDetails", r -> upload(store, r.param("feeId", ""), r.param("studentIds", "")));
    }

    /** One entry per class: {"classId","className","sectionIds":"1,2","sectionNames":"A,B"}. */
    private static Object classSections(Store store, String schoolId) {
        Map<String, JsonObject> byClass = new LinkedHashMap<>();
        if (isSchool(store, schoolId)) {
            for (JsonObject classSection : store.all("class_sections")) {
                String classId = Store.s(classSection, "class_id");
                String sectionId = Store.s(classSection, "section_id");
                String sectionName = Store.s(store.byId("sections", sectionId), "name");
                JsonObject entry = byClass.get(classId);
                if (entry == null) {
                    entry = new JsonObject();
                    entry.addProperty("classId", classId);
                    entry.addProperty("className", Store.s(store.byId("classes", classId), "name"));
                    entry.addProperty("sectionIds", sectionId);
                    entry.addProperty("sectionNames", sectionName);
                    byClass.put(classId, entry);
                } else {
                    entry.addProperty("sectionIds", Store.s(entry, "sectionIds") + "," + sectionId);
                    entry.addProperty("sectionNames", Store.s(entry, "sectionNames") + "," + sectionName);
                }
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject entry : byClass.values()) {
            out.add(entry);
        }
        return Reply.isOk(out);
    }

    /** {"class":{"classId","className"},"student":{"studentId","name"},"section":{"sectionId","sectionName"}} each. */
    private static Object students(Store store, String schoolId) {
        JsonArray out = new JsonArray();
        if (!isSchool(store, schoolId)) {
            return Reply.isOk(out);
        }
        for (JsonObject student : store.where("users", "user_type_id", "5")) {
            JsonObject classSection = store.byId("class_sections", Store.s(student, "class_section_id"));
            if (classSection == null) {
                continue;
            }
            String classId = Store.s(classSection, "class_id");
            String sectionId = Store.s(classSection, "section_id");
            JsonObject cls = new JsonObject();
            cls.addProperty("classId", classId);
            cls.addProperty("className", Store.s(store.byId("classes", classId), "name"));
            JsonObject name = new JsonObject();
            name.addProperty("studentId", Store.s(student, "id"));
            name.addProperty("name", Store.s(student, "name"));
            JsonObject sec = new JsonObject();
            sec.addProperty("sectionId", sectionId);
            sec.addProperty("sectionName", Store.s(store.byId("sections", sectionId), "name"));
            JsonObject entry = new JsonObject();
            entry.add("class", cls);
            entry.add("student", name);
            entry.add("section", sec);
            out.add(entry);
        }
        return Reply.isOk(out);
    }

    /**
     * Creates a fee for every student of a class section (studentId 0) or for one student of it, each
     * of them due. Refuses an empty description, an amount that is not a positive number, a due date
     * that is not yyyy-MM-dd or lies in the past, a section that is not the school's or not of the
     * class, and a student who is not in that section.
     */
    private static Object setFee(Store store, Request r) {
        String schoolId = r.param("schoolId", "");
        String description = r.param("feeDescription", "").trim();
        String amount = r.param("amount", "").trim();
        String dueDate = r.param("dueDate", "").trim();
        String classId = r.param("classId", "");
        String sectionId = r.param("sectionId", "");
        String studentId = r.param("studentId", "0");
        if (description.isEmpty()) {
            return Reply.notOk("Please enter the fee description.");
        }
        if (!positiveAmount(amount)) {
            return Reply.notOk("The fee amount must be a number above zero.");
        }
        Date due = parseDate(dueDate);
        if (due == null) {
            return Reply.notOk("The due date must be given as yyyy-MM-dd.");
        }
        if (due.before(parseDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())))) {
            return Reply.notOk("The due date cannot be in the past.");
        }
        JsonObject classSection = classSection(store, classId, sectionId);
        if (!isSchool(store, schoolId) || classSection == null) {
            return Reply.notOk("This class section is not of your school.");
        }
        List<JsonObject> students = new ArrayList<>();
        for (JsonObject student : store.where("users", "class_section_id", Store.s(classSection, "id"))) {
            if (Store.s(student, "user_type_id").equals("5") && (studentId.equals("0") || Store.s(student, "id").equals(studentId))) {
                students.add(student);
            }
        }
        if (!studentId.equals("0") && students.isEmpty()) {
            return Reply.notOk("This student is not in that class section.");
        }
        JsonObject fee = new JsonObject();
        fee.addProperty("school_id", schoolId);
        fee.addProperty("created_by", r.param("userId", ""));
        fee.addProperty("description", description);
        fee.addProperty("amount", amount);
        fee.addProperty("due_date", dueDate);
        fee.addProperty("class_id", classId);
        fee.addProperty("section_id", sectionId);
        fee.addProperty("student_id", studentId);
        fee.addProperty("tags", r.param("tags", ""));
        fee.addProperty("key", r.param("key", ""));
        fee.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        store.insert(FEES, fee);
        String feeId = Store.s(fee, "id");
        for (JsonObject student : students) {
            JsonObject status = new JsonObject();
            status.addProperty("fee_id", feeId);
            status.addProperty("student_id", Store.s(student, "id"));
            status.addProperty("status", "0");
            store.insert(STATUS, status);
        }
        return Reply.envelope(true, "Fee saved for " + students.size() + " student(s).", null);
    }

    /** The school's fees, newest first, with how many of their students have paid out of how many. */
    private static Object report(Store store, String schoolId) {
        List<JsonObject> fees = store.where(FEES, "school_id", schoolId);
        JsonArray out = new JsonArray();
        for (int i = fees.size() - 1; i >= 0; i--) {
            JsonObject fee = fees.get(i);
            String feeId = Store.s(fee, "id");
            List<JsonObject> statuses = store.where(STATUS, "fee_id", feeId);
            int paid = 0;
            for (JsonObject status : statuses) {
                if (Store.s(status, "status").equals("1")) {
                    paid++;
                }
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("feeId", feeId);
            entry.addProperty("description", Store.s(fee, "description"));
            entry.addProperty("amount", Store.s(fee, "amount"));
            entry.addProperty("className", Store.s(store.byId("classes", Store.s(fee, "class_id")), "name"));
            entry.addProperty("sectionName", Store.s(store.byId("sections", Store.s(fee, "section_id")), "name"));
            entry.addProperty("paid", String.valueOf(paid));
            entry.addProperty("total", String.valueOf(statuses.size()));
            out.add(entry);
        }
        return Reply.isOk(out);
    }

    /** Sends a reminder to each student still due (kept in "fee_reminders"); refused when nobody is. */
    private static Object remind(Store store, String feeId) {
        JsonObject fee = store.byId(FEES, feeId);
        if (fee == null) {
            return Reply.notOk(SOMETHING_WRONG);
        }
        JsonArray due = new JsonArray();
        for (JsonObject status : store.where(STATUS, "fee_id", feeId)) {
            if (!Store.s(status, "status").equals("1")) {
                due.add(Store.s(status, "student_id"));
            }
        }
        if (due.size() == 0) {
            return Reply.notOk("Every student has paid this fee.");
        }
        JsonObject reminder = new JsonObject();
        reminder.addProperty("fee_id", feeId);
        reminder.add("student_ids", due);
        reminder.addProperty("by", "sms,email");
        reminder.addProperty("sent", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        store.insert(REMINDERS, reminder);
        return Reply.envelope(true, "Reminder sent to " + due.size() + " student(s).", null);
    }

    /** A student's fees: {"feeId","description","amount","due","paid":"1"|"0"}. */
    private static Object studentFees(Store store, String studentId) {
        JsonArray out = new JsonArray();
        for (JsonObject status : store.where(STATUS, "student_id", studentId)) {
            JsonObject fee = store.byId(FEES, Store.s(status, "fee_id"));
            if (fee == null) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("feeId", Store.s(fee, "id"));
            entry.addProperty("description", Store.s(fee, "description"));
            entry.addProperty("amount", Store.s(fee, "amount"));
            entry.addProperty("due", Store.s(fee, "due_date"));
            entry.addProperty("paid", Store.s(status, "status").equals("1") ? "1" : "0");
            out.add(entry);
        }
        return Reply.isOk(out);
    }

    /** The students of a fee: {"studentId","name","roll","status"}; refused for an unknown fee. */
    private static Object feeStudents(Store store, String feeId) {
        if (store.byId(FEES, feeId) == null) {
            return Reply.notOk(SOMETHING_WRONG);
        }
        JsonArray out = new JsonArray();
        for (JsonObject status : store.where(STATUS, "fee_id", feeId)) {
            JsonObject student = store.user(Store.s(status, "student_id"));
            JsonObject entry = new JsonObject();
            entry.addProperty("studentId", Store.s(status, "student_id"));
            entry.addProperty("name", Store.s(student, "name"));
            entry.addProperty("roll", Store.s(student, "roll_no"));
            entry.addProperty("status", Store.s(status, "status"));
            out.add(entry);
        }
        return Reply.isOk(out);
    }

    /**
     * Marks the fee paid ("+id") or due ("-id") for each listed student, e.g. "+5,+9,-7". The whole
     * upload is refused, with nothing changed, for an unknown fee, a token without its sign or a
     * student the fee is not set for.
     */
    private static Object upload(Store store, String feeId, String studentIds) {
        if (store.byId(FEES, feeId) == null || studentIds.trim().isEmpty()) {
            return Reply.notOk(SOMETHING_WRONG);
        }
        Map<JsonObject, String> changes = new LinkedHashMap<>();
        for (String token : studentIds.split(",")) {
            String t = token.trim();
            if (t.length() < 2 || (t.charAt(0) != '+' && t.charAt(0) != '-')) {
                return Reply.notOk(SOMETHING_WRONG);
            }
            JsonObject status = null;
            for (JsonObject s : store.where(STATUS, "fee_id", feeId)) {
                if (Store.s(s, "student_id").equals(t.substring(1))) {
                    status = s;
                }
            }
            if (status == null) {
                return Reply.notOk(SOMETHING_WRONG);
            }
            changes.put(status, t.charAt(0) == '+' ? "1" : "0");
        }
        int paid = 0;
        for (Map.Entry<JsonObject, String> change : changes.entrySet()) {
            change.getKey().addProperty("status", change.getValue());
            if (change.getValue().equals("1")) {
                paid++;
            }
        }
        return Reply.envelope(true, paid + " paid, " + (changes.size() - paid) + " due.", null);
    }

    /** The app sends the school id of the user's profile; the data holds one school. */
    private static boolean isSchool(Store store, String schoolId) {
        return Store.s(store.object("school"), "id").equals(schoolId);
    }

    /** The class section of that class and section, or null. */
    private static JsonObject classSection(Store store, String classId, String sectionId) {
        for (JsonObject classSection : store.where("class_sections", "class_id", classId)) {
            if (Store.s(classSection, "section_id").equals(sectionId)) {
                return classSection;
            }
        }
        return null;
    }

    private static boolean positiveAmount(String amount) {
        try {
            return new BigDecimal(amount).signum() > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static Date parseDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
