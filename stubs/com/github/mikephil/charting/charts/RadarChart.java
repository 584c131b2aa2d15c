// Stand-in for MPAndroidChart, which no registry here serves: just the members the app calls.
// It draws the web, the axis labels and each data set's polygon plainly, with no animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;

import java.util.List;

public class RadarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis yAxis = new YAxis();
    private final Description description = new Description();
    /**
     * The description and legend are kept only for their settings and are never drawn, while
     * MPAndroidChart draws both by default.
     */
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RadarData data;

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * The durations and easing functions are dropped, while MPAndroidChart animates the chart in
     * over the given times.
     */
    public void animateXY(int durationX, int durationY, Easing.EasingFunction easingX, Easing.EasingFunction easingY) {
        invalidate();
    }

    public void setData(RadarData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getDataSets().isEmpty()) return;
        int count = data.getDataSets().get(0).getEntries().size();
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy) * 0.65f;
        paint.setTextSize(xAxis.getTextSize() * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(cx, cy, x(cx, radius, i, count), y(cy, radius, i, count), paint);
            if (xAxis.getValueFormatter() != null) {
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(i),
                        x(cx, radius * 1.2f, i, count), y(cy, radius * 1.2f, i, count), paint);
            }
        }
        for (RadarDataSet set : data.getDataSets()) {
            List<RadarEntry> entries = set.getEntries();
            float max = 1;
            for (RadarEntry entry : entries) max = Math.max(max, entry.getValue());
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                float r = radius * entries.get(i).getValue() / max;
                if (i == 0) path.moveTo(x(cx, r, i, count), y(cy, r, i, count));
                else path.lineTo(x(cx, r, i, count), y(cy, r, i, count));
            }
            path.close();
            paint.setColor(set.getColor());
            paint.setAlpha(120);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            paint.setAlpha(255);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
    }

    private static float x(float cx, float r, int i, int count) {
        return cx + r * (float) Math.cos(2 * Math.PI * i / count - Math.PI / 2);
    }

    private static float y(float cy, float r, int i, int count) {
        return cy + r * (float) Math.sin(2 * Math.PI * i / count - Math.PI / 2);
    }
}
