/*
 * Callback pair the interactor uses to hand back an error message or the class-section array.
 */
package com.peltavio.feesmodule.feecreate.feeclasssection;

public interface OnGetClassSectionFinishedListner {

    void getClassSectionError(String Message);

    void getClassSectionSuccess(ClassSectionModel[] responseObject);
}
