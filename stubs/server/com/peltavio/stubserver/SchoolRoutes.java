package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The school's periods and the class, section, subject and student lists the app keeps for
 * attendance taken offline.
 */
final class SchoolRoutes {

    private SchoolRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("/abin/getPeriods", r -> periods(store, r.param("schoolId", ""), r.param("currentAcademicYearId", "")));
        server.route("/Abin/GetClassSectionSubjectDetailsForOfflineAttendance",
                r -> classSectionSubjects(store, r.param("schoolId", "")));
        server.route("/Abin/GetStudentDetailsForOfflineAttendance", r -> students(store, r.param("schoolId", "")));
    }

    private static boolean isSchool(Store store, String schoolId) {
        return Store.s(store.object("school"), "id").equals(schoolId);
    }

    /** The periods of that academic year, in order (a bare list). */
    private static JsonArray periods(Store store, String schoolId, String academicYearId) {
        JsonArray out = new JsonArray();
        if (isSchool(store, schoolId)) {
            for (JsonObject p : store.where("periods", "academic_year_id", academicYearId)) {
                JsonObject period = new JsonObject();
                period.addProperty("periodId", Store.s(p, "id"));
                period.addProperty("periodName", Store.s(p, "name"));
                period.addProperty("startTime", Store.s(p, "start_time"));
                period.addProperty("endTime", Store.s(p, "end_time"));
                out.add(period);
            }
        }
        return out;
    }

    /** Every subject taught in every class section of the school. */
    private static JsonObject classSectionSubjects(Store store, String schoolId) {
        JsonArray list = new JsonArray();
        if (isSchool(store, schoolId)) {
            for (JsonObject css : store.all("class_section_subjects")) {
                list.add(classSectionSubject(store, css));
            }
        }
        JsonObject out = new JsonObject();
        out.add("classSectionSubjectDetailsList", list);
        return out;
    }

    private static JsonObject classSectionSubject(Store store, JsonObject css) {
        JsonObject cs = AccountRoutes.classSection(store, Store.s(css, "class_section_id"));
        JsonObject subject = store.byId("subjects", Store.s(css, "subject_id"));
        JsonObject o = new JsonObject();
        o.addProperty("classSectionSubjectId", Store.s(css, "id"));
        o.addProperty("classSectionId", Store.s(css, "class_section_id"));
        o.addProperty("classId", cs == null ? "" : Store.s(cs, "class_id"));
        o.addProperty("className", cs == null ? "" : Store.s(cs.getAsJsonObject("Class"), "name"));
        o.addProperty("sectionName", cs == null ? "" : Store.s(cs.getAsJsonObject("Section"), "name"));
        o.addProperty("subjectId", Store.s(css, "subject_id"));
        o.addProperty("subjectName", subject == null ? "" : Store.s(subject, "name"));
        o.addProperty("subjectCredits", Store.s(css, "credits"));
        return o;
    }

    /**
     * One row per student and subject of the student's class section with advanced attendance;
     * without it (periods without subjects, subject "-1"), one row per student, as the app reads
     * these rows by class section then.
     */
    private static JsonObject students(Store store, String schoolId) {
        JsonArray list = new JsonArray();
        JsonObject school = store.object("school");
        boolean advanced = school.has("advanced_attendance") && school.get("advanced_attendance").getAsBoolean();
        if (isSchool(store, schoolId)) {
            for (JsonObject student : store.where("users", "user_type_id", "5")) {
                String csId = Store.s(student, "class_section_id");
                JsonObject cs = AccountRoutes.classSection(store, csId);
                String csName = cs == null ? "" : Store.s(cs.getAsJsonObject("Class"), "name") + " "
                        + Store.s(cs.getAsJsonObject("Section"), "name");
                List<JsonObject> subjects = store.where("class_section_subjects", "class_section_id", csId);
                if (!advanced) {
                    JsonObject periodsOnly = new JsonObject();
                    periodsOnly.addProperty("id", "-1");
                    subjects = List.of(periodsOnly);
                }
                for (JsonObject css : subjects) {
                    JsonObject subject = store.byId("subjects", Store.s(css, "subject_id"));
                    JsonObject o = new JsonObject();
                    o.addProperty("studentId", Store.s(student, "id"));
                    o.addProperty("studentName", Store.s(student, "name"));
                    o.addProperty("classSectionSubjectId", Store.s(css, "id"));
                    o.addProperty("classSectionId", csId);
                    o.addProperty("classSectionName", csName);
                    o.addProperty("subjectName", subject == null ? "" : Store.s(subject, "name"));
                    o.addProperty("userProfile", Store.s(student, "profile_photo"));
                    list.add(o);
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("studentDetailsArrayList", list);
        return out;
    }
}
