/*
 * Holds app-wide constants: API base URLs, network timeouts in milliseconds and fixed key strings.
 * Because they are public static final compile-time constants, each class that reads one gets its
 * own copy, so changing a value means recompiling those classes.
 */
package com.peltavio.vServer;

public class ApiConstant {
    /**
     * Ends with a slash so relative Retrofit paths are appended after api/ instead of replacing
     * it.
     */
    public static final String PELTAVIO_BASE_URL = "https://www.school-portal.example/api/";
    public static final String PELTAVIO_TAKKERZ_BASE_URL = "http://power.bus-tracking-live.example/api/";
    public static final String TRAKKERZ_BASE_URL = "http://dev02.bus-tracking.example/api/";
    public static final String PELTAVIO_TEST_URL = "https://www.school-portal.example/";
    public static final String PELTAVIO_LOCAL_TEST_URL = "http://developer.school-portal-test.example/";
    public static final int CONNECTION_TIMEOUT = 3000; //3 second
    public static final int READ_TIMEOUT = 3000; //3 second
    public static final String STUDENT_PREF = "StudentPre";
    public static final String TEMPLATE_NAME_PREF = "TemplatePref";
    public static final String CLASS_NAME = "ClassName";
    public static final String CLASS_ID = "ClassId";
    public static final String SECTION_NAME = "SectionName";
    public static final String SECTION_ID = "SectionId";


}
