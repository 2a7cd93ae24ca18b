/*
 * Presenter contract for loading a school's student list and for detaching its view.
 */
package com.peltavio.feesmodule.feecreate;

public interface StudentNameListPresentor {
    void GetStudentsBySchoolId(String schoolId);
    void onDestroy();
}
