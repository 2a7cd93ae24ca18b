/*
 * Starts the class-section request for a school and reports back through the listener.
 */
package com.peltavio.feesmodule.feecreate.feeclasssection;

public interface GetClassSectionInteractor {

    void GetClassSections(String schoolId,OnGetClassSectionFinishedListner listner);
}
