package com.peltavio.vListener;

import com.peltavio.vModel.StudentDetails;

import java.util.List;

/**
 * Result of loading the student details for attendance taken offline.
 */
public interface StudentDetailsListener {
    void getStudentDetailsSuccess(List<StudentDetails> serverResponse);

    void getStudentDetailsError();
}
