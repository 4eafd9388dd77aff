// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable registry serves: only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * A view that draws each data set of its LineData as a line (straight or cubic),
 * optionally filled down to the x axis, with the x axis labels below and a legend above.
 */
public class LineChart extends View {

    private LineData data;
    private XAxis xAxis = new XAxis();
    private boolean pinchZoomEnabled;

    private Paint linePaint, fillPaint, circlePaint, axisPaint, labelPaint;
    private Path path = new Path();

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);

        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(density);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextSize(10f * density);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setPinchZoom(boolean enabled) {
        // Only stores the flag, because this stub handles no touch input, unlike MPAndroidChart,
        // where enabling pinch zoom lets one two-finger gesture scale both axes.
        this.pinchZoomEnabled = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoomEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float density = getResources().getDisplayMetrics().density;
        float textHeight = labelPaint.getTextSize();

        if (data == null || data.getDataSetCount() == 0) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, labelPaint);
            return;
        }

        // The plot area: room for the legend above and the x labels below
        float left = getPaddingLeft() + 8f * density;
        float right = getWidth() - getPaddingRight() - 8f * density;
        float top = getPaddingTop() + textHeight * 2f;
        float bottom = getHeight() - getPaddingBottom() - textHeight * 2f;
        if (right <= left || bottom <= top)
            return;

        float xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : data.getXMin();
        float xMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : data.getXMax();
        if (xMax <= xMin)
            xMax = xMin + 1f;
        // No y axis line or labels are drawn, unlike MPAndroidChart, which by default draws a
        // labelled y axis on both sides.
        float yMin = Math.min(0f, data.getYMin());
        float yMax = Math.max(0f, data.getYMax());
        if (yMax <= yMin)
            yMax = yMin + 1f;

        float scaleX = (right - left) / (xMax - xMin);
        float scaleY = (bottom - top) / (yMax - yMin);
        float zeroY = bottom - (0f - yMin) * scaleY;

        // x axis line and its labels
        canvas.drawLine(left, zeroY, right, zeroY, axisPaint);
        // Labels always go below the plot here, unlike MPAndroidChart, whose x axis labels sit on
        // top unless setPosition moves them.
        labelPaint.setTextAlign(Paint.Align.CENTER);
        int labelCount = xAxis.getLabelCount();
        if (labelCount > 0) {
            float step = Math.max(1f, Math.round((xMax - xMin) / labelCount));
            for (float value = xMin; value <= xMax + 0.001f; value += step) {
                String label = xAxis.getFormattedLabel(value);
                if (label != null && !label.isEmpty())
                    canvas.drawText(label, left + (value - xMin) * scaleX, bottom + textHeight * 1.5f, labelPaint);
            }
        }

        // legend: a coloured square and the label of each data set
        labelPaint.setTextAlign(Paint.Align.LEFT);
        // The legend goes above the plot, unlike MPAndroidChart, whose legend sits below it at the
        // left by default.
        float legendX = left;
        for (ILineDataSet set : data.getDataSets()) {
            fillPaint.setColor(set.getColor());
            canvas.drawRect(legendX, top - textHeight * 1.6f, legendX + textHeight, top - textHeight * 0.6f, fillPaint);
            legendX += textHeight * 1.4f;
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, legendX, top - textHeight * 0.7f, labelPaint);
            legendX += labelPaint.measureText(label) + textHeight;
        }

        for (ILineDataSet set : data.getDataSets()) {
            int count = set.getEntryCount();
            if (count == 0)
                continue;

            buildPath(set, left, bottom, xMin, yMin, scaleX, scaleY);

            if (set.isDrawFilledEnabled()) {
                Path fillPath = new Path(path);
                Entry last = set.getEntryForIndex(count - 1);
                Entry first = set.getEntryForIndex(0);
                fillPath.lineTo(left + (last.getX() - xMin) * scaleX, zeroY);
                fillPath.lineTo(left + (first.getX() - xMin) * scaleX, zeroY);
                fillPath.close();
                fillPaint.setColor(set.getFillColor());
                fillPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fillPath, fillPaint);
            }

            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, linePaint);

            if (set.isDrawCirclesEnabled()) {
                for (int i = 0; i < count; i++) {
                    Entry e = set.getEntryForIndex(i);
                    circlePaint.setColor(set.getCircleColor(i));
                    // The radius drawn is half the set value and the circle has no hole, unlike
                    // MPAndroidChart, which draws the full radius with a hole by default.
                    canvas.drawCircle(left + (e.getX() - xMin) * scaleX, bottom - (e.getY() - yMin) * scaleY,
                            set.getCircleRadius() * density / 2f, circlePaint);
                }
            }
        }
    }

    /**
     * Puts the line of a data set, in view coordinates, into the path.
     */
    private void buildPath(ILineDataSet set, float left, float bottom, float xMin, float yMin, float scaleX, float scaleY) {
        int count = set.getEntryCount();
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            xs[i] = left + (e.getX() - xMin) * scaleX;
            ys[i] = bottom - (e.getY() - yMin) * scaleY;
        }

        path.reset();
        path.moveTo(xs[0], ys[0]);
        if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
            float intensity = set.getCubicIntensity();
            for (int j = 1; j < count; j++) {
                int prevPrev = Math.max(j - 2, 0);
                int prev = j - 1;
                int next = Math.min(j + 1, count - 1);
                float prevDx = (xs[j] - xs[prevPrev]) * intensity;
                float prevDy = (ys[j] - ys[prevPrev]) * intensity;
                float curDx = (xs[next] - xs[prev]) * intensity;
                float curDy = (ys[next] - ys[prev]) * intensity;
                path.cubicTo(xs[prev] + prevDx, ys[prev] + prevDy,
                        xs[j] - curDx, ys[j] - curDy,
                        xs[j], ys[j]);
            }
        } else {
            for (int j = 1; j < count; j++)
                path.lineTo(xs[j], ys[j]);
        }
    }
}
