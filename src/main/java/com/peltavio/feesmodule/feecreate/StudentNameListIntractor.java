/*
 * Contract for fetching a school's students asynchronously, with the result reported to the given
 * listener.
 */
package com.peltavio.feesmodule.feecreate;

public interface StudentNameListIntractor {
    void GetStudentsBySchoolId(String schoolId, OnStudentNameFinishedListener onStudentNameFinishedListener);
}
