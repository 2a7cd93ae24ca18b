/*
 * Loads a school's student details through an interactor and mirrors them into the local database
 * for offline attendance. getStudentDetails starts the fetch with this object as the listener; a
 * successful result replaces the stored student rows, while an error leaves them untouched. The
 * Context used for the database comes from the field initializer.
 */
package com.peltavio.vPresenterImplementor;

import android.content.Context;

import com.peltavio.App;
import com.peltavio.database.PeltavioDataBaseAdapter;
import com.peltavio.vInteractorImplementor.StudentDetailsInteractorImplementor;
import com.peltavio.vInteractors.StudentDetailsInteractor;
import com.peltavio.vListener.StudentDetailsListener;
import com.peltavio.vModel.StudentDetails;
import com.peltavio.vPresenter.StudentDetailsPresenter;

import java.util.List;

/*Fetches student details and stores them for offline attendance*/
public class StudentDetailsPresenterImplementor implements StudentDetailsPresenter, StudentDetailsListener {

    // MainActivity creates this presenter with no arguments, so the app context is the default.
    Context mContext = App.getAppContext();
    /*Interactor that fetches the student details*/
    private StudentDetailsInteractor studentDetailsInteractor;
    /**
     * Reassigned on each successful result and closed after the writes, so it never stays open
     * between fetches.
     */
    private PeltavioDataBaseAdapter mDataBaseAdapter = null;


    private void StudentDetailsPresenterImplementor(Context context) {
        mContext = context;
    }


    @Override
    public void getStudentDetails(String schoolId) {
        // A new interactor is created for each request, so overlapping requests each deliver their
        // own result here.
        studentDetailsInteractor = new StudentDetailsInteractorImplementor();
        studentDetailsInteractor.getStudentDetails(this, schoolId);

    }

    /**
     * Earlier stored students remain usable offline when a fetch fails.
     */
    @Override
    public void getStudentDetailsError() {

    }

    @Override
    public void getStudentDetailsSuccess(List<StudentDetails> serverResponse) {

        mDataBaseAdapter = new PeltavioDataBaseAdapter(mContext);
        if (mDataBaseAdapter != null) {
            // Clearing first makes the new list a full replacement; an empty response leaves no
            // students stored.
            mDataBaseAdapter.clearStudentDetailsOfflineAttendance();
            mDataBaseAdapter.insertStudentDetailsOfflineAttendance(serverResponse);
            mDataBaseAdapter.close();
        }
    }
}
