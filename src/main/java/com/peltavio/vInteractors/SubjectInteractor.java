package com.peltavio.vInteractors;

import com.peltavio.vListener.SubjectsListener;

/**
 * Loads the subjects of a class section.
 */
public interface SubjectInteractor {
    void getSubjects(SubjectsListener subjectsListener, String classSectionSubjectId);
}
