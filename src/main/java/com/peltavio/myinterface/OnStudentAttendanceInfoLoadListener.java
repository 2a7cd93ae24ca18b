package com.peltavio.myinterface;

import com.peltavio.bean.AttendanceInfo;

import java.util.List;

/**
 * Callback that receives the loaded student list, one AttendanceInfo per student.
 */
public interface OnStudentAttendanceInfoLoadListener {
    void onStudentList(List<AttendanceInfo> studentList);
}
