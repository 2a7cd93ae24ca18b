package com.peltavio.vInteractors;

import com.peltavio.vListener.PeriodListener;

/**
 * Loads the periods of a school for an academic year.
 */
public interface PeriodInteractor {
    void getPeriods(PeriodListener periodListener, String schoolId, String currentAcademicYearId);
}
