package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3's y axis: the settings of AxisBase and two switches the active
 * filter screen turns off (its y-axis-only flags: the zero line and the top label entry).
 */
public class YAxis extends AxisBase {
    private boolean drawZeroLine = true;
    private boolean drawTopYLabelEntry = true;

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
        drawTopYLabelEntry = enabled;
    }
}
