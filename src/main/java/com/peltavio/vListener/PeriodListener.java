package com.peltavio.vListener;

import com.peltavio.vModel.Period;

import java.util.List;

/**
 * Result of loading the school's periods.
 */
public interface PeriodListener {
    void getPeriodSuccess(List<Period> serverResponse);

    void getPeriodError();
}
