/*
 * Screen side of the class-section load: progress on and off, then an error or the array.
 */
package com.peltavio.feesmodule.feecreate.feeclasssection;

public interface ClassSectionView {

    void showProgress();

    void hideProgress();

    void showError(String message);

    void showAllClassSection(ClassSectionModel[] responseObject);
}
