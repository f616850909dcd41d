package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart 3's chart description: it keeps its text. */
public class Description {
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
