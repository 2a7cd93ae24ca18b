package com.peltavio.vInteractors;

import com.peltavio.vListener.ClassSectionSubjectDetailsListener;

/**
 * Fetches class, section and subject rows for one school and reports them through the listener.
 */
public interface ClassSectionSubjectDetailsInteractor {

    /*execute network call to get offline subject class details*/
    void getClassSectionSubjectDeatils(ClassSectionSubjectDetailsListener classSectionSubjectDetailsListener, String schoolId);
}
