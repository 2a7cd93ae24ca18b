/*
 * Loads a school's class, section and subject details through an interactor and mirrors them into
 * the local database for offline attendance. getClassSectionSubjectDetails starts the fetch and
 * passes this object as the listener, so the result returns through onSuccess or onError. On
 * success the stored rows are cleared and the new list is written, so the table always reflects
 * the latest successful fetch.
 */
package com.peltavio.vPresenterImplementor;

import android.content.Context;

import com.peltavio.database.PeltavioDataBaseAdapter;
import com.peltavio.vInteractorImplementor.ClassSectionSubjectInteractorImplementor;
import com.peltavio.vInteractors.ClassSectionSubjectDetailsInteractor;
import com.peltavio.vListener.ClassSectionSubjectDetailsListener;
import com.peltavio.vModel.ClassSectionSubjectDetails;
import com.peltavio.vPresenter.ClassSectionSubjectDetailsPresenter;

import java.util.List;

/*Fetches class, section and subject details and stores them for offline attendance*/
public class ClassSectionSubjectDetailsPresenterImplementor implements ClassSectionSubjectDetailsPresenter, ClassSectionSubjectDetailsListener {

    /**
     * Must be a usable Context when onSuccess runs, because the database adapter is opened with it
     * there.
     */
    private Context mContext;
    /*Interactor that fetches the class section subject details*/
    private ClassSectionSubjectDetailsInteractor classSectionSubjectDetailsInteractor;
    private PeltavioDataBaseAdapter mDataBaseAdapter;

    public ClassSectionSubjectDetailsPresenterImplementor(Context context) {
        mContext=context;
    }

    @Override
    public void getClassSectionSubjectDetails(String schoolId) {
        // A new interactor is created on each call, so repeated calls start independent fetches
        // that each report back to this presenter.
        classSectionSubjectDetailsInteractor=new ClassSectionSubjectInteractorImplementor();
        classSectionSubjectDetailsInteractor.getClassSectionSubjectDeatils(this,schoolId);
    }

    @Override
    public void onSuccess(List<ClassSectionSubjectDetails> listClassSectionSubjectDeatils) {
        // A fresh adapter is opened for each result and closed at the end, so no database handle
        // is held between fetches.
        mDataBaseAdapter = new PeltavioDataBaseAdapter(mContext);
        if (mDataBaseAdapter != null) {
            // Clearing before inserting makes the new list replace the old rows rather than add to
            // them; an empty list therefore leaves the table empty.
            mDataBaseAdapter.clearClassSubjectSectionAttendance();
            mDataBaseAdapter.insertSubjectClassSectionDetailsOfflineAttendance(listClassSectionSubjectDeatils);
            mDataBaseAdapter.close();
        }
    }

    /**
     * Nothing is changed on error, so rows stored by an earlier successful fetch remain available
     * offline.
     */
    @Override
    public void onError() {

    }
}
