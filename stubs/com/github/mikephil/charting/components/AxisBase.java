package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3's axis settings, under the names the chart screens call. It keeps
 * them; the chart stand-in draws no axis.
 */
public abstract class AxisBase {
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private float granularity;
    private int labelCount = 6;
    private boolean forceLabels;

    /** setDrawAxisLine */
    public void F(boolean enabled) {
        drawAxisLine = enabled;
    }

    /** setDrawGridLines */
    public void G(boolean enabled) {
        drawGridLines = enabled;
    }

    /** setDrawLabels */
    public void H(boolean enabled) {
        drawLabels = enabled;
    }

    /** setGranularity: the smallest step between labels. */
    public void I(float granularity) {
        this.granularity = granularity;
    }

    /** setLabelCount(count) */
    public void J(int count) {
        labelCount = count;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }
}
