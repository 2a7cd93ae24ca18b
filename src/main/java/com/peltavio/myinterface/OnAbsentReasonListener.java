package com.peltavio.myinterface;

import com.peltavio.bean.AbsentReason;

import java.util.List;

/**
 * Callback that receives the loaded absent reasons.
 */
public interface OnAbsentReasonListener {
    void onLoadReasonsData(List<AbsentReason> data);
}
