package com.peltavio.vPresenter;

/**
 * Entry point for loading a school's class, section and subject details.
 */
public interface ClassSectionSubjectDetailsPresenter {
    /*get class, section and subject details of the school*/
    void getClassSectionSubjectDetails(String schoolId);
}
