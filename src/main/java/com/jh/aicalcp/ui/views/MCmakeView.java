/*
 * Supplies the chart marker's two text lines, which its caller fills before the chart draws it.
 */
package com.jh.aicalcp.ui.views;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.jh.aicalcp.R;

/**
 * The active-filter chart's marker: the two TextViews of custom_marker_view, whose texts
 * APFActivity sets from its value-selected listener ("x:…" with the unit, "y:…dB").
 */
public class MCmakeView extends MarkerView {

    private final TextView tvXContent;
    private final TextView tvYContent;

    public MCmakeView(Context context, int layoutResource) {
        // layoutResource must hold marker_x_text and marker_y_text; otherwise the fields are null
        // and the setters throw.
        super(context, layoutResource);
        tvXContent = findViewById(R.id.marker_x_text);
        tvYContent = findViewById(R.id.marker_y_text);
    }

    public void setTvXContentText(String text) {
        tvXContent.setText(text);
    }

    public void setTvYContentText(String text) {
        tvYContent.setText(text);
    }
}
