package com.peltavio.vListener;

import com.peltavio.vModel.Subjects;

import java.util.ArrayList;

/**
 * Result of loading the subjects of a class section.
 */
public interface SubjectsListener {
    void getSubjectsSuccess(ArrayList<Subjects> subjectList);

    void getSubjectsError();
}
