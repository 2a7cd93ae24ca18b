package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One period of the school day (/abin/getPeriods). Serializable because the attendance beans that
 * hold periods are serialized. The selected flag is only the pick state of the period selection
 * dialog; it is not read from the server.
 */
public class Period implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("periodId")
    private String periodId;
    @Expose
    @SerializedName("periodName")
    private String periodName;

    private boolean selected;

    public String getPeriodId() {
        return periodId;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public boolean getSelected() {
        return selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
