/*
 * Presenter contract for creating a fee: submit the entered details, and detach the view on
 * destroy.
 */
package com.peltavio.feesmodule.feecreate;

public interface SetFeesDetailsPresenter {
    void setFeesDetails(int schoolId, int userId, String feesDescription, int classId, int sectionId, int studentId, String amount, String dueDate, String tags, int key);
    void onDestroy();
}
