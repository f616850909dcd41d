package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 3's LineDataSet: the entries of one line and its style, under the
 * names the chart screens call. The style is kept, not drawn.
 */
public class LineDataSet implements ILineDataSet {
    public enum Mode { STEPPED }

    private final List<Entry> values;
    private final String label;
    private float lineWidth = 1f;
    private int color;
    private float circleRadius = 4f;
    private boolean drawCircles = true;
    private int highlightColor;
    private boolean drawValues = true;
    private float highlightLineWidth = 0.5f;
    private Mode mode;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setHighLightColor(int color) {
        highlightColor = color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setHighlightLineWidth(float width) {
        highlightLineWidth = width;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** The entry whose x is nearest to xValue (the first of equals), or null with no entries. */
    @Override
    public Entry getEntryForXValue(float xValue, float closestToY) {
        Entry nearest = null;
        for (Entry e : values) {
            if (nearest == null || Math.abs(e.getX() - xValue) < Math.abs(nearest.getX() - xValue)) nearest = e;
        }
        return nearest;
    }
}
