package com.peltavio.feesmodule.feecreate;

import java.util.List;

/**
 * Callback for the result of loading the student name list.
 */
public interface OnStudentNameFinishedListener {
   void onGetStudentNameListSuccess(List<StudentFeeModel> studentNameList);
   /**
    * Receives a message describing why the student name list failed to load.
    */
   void onGetStudentNameListError(String errorMessage);
}
