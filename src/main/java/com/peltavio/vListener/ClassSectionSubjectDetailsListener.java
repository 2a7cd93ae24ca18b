package com.peltavio.vListener;

import com.peltavio.vModel.ClassSectionSubjectDetails;

import java.util.List;

/**
 * Result of loading a school's class, section and subject details.
 */
public interface ClassSectionSubjectDetailsListener {
    void onSuccess(List<ClassSectionSubjectDetails> listClassSectionSubjectDeatils);

    void onError();
}
