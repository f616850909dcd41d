package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart 3's x axis: the settings of AxisBase and a position. */
public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
