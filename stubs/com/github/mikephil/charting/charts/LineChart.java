package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Stand-in for MPAndroidChart 3's LineChart, written from the calls of APFActivity and
 * OSCActivity. It keeps what it is given (data, description, axes, marker, settings) and draws
 * nothing. highlightValue finds the entry, calls the value-selected listener and refreshes the
 * marker's content.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private LineData data;
    private Description description;
    private MarkerView marker;
    private OnChartValueSelectedListener selectionListener;
    private boolean drawGridBackground = true;
    private boolean scaleEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean dragEnabled = true;
    private String noDataText;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** Nothing is animated, the chart is redrawn at once. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /** Nothing is computed ahead, so this only redraws. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    /**
     * Highlights the entry of data set dataSetIndex nearest to x. With no such entry (no data, no
     * such data set, no entries) nothing is highlighted and, if callListener, the listener's
     * onNothingSelected is called.
     */
    public void highlightValue(float x, float y, int dataSetIndex, boolean callListener) {
        ILineDataSet set = data == null ? null : data.getDataSetByIndex(dataSetIndex);
        Entry e = set == null ? null : set.getEntryForXValue(x, y);
        if (e == null) {
            if (callListener && selectionListener != null) selectionListener.onNothingSelected();
            return;
        }
        Highlight highlight = new Highlight(x, y, dataSetIndex);
        if (callListener && selectionListener != null) selectionListener.onValueSelected(e, highlight);
        if (marker != null) marker.refreshContent(e, highlight);
        invalidate();
    }
}
