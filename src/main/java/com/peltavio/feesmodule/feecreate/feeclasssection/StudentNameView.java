/*
 * Screen callbacks for loading student names: progress on and off, then an error message or the
 * list of StudentFeeModel entries.
 */
package com.peltavio.feesmodule.feecreate.feeclasssection;

import com.peltavio.feesmodule.feecreate.StudentFeeModel;

import java.util.List;

public interface StudentNameView {

    void showProgress();

    void hideProgress();

    void showError(String message);

    void showAllStudentName(List<StudentFeeModel> responseObject);
}
