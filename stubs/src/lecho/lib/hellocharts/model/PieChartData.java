// Small working replacement for the hellocharts pie chart API (the served 1.5.8 has no ArcValue):
// the slices of a pie chart and how PieChartView labels them.
package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

public class PieChartData {
    private final List<ArcValue> values;
    private boolean hasLabels;
    private boolean hasLabelsOnlyForSelected;
    private boolean hasLabelsOutside;
    private boolean hasCenterCircle;
    private String centerText1;
    private String centerText2;

    /**
     * The list is copied, so later changes to the caller's list do not reach the chart, and a null
     * list throws NullPointerException; hellocharts keeps the list it is given and treats null as
     * an empty list.
     */
    public PieChartData(List<ArcValue> values) {
        this.values = new ArrayList<ArcValue>(values);
    }

    public List<ArcValue> getValues() {
        return values;
    }

    public boolean hasLabels() {
        return hasLabels;
    }

    public void setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
    }

    public boolean hasLabelsOnlyForSelected() {
        return hasLabelsOnlyForSelected;
    }

    public void setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
        this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
    }

    public boolean hasLabelsOutside() {
        return hasLabelsOutside;
    }

    public void setHasLabelsOutside(boolean hasLabelsOutside) {
        this.hasLabelsOutside = hasLabelsOutside;
    }

    public boolean hasCenterCircle() {
        return hasCenterCircle;
    }

    public void setHasCenterCircle(boolean hasCenterCircle) {
        this.hasCenterCircle = hasCenterCircle;
    }

    public String getCenterText1() {
        return centerText1;
    }

    public void setCenterText1(String centerText1) {
        this.centerText1 = centerText1;
    }

    public String getCenterText2() {
        return centerText2;
    }

    public void setCenterText2(String centerText2) {
        this.centerText2 = centerText2;
    }
}
