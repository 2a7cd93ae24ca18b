/*
 * Joins a ClassSectionView to the interactor. A request shows progress and passes this object in
 * as the listener. Each reply hides progress, then forwards either the message or the array. After
 * onDestroy drops the view, new requests are skipped and late replies are discarded.
 */
package com.peltavio.feesmodule.feecreate.feeclasssection;

public class GetClassSectionPresenterImplementor implements GetClassSectionPresenter, OnGetClassSectionFinishedListner {

    private ClassSectionView classSectionView;
    private GetClassSectionInteractor classSectionInteractor;

    public GetClassSectionPresenterImplementor(ClassSectionView classSectionView) {
        this.classSectionView = classSectionView;
        classSectionInteractor = new GetClassSectionInteractorImplementor();
    }

    @Override
    public void GetClassSections(String schoolId) {
        // With no view attached, no request is sent, so the interactor is reached only while a
        // screen is present.
        if (classSectionView != null) {
            classSectionView.showProgress();
            classSectionInteractor.GetClassSections(schoolId,this);
        }
    }

    @Override
    public void onDestroy() {
        classSectionView = null;
    }

    @Override
    public void getClassSectionError(String Message) {
        // A reply that arrives after onDestroy finds a null view and is dropped without touching
        // the screen.
        if (classSectionView != null) {
            classSectionView.hideProgress();
            classSectionView.showError(Message);
        }
    }

    @Override
    public void getClassSectionSuccess(ClassSectionModel[] responseObject) {
        if (classSectionView != null) {
            classSectionView.hideProgress();
            classSectionView.showAllClassSection(responseObject);
        }
    }
}
