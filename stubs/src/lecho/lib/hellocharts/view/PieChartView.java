// Small working replacement for the hellocharts pie chart API (the served 1.5.8 has no ArcValue):
// draws one arc per ArcValue, sized by its share of the total, clockwise from the top, with the
// value as a label inside or outside the slice. With labels only for the selected slice, a tap
// selects the slice under the finger.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import lecho.lib.hellocharts.model.ArcValue;
import lecho.lib.hellocharts.model.PieChartData;

public class PieChartView extends View {
    private PieChartData data;
    private int selected = -1;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setPieChartData(PieChartData data) {
        this.data = data;
        selected = -1;
        invalidate();
    }

    private float total() {
        float total = 0;
        for (ArcValue value : data.getValues()) {
            total += value.getValue();
        }
        return total;
    }

    /** Radius of the pie; labels outside leave room for the text around it. */
    private float radius() {
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        return data.hasLabelsOutside() ? radius - 3 * textPaint.getTextSize() : radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float total = total();
        float radius = radius();
        if (total <= 0 || radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        List<ArcValue> values = data.getValues();
        float start = -90;
        for (ArcValue value : values) {
            float sweep = value.getValue() / total * 360f;
            arcPaint.setColor(value.getColor());
            canvas.drawArc(oval, start, sweep, true, arcPaint);
            start += sweep;
        }
        if (data.hasCenterCircle()) {
            arcPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * 0.6f, arcPaint);
            textPaint.setColor(Color.DKGRAY);
            if (data.getCenterText1() != null) {
                canvas.drawText(data.getCenterText1(), cx, cy, textPaint);
            }
            if (data.getCenterText2() != null) {
                canvas.drawText(data.getCenterText2(), cx, cy + textPaint.getTextSize() * 1.2f, textPaint);
            }
        }
        if (!data.hasLabels() && !data.hasLabelsOnlyForSelected()) {
            return;
        }
        float labelRadius = data.hasLabelsOutside() ? radius + 1.5f * textPaint.getTextSize()
                : data.hasCenterCircle() ? radius * 0.8f : radius * 0.65f;
        textPaint.setColor(data.hasLabelsOutside() ? Color.DKGRAY : Color.WHITE);
        start = -90;
        for (int i = 0; i < values.size(); i++) {
            float sweep = values.get(i).getValue() / total * 360f;
            if (!data.hasLabelsOnlyForSelected() || i == selected) {
                double middle = Math.toRadians(start + sweep / 2);
                float x = cx + (float) Math.cos(middle) * labelRadius;
                float y = cy + (float) Math.sin(middle) * labelRadius + textPaint.getTextSize() / 3;
                canvas.drawText(format(values.get(i).getValue()), x, y, textPaint);
            }
            start += sweep;
        }
    }

    /** 80 is shown as "80", 80.5 as "80.5". */
    private static String format(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a tap is handled, and only when labels are shown just for the selected slice; any
        // other touch goes to View, so the pie never turns, whereas hellocharts can also rotate
        // the pie by a drag.
        if (data == null || !data.hasLabelsOnlyForSelected() || event.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }
        float dx = event.getX() - getPaddingLeft() - (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float dy = event.getY() - getPaddingTop() - (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        selected = -1;
        float total = total();
        if (total > 0 && Math.hypot(dx, dy) <= radius()) {
            // Angle measured clockwise from the top, where the first slice starts.
            float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360);
            float start = 0;
            List<ArcValue> values = data.getValues();
            for (int i = 0; i < values.size(); i++) {
                start += values.get(i).getValue() / total * 360f;
                if (angle < start) {
                    selected = i;
                    break;
                }
            }
        }
        invalidate();
        return true;
    }
}
