package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** Stand-in for MPAndroidChart 3's line data set interface, as the chart stand-in reads it. */
public interface ILineDataSet {
    Entry getEntryForXValue(float xValue, float closestToY);
}
