/*
 * Shows a screen with a line chart of twelve random points and two NiceSpinner drop-down lists.
 * onCreate sets the layout, and initUi then sets the title and back button, configures and fills
 * the chart, and creates the shared item listener. setupReceiver runs after initUi and attaches
 * that listener to both spinners, so it must not run earlier or the spinners would receive null.
 * The other overrides only call DefaultActivity.
 */
package com.jh.aicalcp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.jh.aicalcp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class OSCActivity
    extends DefaultActivity {

  /**
   * One listener instance is shared by both spinners and is set up in initUi.
   */
  private AdapterView.OnItemSelectedListener itemSelectedListener;
  NiceSpinner wordSpinner;
  NiceSpinner numberSpinner;

  @Override
  protected void initViews() {
    super.initViews();
    titleView.setText(this.getResources().getString(2131493035));
    backButton.setVisibility(View.VISIBLE);
  }

  /**
   * Each y value is an integer from 40 to 104: Math.random() * 65 lies in [0, 65), the cast
   * truncates it to 0..64, and 40 is added. The x values run 0 to 11.
   */
  private void setChartData(LineChart chart) {
    ArrayList<Entry> values = new ArrayList<Entry>();
    for (int i = 0; i < 12; i++) {
      values.add(new Entry(i, (int) (Math.random() * 65) + 40));
    }
    LineDataSet set1;
    set1 = new LineDataSet(values, "dataLine1");

    set1.setLineWidth(2.5f);
    set1.setCircleRadius(4.5f);
    set1.setColor(Color.RED);
    set1.setDrawValues(false);

    ArrayList dataSets = new ArrayList();
    dataSets.add(set1); // add the datasets

    // create a data object with the dataset
    LineData data = new LineData(set1);
    chart.setData(data);
    // Reveals the line along the x axis over 1500 ms.
    chart.animateX(1500);
  }

  /**
   * Scaling and double-tap zoom are off, so the chart stays at one scale. The right axis draws
   * neither line nor labels, which leaves the left axis, with about five labels, as the only value
   * scale.
   */
  private void setupChart(LineChart chart) {
    Description d = new Description();
    d.setText("Glan");
    chart.setDescription(d);

    // enable / disable grid background
    chart.setDrawGridBackground(false);

    // disable scaling
    chart.setScaleEnabled(false);

    chart.setDoubleTapToZoomEnabled(false);

    XAxis xAxis = chart.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setDrawGridLines(false);
    xAxis.setDrawAxisLine(true);

    YAxis leftAxis = chart.getAxisLeft();
    leftAxis.setLabelCount(5);

    YAxis rightAxis = chart.getAxisRight();
    rightAxis.setDrawAxisLine(false);
    rightAxis.setDrawLabels(false);

  }

  @Override
  protected void initUi() {
    super.initUi();
    initViews();
    // The chart is configured before its data is set, so the data and animation are drawn with
    // these settings.
    LineChart chart = (LineChart) findViewById(R.id.dataLine2);
    setupChart(chart);
    setChartData(chart);

    itemSelectedListener = new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        int id = view.getId();
        switch (id) {
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    };
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activty_osc);
    initUi();
    setupReceiver();
    setListeners();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void setupReceiver() {
    super.setupReceiver();
    this.wordSpinner = (NiceSpinner) findViewById(R.id.word_spinner);
    this.numberSpinner = (NiceSpinner) findViewById(R.id.number_spinner);

    // Arrays.asList returns a fixed-size list; copying it into a LinkedList gives lists whose size
    // can change.
    List<String> dataset = new LinkedList<>(Arrays.asList("One", "Two", "Three", "Four", "Five"));
    List<String> dataset2 = new LinkedList<>(Arrays.asList("1", "2", "3", "4", "5"));
    wordSpinner.attachDataSource(dataset);
    numberSpinner.attachDataSource(dataset2);
    wordSpinner.setOnItemSelectedListener(itemSelectedListener);
    numberSpinner.setOnItemSelectedListener(itemSelectedListener);
    // Only the word spinner gets this background colour.
    wordSpinner.setBackgroundColor(this.getResources().getColor(2131034229));
  }

  @Override
  public void onMsgReceived(Context context, Intent intent) {
    super.onMsgReceived(context, intent);
  }

  @Override
  protected void setListeners() {
    super.setListeners();
  }
}
