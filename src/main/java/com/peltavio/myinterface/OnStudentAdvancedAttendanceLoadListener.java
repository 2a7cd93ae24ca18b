/*
 * Callback that receives a loaded list of advanced student attendance entries.
 */
package com.peltavio.myinterface;

import com.peltavio.bean.AdvanceAttendanceInfo;

import java.util.List;

public interface OnStudentAdvancedAttendanceLoadListener {
    void onStudentList(List<AdvanceAttendanceInfo> studentList);
}
