/*
 * Presenter that loads the student list for a view. GetStudentsBySchoolId shows progress and asks
 * the interactor, which later calls one of the two listener methods on this object. Each callback
 * hides progress and shows either the list or the error, but only while a view is attached.
 * onDestroy detaches the view, so responses that arrive afterwards are ignored.
 */
package com.peltavio.feesmodule.feecreate;

import com.peltavio.feesmodule.feecreate.feeclasssection.StudentNameView;

import java.util.List;

public class StudentNameListPresentorImplementor implements StudentNameListPresentor, OnStudentNameFinishedListener{

    private StudentNameView studentNameView;
    private StudentNameListIntractor studentNameListIntractor;

    public StudentNameListPresentorImplementor(StudentNameView studentNameView) {
        this.studentNameView = studentNameView;
        this.studentNameListIntractor = new StudentNameListIntractorImplementor();
    }

    @Override
    public void onGetStudentNameListError(String message) {
        if (studentNameView != null) {
            studentNameView.hideProgress();
            studentNameView.showError(message);
        }
    }

    @Override
    public void onGetStudentNameListSuccess(List<StudentFeeModel> studentNameList) {
        if (studentNameView != null) {
            studentNameView.hideProgress();
            studentNameView.showAllStudentName(studentNameList);
        }
    }

    @Override
    public void GetStudentsBySchoolId(String schoolId) {
        // Without an attached view no request is made.
        if (studentNameView != null) {
            studentNameView.showProgress();
            studentNameListIntractor.GetStudentsBySchoolId(schoolId, this);
        }
    }

    @Override
    public void onDestroy() {
        studentNameView = null;
    }
}
