/*
 * Presenter contract: start the class-section load, and detach the screen with onDestroy.
 */
package com.peltavio.feesmodule.feecreate.feeclasssection;

public interface GetClassSectionPresenter {

    void GetClassSections(String schoolId);

    void onDestroy();
}
