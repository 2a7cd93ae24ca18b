package com.peltavio.vInteractors;

import com.peltavio.vListener.StudentDetailsListener;

/**
 * Loads a school's student details for attendance taken offline.
 */
public interface StudentDetailsInteractor {
    void getStudentDetails(StudentDetailsListener studentDetailsListener, String schoolId);
}
