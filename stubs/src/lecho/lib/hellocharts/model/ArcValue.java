// Small working replacement for the hellocharts pie chart API (the served 1.5.8 has no ArcValue):
// one slice of a pie, its size relative to the other slices, and its colour.
package lecho.lib.hellocharts.model;

public class ArcValue {
    private final float value;
    private final int color;

    public ArcValue(float value, int color) {
        this.value = value;
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
