/*
 * Declares one operation that takes a new fee's school, target, amount, due date and tags, plus a
 * listener.
 */
package com.peltavio.feesmodule.feecreate;

public interface SetFeesDetailsInteractor {
    void setFeesDetails(int schoolId, int createdByID, String title, int classId, int sectionId, int studentId, String fee_amount, String due_date, String tags, int invoice_no, OnSetFeesDetailsListner onSetFeesDetailsListner);
}
