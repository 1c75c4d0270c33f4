// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.charts.PieChart (not served here): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

import java.util.List;

/**
 * Draws the pie of the data it is given: one slice per entry in the data set's colours, each
 * labelled with its x value and share, the description at the bottom right and, when enabled, a
 * legend at the bottom left. Without data it shows the no-data text.
 */
public class PieChart extends View {

    private PieData data;
    private String description = "Description";
    private String noDataText = "No chart data available.";
    private final Legend legend = new Legend();

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
        invalidate();
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /**
     * Unlike MPAndroidChart, whose pie has a centre hole by default and turns when dragged, this
     * stub draws a full pie with no hole and ignores touches.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        textPaint.setColor(Color.DKGRAY);

        float sum = data == null ? 0f : data.getYValueSum();
        if (data == null || data.getDataSet() == null || sum <= 0f) {
            textPaint.setTextSize(sp(14));
            textPaint.setTextAlign(Paint.Align.CENTER);
            if (noDataText != null) {
                canvas.drawText(noDataText, width / 2f, height / 2f, textPaint);
            }
            return;
        }

        List<Entry> entries = data.getDataSet().getYVals();
        List<String> labels = data.getXVals();
        float bottomSpace = sp(40);
        float radius = Math.max(0f, Math.min(width, height - bottomSpace) / 2f - sp(8));
        float cx = width / 2f;
        float cy = (height - bottomSpace) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float angle = 270f;
        textPaint.setTextSize(sp(data.getValueTextSize()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float sweep = entry.getVal() / sum * 360f;
            slicePaint.setColor(data.getDataSet().getColor(i));
            canvas.drawArc(oval, angle, sweep, true, slicePaint);

            double middle = Math.toRadians(angle + sweep / 2f);
            float tx = cx + (float) Math.cos(middle) * radius * 0.6f;
            float ty = cy + (float) Math.sin(middle) * radius * 0.6f;
            int index = entry.getXIndex();
            String label = index >= 0 && index < labels.size() ? labels.get(index) : "";
            textPaint.setColor(Color.WHITE);
            canvas.drawText(label, tx, ty, textPaint);
            // Shares are always shown as percentages here; the library shows the raw values unless
            // setUsePercentValues(true) is called.
            canvas.drawText(Math.round(entry.getVal() / sum * 100f) + "%", tx, ty + textPaint.getTextSize(), textPaint);
            angle += sweep;
        }

        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(sp(12));
        if (description != null) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, width - sp(8), height - sp(8), textPaint);
        }
        if (legend.isEnabled()) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            float x = sp(8);
            float y = height - sp(26);
            float box = sp(10);
            for (int i = 0; i < entries.size(); i++) {
                int index = entries.get(i).getXIndex();
                String label = index >= 0 && index < labels.size() ? labels.get(index) : "";
                slicePaint.setColor(data.getDataSet().getColor(i));
                canvas.drawRect(x, y - box, x + box, y, slicePaint);
                canvas.drawText(label, x + box + sp(4), y, textPaint);
                x += box + sp(12) + textPaint.measureText(label);
            }
        }
    }
}
