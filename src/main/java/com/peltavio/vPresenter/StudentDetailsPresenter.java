package com.peltavio.vPresenter;

/**
 * Loads a school's student details and keeps them for attendance taken offline.
 */
public interface StudentDetailsPresenter {
    void getStudentDetails(String schoolId);
}
