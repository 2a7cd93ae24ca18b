package com.peltavio.myinterface;

import com.peltavio.bean.DailyRoutine;

/**
 * Notified when a daily routine (daily sheet) entry has been edited.
 */
public interface OnDailyRoutineChangeListener {
    void update(DailyRoutine mDailyRoutine);
}
