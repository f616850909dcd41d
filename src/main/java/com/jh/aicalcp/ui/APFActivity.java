/*
 * Computes and plots second-order filter designs: the user picks a filter type, an order, a
 * reference frequency, a second frequency and a resistor value, and the activity fills in
 * component boxes for up to five stages and draws a dB magnitude curve with MPAndroidChart. Each
 * number lives as text beside a unit spinner, and the code turns it into base units as text ×
 * 1000^index wherever it needs it, instead of caching it. Spinner picks and the setup path feed
 * onInputConfirmed, which clamps and normalises the value. It then calls refreshCircuit for types
 * 0 and 1 or updateDirectGain for type 2, and both of those finish in drawChart over
 * computeResponsePoints. Setup must run setContentView, initUi, setupReceiver and setListeners in
 * that order, because each step reads views or objects that the one before creates.
 */
package com.jh.aicalcp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.a.a.a.f.e;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jh.aicalcp.R;
import com.jh.aicalcp.ui.views.MCmakeView;
import com.jh.aicalcp.utils.NumberUnitFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * Besides its views, the activity keeps only a few numbers of its own: the two image resources,
 * the sampling constants, the coefficient tables and the two resistor values that the stage
 * methods hand along. Everything else is re-read from the boxes and spinners on each call. So any
 * box a computation reads must hold text that Double.parseDouble accepts, or that call throws
 * NumberFormatException.
 */
public class APFActivity extends DefaultActivity {

    /**
     * Label views whose text the filter-type pick swaps: types 0 and 1 set "f3db", "fs" and "Rf",
     * and type 2 sets "f0", "BW3db" and "C3", the last one on paramLabelText.
     */
    private TextView f3dbLabelText;
    private TextView fsLabelText;
    /**
     * Number boxes. Each holds a plain decimal string in the unit chosen by its paired spinner, so
     * "10.00" with index 4 means 10 × 1000^4 = 1e13 in base units. lowCutoffText is the reference
     * frequency for every formula, and highCutoffText is the bandwidth bound for type 2.
     */
    private TextView lowCutoffText;
    private TextView highCutoffText;
    private TextView gainValueText;
    private TextView inductanceText;
    private TextView resistanceText;
    private TextView capacitanceText;
    private TextView resistanceBText;
    private TextView capacitanceBText;
    /**
     * capacitanceCText is looked up with the same view id as capacitanceBText, so both fields
     * refer to one box. computeGainDb divides by this box, applyStage1 writes qFactor into it, and
     * updateDirectGain writes c / 2 into it through capacitanceBText.
     */
    private TextView capacitanceCText;
    /**
     * Numerator of computeGainDb's level term. applyStage1 writes the stage qFactor here, and
     * updateDirectGain writes 2 × r.
     */
    private TextView qFactorText;
    private TextView paramLabelText;
    private TextView gainText;
    private TextView phaseText;
    private TextView inductance2Text;
    private TextView resistance2Text;
    private TextView capacitance2Text;
    private TextView resistance2BText;
    private TextView capacitance2BText;
    private TextView capacitance2CText;
    private TextView stage3InductanceText;
    private TextView stage3ResistanceText;
    private TextView stage3CapacitanceText;
    private TextView stage3ResistanceBText;
    private TextView stage3CapacitanceBText;
    private TextView stage3CapacitanceCText;
    private TextView stage4InductanceText;
    private TextView stage4ResistanceText;
    private TextView stage4CapacitanceText;
    private TextView stage4ResistanceBText;
    private TextView stage4CapacitanceBText;
    private TextView stage4CapacitanceCText;
    private TextView stage5InductanceText;
    private TextView stage5ResistanceText;
    private TextView stage5CapacitanceText;
    private TextView stage5ResistanceBText;
    private TextView stage5CapacitanceBText;
    private TextView stage5CapacitanceCText;
    /**
     * Order hints: refreshCircuit shows them for the odd orders and hides them for order 0 and for
     * the even orders.
     */
    private TextView leftHintText;
    private TextView rightHintText;
    /**
     * extraRowLayout and row3Layout are shown only by the type 2 pick, and resetLayoutVisibility
     * hides row 3 again. Rows 1 and 2 are hidden for the odd orders and shown otherwise.
     */
    private LinearLayout extraRowLayout;
    private LinearLayout row1Layout;
    private LinearLayout row2Layout;
    private LinearLayout row3Layout;
    private LinearLayout gainRowLayout;
    /**
     * The gain row and gain panel are visible for types 0 and 1 and hidden for type 2. Stage
     * panels 1 to 4 are made visible by order: one panel for orders 1–2, two for 3–4, three for
     * 5–6 and all four for 7–8.
     */
    private RelativeLayout gainPanelLayout;
    private RelativeLayout stage1PanelLayout;
    private RelativeLayout stage2PanelLayout;
    private RelativeLayout stage3PanelLayout;
    private RelativeLayout stage4PanelLayout;

    /**
     * Circuit pictures. Even orders show a single picture on the left and hide the right one,
     * while odd orders show both.
     */
    private ImageView leftCircuitImage;
    private ImageView rightCircuitImage;
    /**
     * Unit spinners. Their selected index is the power of 1000 applied to the paired box. Setup
     * selects index 4 for both cutoffs and every stage box, and index 2 for the gain value.
     */
    private NiceSpinner filterTypeSpinner;
    private NiceSpinner lowCutoffUnitSpinner;
    private NiceSpinner gainValueUnitSpinner;
    private NiceSpinner highCutoffUnitSpinner;
    private NiceSpinner orderSpinner;
    private NiceSpinner inductanceUnitSpinner;
    private NiceSpinner resistanceUnitSpinner;
    private NiceSpinner capacitanceUnitSpinner;
    private NiceSpinner resistanceBUnitSpinner;
    private NiceSpinner capacitanceCUnitSpinner;
    private NiceSpinner qFactorUnitSpinner;
    private NiceSpinner gainUnitSpinner;
    private NiceSpinner phaseUnitSpinner;
    private NiceSpinner inductance2UnitSpinner;
    private NiceSpinner resistance2UnitSpinner;
    private NiceSpinner capacitance2UnitSpinner;
    private NiceSpinner resistance2BUnitSpinner;
    private NiceSpinner capacitance2BUnitSpinner;
    private NiceSpinner capacitance2CUnitSpinner;
    private NiceSpinner stage3InductanceUnitSpinner;
    private NiceSpinner stage3ResistanceUnitSpinner;
    private NiceSpinner stage3CapacitanceUnitSpinner;
    private NiceSpinner stage3ResistanceBUnitSpinner;
    private NiceSpinner stage3CapacitanceBUnitSpinner;
    private NiceSpinner stage3CapacitanceCUnitSpinner;
    private NiceSpinner stage4InductanceUnitSpinner;
    private NiceSpinner stage4ResistanceUnitSpinner;
    private NiceSpinner stage4CapacitanceUnitSpinner;
    private NiceSpinner stage4ResistanceBUnitSpinner;
    private NiceSpinner stage4CapacitanceBUnitSpinner;
    private NiceSpinner stage4CapacitanceCUnitSpinner;
    private NiceSpinner stage5InductanceUnitSpinner;
    private NiceSpinner stage5ResistanceUnitSpinner;
    private NiceSpinner stage5CapacitanceUnitSpinner;
    private NiceSpinner stage5ResistanceBUnitSpinner;
    private NiceSpinner stage5CapacitanceBUnitSpinner;
    private NiceSpinner stage5CapacitanceCUnitSpinner;

    private LineChart responseChart; // Frequency response chart
    /**
     * Created in initUi and attached to the chart again on every drawChart. chartValueListener
     * sets its two text lines.
     */
    private MCmakeView chartMarkerView;

    /**
     * Set at startup to the 2a pair and on each filter-type pick. Type 2 sets only leftImageRes,
     * so rightImageRes keeps the resource of the previous type. The order layouts choose which of
     * the two is shown on the left.
     */
    private int leftImageRes;
    private int rightImageRes;
    /**
     * Together with maxFrequency this fixes the step at reference × pointCount / maxFrequency =
     * reference / 100. The 1001 samples therefore run from 0.01 to 10.01 times the reference, and
     * the default marker sits at index maxFrequency / pointCount = 100.
     */
    private int pointCount = 10;
    /**
     * A count rather than a frequency: it divides the step, bounds the sample loop (counter 1 to
     * 1001) and, divided by pointCount, gives the default marker index.
     */
    private float maxFrequency = 1000f;

    /**
     * Loaded from string arrays in setupReceiver. unitOptionsList serves the L, C and level boxes,
     * ohmUnitsList the resistors and the gain value, and frequencyUnitsList both cutoffs. The q
     * spinner switches between unitOptionsList and ohmUnitsList with the filter type.
     */
    private List<String> unitOptionsList;
    private List<String> frequencyUnitsList;
    private List<String> ohmUnitsList;
    private List<String> orderOptionsList;
    private List<String> filterTypeOptionsList;
    /**
     * Nine label rows, loaded in setupReceiver in order-index order.
     */
    private ArrayList<List<String>> componentLabelsByOrder = new ArrayList<>();
    /**
     * Nine coefficient rows indexed by the order spinner. Entry k is the coefficient of
     * second-order section k and is parsed with Double.parseDouble on every use, so each entry a
     * given order reads must be numeric. Order 8 reads five entries.
     */
    private List<List<String>> componentValuesByOrder = new ArrayList<>();

    /**
     * Carries one value between two events: a unit-spinner tap stores the box's base value with
     * setValue, and the next item pick sets the unit index and writes format() back to the box. It
     * is created in setupReceiver, before setListeners wires any listener.
     */
    private NumberUnitFormatter unitHelper;
    /**
     * Starts as "#0.0#######" (one to eight decimals, so 10 prints as "10.0"). onInputConfirmed
     * replaces it with a scientific pattern when it clamps a value, and later writes keep using
     * that pattern.
     */
    private DecimalFormat valueFormat;

    /**
     * refreshCircuit sets it to the gain value in base units, and each applyStage method
     * overwrites it with ratio × r. applyLcStage1 reads it, so on odd orders it still holds the
     * plain gain value, because no applyStage runs there.
     */
    private double scaledValue = 1.0;
    /**
     * Gain value in base units. applyStage1 uses the field as refreshCircuit set it, while
     * applyStage2 to applyStage5 parse gainValueText again before using it.
     */
    private double baseValue = 1.0;

    /**
     * On a unit spinner tap, the current value is stored in base units (text × 1000^index) so that
     * the following item pick can re-express it. Taps on the cutoff and gain texts open the input
     * dialog instead. Every text read here must parse as a double.
     */
    private View.OnClickListener textClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids with no case here, including filter_type and apf_order whose spinners also get
            // this listener, fall to default and store nothing.
            switch (v.getId()) {
                case R.id.apf_stage1_r_unit:
                    // Example: resistanceText "4.70" with index 2 stores 4.7 × 1000² = 4.7e6.
                    unitHelper.setValue(Double.parseDouble(resistanceText.getText().toString()) * Math.pow(1e3, resistanceUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_gain_value_unit:
                    unitHelper.setValue(Double.parseDouble(gainValueText.getText().toString()) * Math.pow(1e3, gainValueUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_lowcutoff_unit:
                    unitHelper.setValue(Double.parseDouble(lowCutoffText.getText().toString()) * Math.pow(1e3, lowCutoffUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_highcutoff_unit:
                    unitHelper.setValue(Double.parseDouble(highCutoffText.getText().toString()) * Math.pow(1e3, highCutoffUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage1_l_unit:
                    unitHelper.setValue(Double.parseDouble(inductanceText.getText().toString()) * Math.pow(1e3, inductanceUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_gain_value:
                    // Hands the box, its current text, a unit list and its unit spinner to the
                    // base activity's showSpinnerDialog. The gain value offers the ohm units, and
                    // both cutoffs offer the frequency units.
                    showSpinnerDialog(gainValueText, gainValueText.getText().toString(), ohmUnitsList, gainValueUnitSpinner);
                    break;
                case R.id.apf_lowcutoff:
                    showSpinnerDialog(lowCutoffText, lowCutoffText.getText().toString(), frequencyUnitsList, lowCutoffUnitSpinner);
                    break;
                case R.id.apf_highcutoff:
                    showSpinnerDialog(highCutoffText, highCutoffText.getText().toString(), frequencyUnitsList, highCutoffUnitSpinner);
                    break;
                case R.id.apf_stage5_r_unit:
                    unitHelper.setValue(Double.parseDouble(stage5ResistanceText.getText().toString()) * Math.pow(1e3, stage5ResistanceUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage5_r2_unit:
                    unitHelper.setValue(Double.parseDouble(stage5ResistanceBText.getText().toString()) * Math.pow(1e3, stage5ResistanceBUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage5_l_unit:
                    unitHelper.setValue(Double.parseDouble(stage5InductanceText.getText().toString()) * Math.pow(1e3, stage5InductanceUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage5_c_unit:
                    unitHelper.setValue(Double.parseDouble(stage5CapacitanceText.getText().toString()) * Math.pow(1e3, stage5CapacitanceUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage5_c2_unit:
                    unitHelper.setValue(Double.parseDouble(stage5CapacitanceBText.getText().toString()) * Math.pow(1e3, stage5CapacitanceBUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage5_c3_unit:
                    unitHelper.setValue(Double.parseDouble(stage5CapacitanceCText.getText().toString()) * Math.pow(1e3, stage5CapacitanceCUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage1_r2_unit:
                    unitHelper.setValue(Double.parseDouble(resistanceBText.getText().toString()) * Math.pow(1e3, resistanceBUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage1_c_unit:
                    unitHelper.setValue(Double.parseDouble(capacitanceText.getText().toString()) * Math.pow(1e3, capacitanceUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage1_c2_unit:
                    // The stage 1 c2 unit spinner pairs with capacitanceCText, which shares its
                    // view with capacitanceBText.
                    unitHelper.setValue(Double.parseDouble(capacitanceCText.getText().toString()) * Math.pow(1e3, capacitanceCUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage1_level_unit:
                    unitHelper.setValue(Double.parseDouble(gainText.getText().toString()) * Math.pow(1e3, gainUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage1_c3_unit:
                    // The stage 1 c3 unit spinner pairs with qFactorText, the level-term
                    // numerator.
                    unitHelper.setValue(Double.parseDouble(qFactorText.getText().toString()) * Math.pow(1e3, qFactorUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage1_phase_unit:
                    unitHelper.setValue(Double.parseDouble(phaseText.getText().toString()) * Math.pow(1e3, phaseUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage4_r_unit:
                    unitHelper.setValue(Double.parseDouble(stage4ResistanceText.getText().toString()) * Math.pow(1e3, stage4ResistanceUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage4_r2_unit:
                    unitHelper.setValue(Double.parseDouble(stage4ResistanceBText.getText().toString()) * Math.pow(1e3, stage4ResistanceBUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage4_l_unit:
                    unitHelper.setValue(Double.parseDouble(stage4InductanceText.getText().toString()) * Math.pow(1e3, stage4InductanceUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage4_c_unit:
                    unitHelper.setValue(Double.parseDouble(stage4CapacitanceText.getText().toString()) * Math.pow(1e3, stage4CapacitanceUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage4_c2_unit:
                    unitHelper.setValue(Double.parseDouble(stage4CapacitanceBText.getText().toString()) * Math.pow(1e3, stage4CapacitanceBUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage4_c3_unit:
                    unitHelper.setValue(Double.parseDouble(stage4CapacitanceCText.getText().toString()) * Math.pow(1e3, stage4CapacitanceCUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage2_r_unit:
                    unitHelper.setValue(Double.parseDouble(resistance2Text.getText().toString()) * Math.pow(1e3, resistance2UnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage2_r2_unit:
                    unitHelper.setValue(Double.parseDouble(resistance2BText.getText().toString()) * Math.pow(1e3, resistance2BUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage2_l_unit:
                    unitHelper.setValue(Double.parseDouble(inductance2Text.getText().toString()) * Math.pow(1e3, inductance2UnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage2_c_unit:
                    unitHelper.setValue(Double.parseDouble(capacitance2Text.getText().toString()) * Math.pow(1e3, capacitance2UnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage2_c2_unit:
                    unitHelper.setValue(Double.parseDouble(capacitance2BText.getText().toString()) * Math.pow(1e3, capacitance2BUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage2_c3_unit:
                    unitHelper.setValue(Double.parseDouble(capacitance2CText.getText().toString()) * Math.pow(1e3, capacitance2CUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage3_r_unit:
                    unitHelper.setValue(Double.parseDouble(stage3ResistanceText.getText().toString()) * Math.pow(1e3, stage3ResistanceUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage3_r2_unit:
                    unitHelper.setValue(Double.parseDouble(stage3ResistanceBText.getText().toString()) * Math.pow(1e3, stage3ResistanceBUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage3_l_unit:
                    unitHelper.setValue(Double.parseDouble(stage3InductanceText.getText().toString()) * Math.pow(1e3, stage3InductanceUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage3_c_unit:
                    unitHelper.setValue(Double.parseDouble(stage3CapacitanceText.getText().toString()) * Math.pow(1e3, stage3CapacitanceUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage3_c2_unit:
                    unitHelper.setValue(Double.parseDouble(stage3CapacitanceBText.getText().toString()) * Math.pow(1e3, stage3CapacitanceBUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.apf_stage3_c3_unit:
                    unitHelper.setValue(Double.parseDouble(stage3CapacitanceCText.getText().toString()) * Math.pow(1e3, stage3CapacitanceCUnitSpinner.getSelectedIndex()));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles a pick in any spinner that setListeners registers. The stage-box cases finish the
     * tap-then-pick conversion that textClickListener starts, the cutoff and gain-value cases
     * re-enter their value, and the order and filter-type cases rebuild the layout and rerun the
     * design.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Set before the switch so every stage-box case below formats the tapped value in the
            // newly picked unit. It also runs for the order and filter-type spinners, where
            // nothing formats the result.
            unitHelper.setUnitIndex(position);
            switch (parent.getId()) {
                case R.id.apf_lowcutoff_unit:
                    // The cutoff text stays as typed and is re-entered under the index the spinner
                    // now reports, so a new unit reinterprets the number instead of converting it.
                    // If the spinner reports index 3, "10.00" becomes 10 × 1e9 in base units, and
                    // onInputConfirmed then clamps, normalises and redraws.
                    onInputConfirmed(lowCutoffUnitSpinner.getSelectedIndex(), Double.parseDouble(lowCutoffText.getText().toString()), lowCutoffText);
                    // Runs after the redraw, re-binding the stage boxes of the current order from
                    // their own text and unit.
                    syncAllStages();
                    break;
                case R.id.apf_highcutoff_unit:
                    onInputConfirmed(highCutoffUnitSpinner.getSelectedIndex(), Double.parseDouble(highCutoffText.getText().toString()), highCutoffText);
                    syncAllStages();
                    break;
                case R.id.apf_stage1_l_unit:
                    // format() renders the base value stored by the preceding tap in the unit set
                    // above. A pick with no tap before it formats whatever unitHelper last held.
                    inductanceText.setText(unitHelper.format());
                    break;
                case R.id.apf_order:
                    // Recomputes the stage boxes and the chart for the new order first.
                    // refreshCircuit also sets the images, which the branches below set again
                    // together with the row and panel visibility.
                    refreshCircuit();
                    if (orderSpinner.getSelectedIndex() == 0) {
                        // Order 0 shows rows 1 and 2, hides row 3, every stage panel and the right
                        // picture, and puts rightImageRes on the left.
                        resetLayoutVisibility();
                    } else if (orderSpinner.getSelectedIndex() == 1) {
                        // Odd orders (1, 3, 5, 7) hide rows 1 and 2 and show both pictures in
                        // their natural places. Each odd order shows the same panels as the even
                        // order after it.
                        row1Layout.setVisibility(View.GONE);
                        row2Layout.setVisibility(View.GONE);
                        stage1PanelLayout.setVisibility(View.VISIBLE);
                        stage2PanelLayout.setVisibility(View.GONE);
                        stage3PanelLayout.setVisibility(View.GONE);
                        stage4PanelLayout.setVisibility(View.GONE);
                        leftCircuitImage.setImageResource(leftImageRes);
                        rightCircuitImage.setImageResource(rightImageRes);
                        rightCircuitImage.setVisibility(View.VISIBLE);
                    } else if (orderSpinner.getSelectedIndex() == 2) {
                        // Even orders from 2 up show rows 1 and 2, put rightImageRes on the left
                        // and hide the right picture. The panel count grows by one every two
                        // orders.
                        row1Layout.setVisibility(View.VISIBLE);
                        row2Layout.setVisibility(View.VISIBLE);
                        stage1PanelLayout.setVisibility(View.VISIBLE);
                        stage2PanelLayout.setVisibility(View.GONE);
                        stage3PanelLayout.setVisibility(View.GONE);
                        stage4PanelLayout.setVisibility(View.GONE);
                        leftCircuitImage.setImageResource(rightImageRes);
                        rightCircuitImage.setImageResource(leftImageRes);
                        rightCircuitImage.setVisibility(View.GONE);
                    } else if (orderSpinner.getSelectedIndex() == 3) {
                        row1Layout.setVisibility(View.GONE);
                        row2Layout.setVisibility(View.GONE);
                        stage1PanelLayout.setVisibility(View.VISIBLE);
                        stage2PanelLayout.setVisibility(View.VISIBLE);
                        stage3PanelLayout.setVisibility(View.GONE);
                        stage4PanelLayout.setVisibility(View.GONE);
                        leftCircuitImage.setImageResource(leftImageRes);
                        rightCircuitImage.setImageResource(rightImageRes);
                        rightCircuitImage.setVisibility(View.VISIBLE);
                    } else if (orderSpinner.getSelectedIndex() == 4) {
                        row1Layout.setVisibility(View.VISIBLE);
                        row2Layout.setVisibility(View.VISIBLE);
                        stage1PanelLayout.setVisibility(View.VISIBLE);
                        stage2PanelLayout.setVisibility(View.VISIBLE);
                        stage3PanelLayout.setVisibility(View.GONE);
                        stage4PanelLayout.setVisibility(View.GONE);
                        leftCircuitImage.setImageResource(rightImageRes);
                        rightCircuitImage.setImageResource(leftImageRes);
                        rightCircuitImage.setVisibility(View.GONE);
                    } else if (orderSpinner.getSelectedIndex() == 5) {
                        row1Layout.setVisibility(View.GONE);
                        row2Layout.setVisibility(View.GONE);
                        stage1PanelLayout.setVisibility(View.VISIBLE);
                        stage2PanelLayout.setVisibility(View.VISIBLE);
                        stage3PanelLayout.setVisibility(View.VISIBLE);
                        stage4PanelLayout.setVisibility(View.GONE);
                        leftCircuitImage.setImageResource(leftImageRes);
                        rightCircuitImage.setImageResource(rightImageRes);
                        rightCircuitImage.setVisibility(View.VISIBLE);
                    } else if (orderSpinner.getSelectedIndex() == 6) {
                        row1Layout.setVisibility(View.VISIBLE);
                        row2Layout.setVisibility(View.VISIBLE);
                        stage1PanelLayout.setVisibility(View.VISIBLE);
                        stage2PanelLayout.setVisibility(View.VISIBLE);
                        stage3PanelLayout.setVisibility(View.VISIBLE);
                        stage4PanelLayout.setVisibility(View.GONE);
                        leftCircuitImage.setImageResource(rightImageRes);
                        rightCircuitImage.setImageResource(leftImageRes);
                        rightCircuitImage.setVisibility(View.GONE);
                    } else if (orderSpinner.getSelectedIndex() == 7) {
                        row1Layout.setVisibility(View.GONE);
                        row2Layout.setVisibility(View.GONE);
                        stage1PanelLayout.setVisibility(View.VISIBLE);
                        stage2PanelLayout.setVisibility(View.VISIBLE);
                        stage3PanelLayout.setVisibility(View.VISIBLE);
                        stage4PanelLayout.setVisibility(View.VISIBLE);
                        leftCircuitImage.setImageResource(leftImageRes);
                        rightCircuitImage.setImageResource(rightImageRes);
                        rightCircuitImage.setVisibility(View.VISIBLE);
                    } else if (orderSpinner.getSelectedIndex() == 8) {
                        row1Layout.setVisibility(View.VISIBLE);
                        row2Layout.setVisibility(View.VISIBLE);
                        stage1PanelLayout.setVisibility(View.VISIBLE);
                        stage2PanelLayout.setVisibility(View.VISIBLE);
                        stage3PanelLayout.setVisibility(View.VISIBLE);
                        stage4PanelLayout.setVisibility(View.VISIBLE);
                        leftCircuitImage.setImageResource(rightImageRes);
                        rightCircuitImage.setImageResource(leftImageRes);
                        rightCircuitImage.setVisibility(View.GONE);
                    }
                    break;
                case R.id.apf_stage1_r_unit:
                    resistanceText.setText(unitHelper.format());
                    break;
                case R.id.apf_gain_value_unit:
                    // A gain-value unit pick re-enters the value under the new index, as the
                    // cutoffs do, but does not re-bind the stage boxes afterwards.
                    onInputConfirmed(gainValueUnitSpinner.getSelectedIndex(), Double.parseDouble(gainValueText.getText().toString()), gainValueText);
                    break;
                case R.id.apf_stage5_r_unit:
                    stage5ResistanceText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage5_r2_unit:
                    stage5ResistanceBText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage5_l_unit:
                    stage5InductanceText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage5_c_unit:
                    stage5CapacitanceText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage5_c2_unit:
                    stage5CapacitanceBText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage5_c3_unit:
                    stage5CapacitanceCText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage1_r2_unit:
                    resistanceBText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage1_c_unit:
                    capacitanceText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage1_c2_unit:
                    capacitanceCText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage1_level_unit:
                    gainText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage1_c3_unit:
                    qFactorText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage1_phase_unit:
                    phaseText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage4_r_unit:
                    stage4ResistanceText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage4_r2_unit:
                    stage4ResistanceBText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage4_l_unit:
                    stage4InductanceText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage4_c_unit:
                    stage4CapacitanceText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage4_c2_unit:
                    stage4CapacitanceBText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage4_c3_unit:
                    stage4CapacitanceCText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage2_r_unit:
                    resistance2Text.setText(unitHelper.format());
                    break;
                case R.id.apf_stage2_r2_unit:
                    resistance2BText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage2_l_unit:
                    inductance2Text.setText(unitHelper.format());
                    break;
                case R.id.apf_stage2_c_unit:
                    capacitance2Text.setText(unitHelper.format());
                    break;
                case R.id.apf_stage2_c2_unit:
                    capacitance2BText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage2_c3_unit:
                    capacitance2CText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage3_r_unit:
                    stage3ResistanceText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage3_r2_unit:
                    stage3ResistanceBText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage3_l_unit:
                    stage3InductanceText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage3_c_unit:
                    stage3CapacitanceText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage3_c2_unit:
                    stage3CapacitanceBText.setText(unitHelper.format());
                    break;
                case R.id.apf_stage3_c3_unit:
                    stage3CapacitanceCText.setText(unitHelper.format());
                    break;
                case R.id.filter_type:
                    // Both cutoff units are reset to index 4 before the defaults below are
                    // written, so "10.00" and "100.00" are read as 1e13 and 1e14 in base units.
                    lowCutoffUnitSpinner.setSelectedIndex(4);
                    highCutoffUnitSpinner.setSelectedIndex(4);
                    if (position == 0) {
                        // Types 0 and 1 differ only in their image pair. The images are first
                        // placed swapped and then resetLayoutVisibility shows only rightImageRes
                        // on the left.
                        leftImageRes = R.mipmap.apf_2a_left;
                        rightImageRes = R.mipmap.apf_2a_right;
                        leftCircuitImage.setImageResource(rightImageRes);
                        rightCircuitImage.setImageResource(leftImageRes);
                        // The q spinner gets the general unit list for types 0 and 1, and the ohm
                        // list for type 2.
                        qFactorUnitSpinner.attachDataSource(unitOptionsList);
                        extraRowLayout.setVisibility(View.GONE);
                        resetLayoutVisibility();
                        paramLabelText.setText("Rf");
                        f3dbLabelText.setText("f3db");
                        fsLabelText.setText("fs");
                        lowCutoffText.setText("10.00");
                        highCutoffText.setText("100.00");
                        gainValueText.setText("1.00");
                        gainRowLayout.setVisibility(View.VISIBLE);
                        gainPanelLayout.setVisibility(View.VISIBLE);
                        // Resets to order 0, and sets the gain unit to index 2 so that "1.00"
                        // means 1e6.
                        orderSpinner.setSelectedIndex(0);
                        gainValueUnitSpinner.setSelectedIndex(2);
                    } else if (position == 1) {
                        leftImageRes = R.mipmap.apf_2b_left;
                        rightImageRes = R.mipmap.apf_2b_right;
                        leftCircuitImage.setImageResource(rightImageRes);
                        rightCircuitImage.setImageResource(leftImageRes);
                        qFactorUnitSpinner.attachDataSource(unitOptionsList);
                        extraRowLayout.setVisibility(View.GONE);
                        resetLayoutVisibility();
                        paramLabelText.setText("Rf");
                        f3dbLabelText.setText("f3db");
                        fsLabelText.setText("fs");
                        lowCutoffText.setText("10.00");
                        highCutoffText.setText("100.00");
                        gainValueText.setText("1.00");
                        gainRowLayout.setVisibility(View.VISIBLE);
                        gainPanelLayout.setVisibility(View.VISIBLE);
                        orderSpinner.setSelectedIndex(0);
                        gainValueUnitSpinner.setSelectedIndex(2);
                    } else if (position == 2) {
                        // Type 2 sets only the left picture, shows the extra row and rows 1 to 3,
                        // hides the gain row and panel, and leaves the order spinner as it was.
                        // Its defaults are f0 "50.00" and bandwidth "5.00", both at index 4, and a
                        // gain value of 68 at index 1, which is 68,000.
                        leftImageRes = R.mipmap.apf_3b;
                        leftCircuitImage.setImageResource(leftImageRes);
                        qFactorUnitSpinner.attachDataSource(ohmUnitsList);
                        extraRowLayout.setVisibility(View.VISIBLE);
                        row1Layout.setVisibility(View.VISIBLE);
                        row2Layout.setVisibility(View.VISIBLE);
                        row3Layout.setVisibility(View.VISIBLE);
                        paramLabelText.setText("C3");
                        f3dbLabelText.setText("f0");
                        fsLabelText.setText("BW3db");
                        lowCutoffText.setText("50.00");
                        highCutoffText.setText("5.00");
                        gainValueText.setText("68.00");
                        gainValueUnitSpinner.setSelectedIndex(1);
                        gainRowLayout.setVisibility(View.GONE);
                        gainPanelLayout.setVisibility(View.GONE);
                    }
                    // Runs the chosen type's calculation and chart with the new defaults, then
                    // re-binds the stage boxes. For type 2, a bandwidth of 5 lies inside 50/100 to
                    // 50/5, so the default bandwidth is kept.
                    onInputConfirmed(lowCutoffUnitSpinner.getSelectedIndex(), Double.parseDouble(lowCutoffText.getText().toString()), lowCutoffText);
                    syncAllStages();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps the marker text in step with the highlighted sample.
     */
    private OnChartValueSelectedListener chartValueListener = new OnChartValueSelectedListener() {
        @Override
        public void onValueSelected(Entry e, Highlight highlight) {
            // e.getX() is already in the low cutoff's unit, because computeResponsePoints divides
            // x by 1000^index of that spinner, so appending that spinner's text labels it
            // correctly.
            chartMarkerView.setTvXContentText("x:" + e.getX() + lowCutoffUnitSpinner.getText().toString());
            chartMarkerView.setTvYContentText("y:" + e.getY() + "dB");
        }

        @Override
        public void onNothingSelected() {
            // Clearing the selection highlights the default sample again instead of leaving none,
            // which recomputes all 1001 points.
            updateMarker();
        }
    };

    @Override
    protected void initViews() {
        // titleView and backButton come from the superclass, so its initViews runs first.
        super.initViews();
        titleView.setText(getResources().getString(R.string.about_activepassive));
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initUi() {
        // Runs after setContentView in onCreate, because every findViewById below needs the
        // inflated layout. Missing ids would leave fields null and fail later in setupReceiver.
        super.initUi();
        initViews();

        f3dbLabelText = (TextView) findViewById(R.id.tv_3db);
        fsLabelText = (TextView) findViewById(R.id.tv_fs);
        lowCutoffText = (TextView) findViewById(R.id.apf_lowcutoff);
        highCutoffText = (TextView) findViewById(R.id.apf_highcutoff);
        gainValueText = (TextView) findViewById(R.id.apf_gain_value);
        inductanceText = (TextView) findViewById(R.id.apf_stage1_l);
        resistanceText = (TextView) findViewById(R.id.apf_stage1_r);
        capacitanceText = (TextView) findViewById(R.id.apf_stage1_c);
        resistanceBText = (TextView) findViewById(R.id.apf_stage1_r2);
        capacitanceBText = (TextView) findViewById(R.id.apf_stage1_c2);
        capacitanceCText = (TextView) findViewById(R.id.apf_stage1_c2);
        qFactorText = (TextView) findViewById(R.id.apf_stage1_c3);
        paramLabelText = (TextView) findViewById(R.id.apf_stage1_lc);
        gainText = (TextView) findViewById(R.id.apf_stage1_level);
        phaseText = (TextView) findViewById(R.id.apf_stage1_phase);

        inductance2Text = (TextView) findViewById(R.id.apf_stage2_l);
        resistance2Text = (TextView) findViewById(R.id.apf_stage2_r);
        capacitance2Text = (TextView) findViewById(R.id.apf_stage2_c);
        resistance2BText = (TextView) findViewById(R.id.apf_stage2_r2);
        capacitance2BText = (TextView) findViewById(R.id.apf_stage2_c2);
        capacitance2CText = (TextView) findViewById(R.id.apf_stage2_c3);

        stage3InductanceText = (TextView) findViewById(R.id.apf_stage3_l);
        stage3ResistanceText = (TextView) findViewById(R.id.apf_stage3_r);
        stage3CapacitanceText = (TextView) findViewById(R.id.apf_stage3_c);
        stage3ResistanceBText = (TextView) findViewById(R.id.apf_stage3_r2);
        stage3CapacitanceBText = (TextView) findViewById(R.id.apf_stage3_c2);
        stage3CapacitanceCText = (TextView) findViewById(R.id.apf_stage3_c3);

        stage4InductanceText = (TextView) findViewById(R.id.apf_stage4_l);
        stage4ResistanceText = (TextView) findViewById(R.id.apf_stage4_r);
        stage4CapacitanceText = (TextView) findViewById(R.id.apf_stage4_c);
        stage4ResistanceBText = (TextView) findViewById(R.id.apf_stage4_r2);
        stage4CapacitanceBText = (TextView) findViewById(R.id.apf_stage4_c2);
        stage4CapacitanceCText = (TextView) findViewById(R.id.apf_stage4_c3);

        stage5InductanceText = (TextView) findViewById(R.id.apf_stage5_l);
        stage5ResistanceText = (TextView) findViewById(R.id.apf_stage5_r);
        stage5CapacitanceText = (TextView) findViewById(R.id.apf_stage5_c);
        stage5ResistanceBText = (TextView) findViewById(R.id.apf_stage5_r2);
        stage5CapacitanceBText = (TextView) findViewById(R.id.apf_stage5_c2);
        stage5CapacitanceCText = (TextView) findViewById(R.id.apf_stage5_c3);

        leftHintText = (TextView) findViewById(R.id.apf_tvorder_left);
        rightHintText = (TextView) findViewById(R.id.apf_tvorder_right);

        extraRowLayout = (LinearLayout) findViewById(R.id.apf_extra_row);
        row1Layout = (LinearLayout) findViewById(R.id.apf_row1);
        row2Layout = (LinearLayout) findViewById(R.id.apf_row2);
        row3Layout = (LinearLayout) findViewById(R.id.apf_row3);
        gainRowLayout = (LinearLayout) findViewById(R.id.apf_row_gain);

        gainPanelLayout = (RelativeLayout) findViewById(R.id.apf_gain_panel);
        stage1PanelLayout = (RelativeLayout) findViewById(R.id.apf_opamp1_panel);
        stage2PanelLayout = (RelativeLayout) findViewById(R.id.apf_opamp2_panel);
        stage3PanelLayout = (RelativeLayout) findViewById(R.id.apf_opamp3_panel);
        stage4PanelLayout = (RelativeLayout) findViewById(R.id.apf_opamp4_panel);

        filterTypeSpinner = (NiceSpinner) findViewById(R.id.filter_type);
        lowCutoffUnitSpinner = (NiceSpinner) findViewById(R.id.apf_lowcutoff_unit);
        gainValueUnitSpinner = (NiceSpinner) findViewById(R.id.apf_gain_value_unit);
        highCutoffUnitSpinner = (NiceSpinner) findViewById(R.id.apf_highcutoff_unit);
        orderSpinner = (NiceSpinner) findViewById(R.id.apf_order);

        inductanceUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage1_l_unit);
        resistanceUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage1_r_unit);
        capacitanceUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage1_c_unit);
        resistanceBUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage1_r2_unit);
        capacitanceCUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage1_c2_unit);
        qFactorUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage1_c3_unit);
        gainUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage1_level_unit);
        phaseUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage1_phase_unit);
        inductance2UnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage2_l_unit);
        resistance2UnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage2_r_unit);
        capacitance2UnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage2_c_unit);
        resistance2BUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage2_r2_unit);
        capacitance2BUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage2_c2_unit);
        capacitance2CUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage2_c3_unit);
        stage3InductanceUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage3_l_unit);
        stage3ResistanceUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage3_r_unit);
        stage3CapacitanceUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage3_c_unit);
        stage3ResistanceBUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage3_r2_unit);
        stage3CapacitanceBUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage3_c2_unit);
        stage3CapacitanceCUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage3_c3_unit);
        stage4InductanceUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage4_l_unit);
        stage4ResistanceUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage4_r_unit);
        stage4CapacitanceUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage4_c_unit);
        stage4ResistanceBUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage4_r2_unit);
        stage4CapacitanceBUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage4_c2_unit);
        stage4CapacitanceCUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage4_c3_unit);
        stage5InductanceUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage5_l_unit);
        stage5ResistanceUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage5_r_unit);
        stage5CapacitanceUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage5_c_unit);
        stage5ResistanceBUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage5_r2_unit);
        stage5CapacitanceBUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage5_c2_unit);
        stage5CapacitanceCUnitSpinner = (NiceSpinner) findViewById(R.id.apf_stage5_c3_unit);
        responseChart = (LineChart) findViewById(R.id.MyChart);
        leftCircuitImage = (ImageView) findViewById(R.id.view_apf_left);
        rightCircuitImage = (ImageView) findViewById(R.id.view_apf_right);
        // The marker view is made once here. drawChart attaches it to the chart on every redraw.
        chartMarkerView = new MCmakeView(this, R.layout.custom_marker_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must exist before initUi binds views, setupReceiver fills
        // the spinners and runs the first calculation, and setListeners wires handlers and then
        // highlights the first chart drawn.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apf);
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
    protected void onInputConfirmed(int unitIndex, double rawValue, TextView targetView) {
        double inputValue = rawValue;
        int unitValue; // Chosen unit index
        // -1 skips clamping and normalising: the value is taken as is at unit 0.
        if (unitIndex != -1) {
            double scaledInput;
            // At index 7 and up, a value above 999 is clamped to 1000 of that unit. For example
            // 1500 at index 7 becomes 1000 × 1000^7 = 1e24 in base units.
            if (unitIndex >= 7) {
                if (!(inputValue > 999.0)) {
                    scaledInput = Math.pow(1e3, unitIndex) * inputValue;
                } else {
                    showToast("输入内容超出范围");
                    // From here on, valueFormat writes in scientific form for every later value.
                    valueFormat = new DecimalFormat("#0.0#####E0");
                    scaledInput = Double.parseDouble("1000") * Math.pow(1e3, unitIndex);
                }
            } else if (unitIndex > 0) {
                scaledInput = Math.pow(1e3, unitIndex) * inputValue;
            } else if (!(inputValue < 0.1)) {
                scaledInput = Math.pow(1e3, unitIndex) * inputValue;
            } else {
                showToast("输入内容超出范围");
                valueFormat = new DecimalFormat("#0.0#####E0");
                scaledInput = Double.parseDouble("0.1") * Math.pow(1e3, unitIndex);
            }
            // The base value is re-expressed in the unit computeUnitIndex picks. If that is 4 for
            // 1e13, inputValue comes back as 10 and unitValue as 4.
            unitValue = NumberUnitFormatter.computeUnitIndex(1000, scaledInput);
            inputValue = scaledInput / Math.pow(1e3, unitValue);
        } else {
            unitValue = 0;
        }
        // The check runs on the normalised value, after the clamps above.
        if (inputValue == 0) {
            showToast("非法输入，值不能等于0");
        } else {
            if (targetView.getId() == R.id.apf_lowcutoff) {
                // Type 2 keeps the bandwidth box between f0/100 and f0/5 of the new f0 and writes
                // it in f0's unit. With a bandwidth of 5 and f0 changed to 20 at the same index,
                // 5e12 > 20e12 / 5 = 4e12, so the box becomes 4.0.
                if (filterTypeSpinner.getSelectedIndex() == 2) {
                    double bandwidth = Double.parseDouble(highCutoffText.getText().toString()) * Math.pow(1e3, highCutoffUnitSpinner.getSelectedIndex());
                    if (bandwidth > Math.pow(1e3, unitValue) * inputValue / 5) {
                        highCutoffText.setText("" + valueFormat.format(inputValue / 5));
                        highCutoffUnitSpinner.setSelectedIndex(unitValue);
                    } else if (Double.parseDouble(highCutoffText.getText().toString()) * Math.pow(1e3, highCutoffUnitSpinner.getSelectedIndex()) < Math.pow(1e3, unitValue) * inputValue / 100) {
                        highCutoffText.setText("" + valueFormat.format(inputValue / 100));
                        highCutoffUnitSpinner.setSelectedIndex(unitValue);
                    }
                }
                // The spinner moves to the normalised unit before the box text is written below.
                lowCutoffUnitSpinner.setSelectedIndex(unitValue);
            } else if (targetView.getId() == R.id.apf_highcutoff) {
                if (filterTypeSpinner.getSelectedIndex() == 2) {
                    // A bandwidth outside f0/5 to f0/100 shows a toast naming both bounds and is
                    // replaced by the nearer bound in the low cutoff's unit. With f0 "50.00",
                    // entering 12 at the same index gives 10.
                    if (Math.pow(1e3, unitValue) * inputValue > Double.parseDouble(lowCutoffText.getText().toString()) * Math.pow(1e3, lowCutoffUnitSpinner.getSelectedIndex()) / 5) {
                        showToast("BW3db的取值范围：" + Double.parseDouble(lowCutoffText.getText().toString()) / 5 + "~" + Double.parseDouble(lowCutoffText.getText().toString()) / 100 + lowCutoffUnitSpinner.getText());
                        inputValue = Double.parseDouble(lowCutoffText.getText().toString()) / 5;
                        unitValue = lowCutoffUnitSpinner.getSelectedIndex();
                    } else if (Math.pow(1e3, unitValue) * inputValue < Double.parseDouble(lowCutoffText.getText().toString()) * Math.pow(1e3, lowCutoffUnitSpinner.getSelectedIndex()) / 100) {
                        showToast("BW3db的取值范围：" + Double.parseDouble(lowCutoffText.getText().toString()) / 5 + "~" + Double.parseDouble(lowCutoffText.getText().toString()) / 100 + lowCutoffUnitSpinner.getText());
                        inputValue = Double.parseDouble(lowCutoffText.getText().toString()) / 100;
                        unitValue = lowCutoffUnitSpinner.getSelectedIndex();
                    }
                }
                // The spinner is set to whichever unit the value above ended in, either the
                // normalised one or the low cutoff's.
                highCutoffUnitSpinner.setSelectedIndex(unitValue);
            } else if (targetView.getId() == R.id.apf_gain_value) {
                gainValueUnitSpinner.setSelectedIndex(unitValue);
            }
            // Box and spinner now agree, which matters because the redraw below parses the box
            // again with the spinner's index.
            targetView.setText("" + valueFormat.format(inputValue));
            // Type 2 sizes its parts directly from f0, the bandwidth and the resistor. The other
            // types go through the coefficient tables and stage chains.
            if (filterTypeSpinner.getSelectedIndex() == 2) {
                updateDirectGain();
            } else {
                refreshCircuit();
            }
            // The default marker is re-highlighted after every accepted value.
            updateMarker();
        }
    }

    @Override
    protected void setupReceiver() {
        // Loads the option and coefficient lists, gives them to the spinners, selects default
        // units, prepares the chart, creates the formatter and number pattern, and then runs the
        // first calculation. unitHelper and valueFormat must exist before that final
        // onInputConfirmed call.
        super.setupReceiver();

        unitOptionsList = Arrays.asList(getResources().getStringArray(R.array.unit_spinner));
        frequencyUnitsList = Arrays.asList(getResources().getStringArray(R.array.freq_unit_spinner));
        ohmUnitsList = Arrays.asList(getResources().getStringArray(R.array.ohm_unit_spinner));
        filterTypeOptionsList = Arrays.asList(getResources().getStringArray(R.array.filtertype_arrays));
        orderOptionsList = Arrays.asList(getResources().getStringArray(R.array.order_arrays));

        // Label rows go in order-index order, nine in all.
        componentLabelsByOrder.add(Arrays.asList(getResources().getStringArray(R.array.fir_fs_arrays)));
        componentLabelsByOrder.add(Arrays.asList(getResources().getStringArray(R.array.fir_window_f1)));
        componentLabelsByOrder.add(Arrays.asList(getResources().getStringArray(R.array.fir_window_f2)));
        componentLabelsByOrder.add(Arrays.asList(getResources().getStringArray(R.array.fir_window_f3)));
        componentLabelsByOrder.add(Arrays.asList(getResources().getStringArray(R.array.fir_window_f4)));
        componentLabelsByOrder.add(Arrays.asList(getResources().getStringArray(R.array.fir_window_f5)));
        componentLabelsByOrder.add(Arrays.asList(getResources().getStringArray(R.array.fir_window_f6)));
        componentLabelsByOrder.add(Arrays.asList(getResources().getStringArray(R.array.fir_window_f7)));
        componentLabelsByOrder.add(Arrays.asList(getResources().getStringArray(R.array.fir_window_f8)));

        // Order indices 0 to 7 take order1 to order8, and index 8 takes the last array. The row is
        // chosen by orderSpinner.getSelectedIndex(), so the two lists must line up.
        componentValuesByOrder.add(Arrays.asList(getResources().getStringArray(R.array.order1_arrays)));
        componentValuesByOrder.add(Arrays.asList(getResources().getStringArray(R.array.order2_arrays)));
        componentValuesByOrder.add(Arrays.asList(getResources().getStringArray(R.array.order3_arrays)));
        componentValuesByOrder.add(Arrays.asList(getResources().getStringArray(R.array.order4_arrays)));
        componentValuesByOrder.add(Arrays.asList(getResources().getStringArray(R.array.order5_arrays)));
        componentValuesByOrder.add(Arrays.asList(getResources().getStringArray(R.array.order6_arrays)));
        componentValuesByOrder.add(Arrays.asList(getResources().getStringArray(R.array.order7_arrays)));
        componentValuesByOrder.add(Arrays.asList(getResources().getStringArray(R.array.order8_arrays)));
        componentValuesByOrder.add(Arrays.asList(getResources().getStringArray(R.array.firwindow_no_arrays)));

        // Both cutoffs share the frequency units, resistors and the gain value use the ohm units,
        // and the remaining stage boxes use the general list.
        filterTypeSpinner.attachDataSource(filterTypeOptionsList);
        lowCutoffUnitSpinner.attachDataSource(frequencyUnitsList);
        highCutoffUnitSpinner.attachDataSource(frequencyUnitsList);
        orderSpinner.attachDataSource(orderOptionsList);

        inductanceUnitSpinner.attachDataSource(unitOptionsList);
        resistanceUnitSpinner.attachDataSource(ohmUnitsList);
        capacitanceUnitSpinner.attachDataSource(unitOptionsList);
        resistanceBUnitSpinner.attachDataSource(ohmUnitsList);
        capacitanceCUnitSpinner.attachDataSource(unitOptionsList);
        qFactorUnitSpinner.attachDataSource(unitOptionsList);
        gainUnitSpinner.attachDataSource(unitOptionsList);
        phaseUnitSpinner.attachDataSource(unitOptionsList);

        inductance2UnitSpinner.attachDataSource(unitOptionsList);
        resistance2UnitSpinner.attachDataSource(ohmUnitsList);
        capacitance2UnitSpinner.attachDataSource(unitOptionsList);
        resistance2BUnitSpinner.attachDataSource(ohmUnitsList);
        capacitance2BUnitSpinner.attachDataSource(unitOptionsList);
        capacitance2CUnitSpinner.attachDataSource(unitOptionsList);

        stage3InductanceUnitSpinner.attachDataSource(unitOptionsList);
        stage3ResistanceUnitSpinner.attachDataSource(ohmUnitsList);
        stage3CapacitanceUnitSpinner.attachDataSource(unitOptionsList);
        stage3ResistanceBUnitSpinner.attachDataSource(ohmUnitsList);
        stage3CapacitanceBUnitSpinner.attachDataSource(unitOptionsList);
        stage3CapacitanceCUnitSpinner.attachDataSource(unitOptionsList);

        stage4InductanceUnitSpinner.attachDataSource(unitOptionsList);
        stage4ResistanceUnitSpinner.attachDataSource(ohmUnitsList);
        stage4CapacitanceUnitSpinner.attachDataSource(unitOptionsList);
        stage4ResistanceBUnitSpinner.attachDataSource(ohmUnitsList);
        stage4CapacitanceBUnitSpinner.attachDataSource(unitOptionsList);
        stage4CapacitanceCUnitSpinner.attachDataSource(unitOptionsList);

        stage5InductanceUnitSpinner.attachDataSource(unitOptionsList);
        stage5ResistanceUnitSpinner.attachDataSource(ohmUnitsList);
        stage5CapacitanceUnitSpinner.attachDataSource(unitOptionsList);
        stage5ResistanceBUnitSpinner.attachDataSource(ohmUnitsList);
        stage5CapacitanceBUnitSpinner.attachDataSource(unitOptionsList);
        stage5CapacitanceCUnitSpinner.attachDataSource(unitOptionsList);

        gainValueUnitSpinner.attachDataSource(ohmUnitsList);

        // These defaults are what the first onInputConfirmed reads: index 4 for the cutoffs and
        // stage boxes, and index 2 for the gain value.
        orderSpinner.setSelectedIndex(0);
        lowCutoffUnitSpinner.setSelectedIndex(4);
        highCutoffUnitSpinner.setSelectedIndex(4);
        gainValueUnitSpinner.setSelectedIndex(2);
        inductanceUnitSpinner.setSelectedIndex(4);
        resistanceUnitSpinner.setSelectedIndex(4);
        capacitanceUnitSpinner.setSelectedIndex(4);
        resistanceBUnitSpinner.setSelectedIndex(4);
        capacitanceCUnitSpinner.setSelectedIndex(4);
        qFactorUnitSpinner.setSelectedIndex(4);
        gainUnitSpinner.setSelectedIndex(4);
        phaseUnitSpinner.setSelectedIndex(4);

        inductance2UnitSpinner.setSelectedIndex(4);
        resistance2UnitSpinner.setSelectedIndex(4);
        capacitance2UnitSpinner.setSelectedIndex(4);
        resistance2BUnitSpinner.setSelectedIndex(4);
        capacitance2BUnitSpinner.setSelectedIndex(4);
        capacitance2CUnitSpinner.setSelectedIndex(4);

        stage3InductanceUnitSpinner.setSelectedIndex(4);
        stage3ResistanceUnitSpinner.setSelectedIndex(4);
        stage3CapacitanceUnitSpinner.setSelectedIndex(4);
        stage3ResistanceBUnitSpinner.setSelectedIndex(4);
        stage3CapacitanceBUnitSpinner.setSelectedIndex(4);
        stage3CapacitanceCUnitSpinner.setSelectedIndex(4);

        stage4InductanceUnitSpinner.setSelectedIndex(4);
        stage4ResistanceUnitSpinner.setSelectedIndex(4);
        stage4CapacitanceUnitSpinner.setSelectedIndex(4);
        stage4ResistanceBUnitSpinner.setSelectedIndex(4);
        stage4CapacitanceBUnitSpinner.setSelectedIndex(4);
        stage4CapacitanceCUnitSpinner.setSelectedIndex(4);

        stage5InductanceUnitSpinner.setSelectedIndex(4);
        stage5ResistanceUnitSpinner.setSelectedIndex(4);
        stage5CapacitanceUnitSpinner.setSelectedIndex(4);
        stage5ResistanceBUnitSpinner.setSelectedIndex(4);
        stage5CapacitanceBUnitSpinner.setSelectedIndex(4);
        stage5CapacitanceCUnitSpinner.setSelectedIndex(4);

        // Axis and interaction settings are applied once, before the first draw.
        configureChart(responseChart);

        // Starts with the type 0 images and the single-stage layout, with the type 2 extra row
        // hidden.
        leftImageRes = R.mipmap.apf_2a_left;
        rightImageRes = R.mipmap.apf_2a_right;
        resetLayoutVisibility();
        extraRowLayout.setVisibility(View.GONE);

        // Both objects must exist before the call below, since onInputConfirmed formats with
        // valueFormat.
        unitHelper = new NumberUnitFormatter();
        valueFormat = new DecimalFormat("#0.0#######");
        // The first calculation, using whatever low cutoff text the layout provides at index 4.
        // That text must parse as a double.
        onInputConfirmed(lowCutoffUnitSpinner.getSelectedIndex(), Double.parseDouble(lowCutoffText.getText().toString()), lowCutoffText);
    }

    @Override
    public void onMsgReceived(Context context, Intent intent) {
        super.onMsgReceived(context, intent);
    }

    @Override
    protected void setListeners() {
        // Adds handlers after setupReceiver has filled the spinners, so the default selections
        // made there run no item handler.
        super.setListeners();

        // Only these three boxes open the input dialog when tapped.
        lowCutoffText.setOnClickListener(textClickListener);
        highCutoffText.setOnClickListener(textClickListener);
        gainValueText.setOnClickListener(textClickListener);
        // One item handler serves every spinner and dispatches on the parent view's id.
        filterTypeSpinner.addOnItemClickListener(itemClickListener);
        lowCutoffUnitSpinner.addOnItemClickListener(itemClickListener);
        highCutoffUnitSpinner.addOnItemClickListener(itemClickListener);
        gainValueUnitSpinner.addOnItemClickListener(itemClickListener);
        orderSpinner.addOnItemClickListener(itemClickListener);

        inductanceUnitSpinner.addOnItemClickListener(itemClickListener);
        resistanceUnitSpinner.addOnItemClickListener(itemClickListener);
        capacitanceUnitSpinner.addOnItemClickListener(itemClickListener);
        resistanceBUnitSpinner.addOnItemClickListener(itemClickListener);
        capacitanceCUnitSpinner.addOnItemClickListener(itemClickListener);
        qFactorUnitSpinner.addOnItemClickListener(itemClickListener);
        gainUnitSpinner.addOnItemClickListener(itemClickListener);
        phaseUnitSpinner.addOnItemClickListener(itemClickListener);

        inductance2UnitSpinner.addOnItemClickListener(itemClickListener);
        resistance2UnitSpinner.addOnItemClickListener(itemClickListener);
        capacitance2UnitSpinner.addOnItemClickListener(itemClickListener);
        resistance2BUnitSpinner.addOnItemClickListener(itemClickListener);
        capacitance2BUnitSpinner.addOnItemClickListener(itemClickListener);
        capacitance2CUnitSpinner.addOnItemClickListener(itemClickListener);

        stage3InductanceUnitSpinner.addOnItemClickListener(itemClickListener);
        stage3ResistanceUnitSpinner.addOnItemClickListener(itemClickListener);
        stage3CapacitanceUnitSpinner.addOnItemClickListener(itemClickListener);
        stage3ResistanceBUnitSpinner.addOnItemClickListener(itemClickListener);
        stage3CapacitanceBUnitSpinner.addOnItemClickListener(itemClickListener);
        stage3CapacitanceCUnitSpinner.addOnItemClickListener(itemClickListener);

        stage4InductanceUnitSpinner.addOnItemClickListener(itemClickListener);
        stage4ResistanceUnitSpinner.addOnItemClickListener(itemClickListener);
        stage4CapacitanceUnitSpinner.addOnItemClickListener(itemClickListener);
        stage4ResistanceBUnitSpinner.addOnItemClickListener(itemClickListener);
        stage4CapacitanceBUnitSpinner.addOnItemClickListener(itemClickListener);
        stage4CapacitanceCUnitSpinner.addOnItemClickListener(itemClickListener);

        stage5InductanceUnitSpinner.addOnItemClickListener(itemClickListener);
        stage5ResistanceUnitSpinner.addOnItemClickListener(itemClickListener);
        stage5CapacitanceUnitSpinner.addOnItemClickListener(itemClickListener);
        stage5ResistanceBUnitSpinner.addOnItemClickListener(itemClickListener);
        stage5CapacitanceBUnitSpinner.addOnItemClickListener(itemClickListener);
        stage5CapacitanceCUnitSpinner.addOnItemClickListener(itemClickListener);

        // The same click handler on each spinner stores the current box value in base units before
        // its list opens, so the pick that follows can re-express it.
        filterTypeSpinner.setOnClickListener(textClickListener);
        lowCutoffUnitSpinner.setOnClickListener(textClickListener);
        highCutoffUnitSpinner.setOnClickListener(textClickListener);
        gainValueUnitSpinner.setOnClickListener(textClickListener);
        orderSpinner.setOnClickListener(textClickListener);

        inductanceUnitSpinner.setOnClickListener(textClickListener);
        resistanceUnitSpinner.setOnClickListener(textClickListener);
        capacitanceUnitSpinner.setOnClickListener(textClickListener);
        resistanceBUnitSpinner.setOnClickListener(textClickListener);
        capacitanceCUnitSpinner.setOnClickListener(textClickListener);
        qFactorUnitSpinner.setOnClickListener(textClickListener);
        gainUnitSpinner.setOnClickListener(textClickListener);
        phaseUnitSpinner.setOnClickListener(textClickListener);

        inductance2UnitSpinner.setOnClickListener(textClickListener);
        resistance2UnitSpinner.setOnClickListener(textClickListener);
        capacitance2UnitSpinner.setOnClickListener(textClickListener);
        resistance2BUnitSpinner.setOnClickListener(textClickListener);
        capacitance2BUnitSpinner.setOnClickListener(textClickListener);
        capacitance2CUnitSpinner.setOnClickListener(textClickListener);

        stage3InductanceUnitSpinner.setOnClickListener(textClickListener);
        stage3ResistanceUnitSpinner.setOnClickListener(textClickListener);
        stage3CapacitanceUnitSpinner.setOnClickListener(textClickListener);
        stage3ResistanceBUnitSpinner.setOnClickListener(textClickListener);
        stage3CapacitanceBUnitSpinner.setOnClickListener(textClickListener);
        stage3CapacitanceCUnitSpinner.setOnClickListener(textClickListener);

        stage4InductanceUnitSpinner.setOnClickListener(textClickListener);
        stage4ResistanceUnitSpinner.setOnClickListener(textClickListener);
        stage4CapacitanceUnitSpinner.setOnClickListener(textClickListener);
        stage4ResistanceBUnitSpinner.setOnClickListener(textClickListener);
        stage4CapacitanceBUnitSpinner.setOnClickListener(textClickListener);
        stage4CapacitanceCUnitSpinner.setOnClickListener(textClickListener);

        stage5InductanceUnitSpinner.setOnClickListener(textClickListener);
        stage5ResistanceUnitSpinner.setOnClickListener(textClickListener);
        stage5CapacitanceUnitSpinner.setOnClickListener(textClickListener);
        stage5ResistanceBUnitSpinner.setOnClickListener(textClickListener);
        stage5CapacitanceBUnitSpinner.setOnClickListener(textClickListener);
        stage5CapacitanceCUnitSpinner.setOnClickListener(textClickListener);

        // Tapping a sample updates the marker text through chartValueListener.
        responseChart.setOnChartValueSelectedListener(chartValueListener);
        // An anonymous subclass of e posts a redraw on each scroll and then returns the
        // superclass's result.
        responseChart.setOnTouchListener(new e() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                responseChart.postInvalidate();
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        // Highlights the default sample of the chart that setupReceiver already drew.
        updateMarker();
    }

    /**
     * Builds 1001 samples for the chart. x is in the low cutoff's unit, and y is the dB sum of the
     * sections that orderIndex selects. Infinite values turn into gaps.
     */
    private ArrayList<Entry> computeResponsePoints(int orderIndex) {
        DecimalFormat df = new DecimalFormat("#0.0#######");
        ArrayList<Entry> list = new ArrayList<>();
        // Example: for type 0 with f0 "10.00" at index 4 the step is 10 × 1e13 / 1000 = 1e11, so
        // samples run from 1e11 to 1.001e14.
        double step = pointCount * Float.parseFloat(lowCutoffText.getText().toString()) * Math.pow(1e3, lowCutoffUnitSpinner.getSelectedIndex()) / maxFrequency;   // 步长
        double minFrequency;
        // Type 2 centres a window on f0 instead: the step is bandwidth / 100 and the start is f0 −
        // 5 × bandwidth. With 50 and 5 at index 4 the frequencies run from 2.505e13 to 7.505e13.
        if (filterTypeSpinner.getSelectedIndex() == 2) {
            step = pointCount * Double.parseDouble(highCutoffText.getText().toString()) * Math.pow(1e3, highCutoffUnitSpinner.getSelectedIndex()) / maxFrequency;   // 步长
            minFrequency = Double.parseDouble(lowCutoffText.getText().toString()) * Math.pow(1e3, lowCutoffUnitSpinner.getSelectedIndex()) - Double.parseDouble(highCutoffText.getText().toString()) * 5 * Math.pow(1e3, highCutoffUnitSpinner.getSelectedIndex());
        } else {
            minFrequency = 0.0;
        }
        // Counter goes 1 to 1001 inclusive, giving 1001 entries, so index i holds counter i + 1.
        // Float holds these whole numbers exactly.
        for (float counter = 1f; counter <= maxFrequency + 1; counter = counter + 1) {
            // The y value is computed from frequency in base units. The x value uses point
            // rounded to eight decimals.
            double point = counter * step;
            double frequency = minFrequency + point;
            double y;
            // Even order 2k uses k + 1 sections with coefficient entries 0..k. Odd orders add one
            // computeRollOffDb term to the sections of the order below them.
            switch (orderIndex) {
                case 0:
                    y = computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(0)));
                    break;
                case 1:
                    y = computeRollOffDb(frequency) + computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(0)));
                    break;
                case 2:
                    y = computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(0))) + computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(1)));
                    break;
                case 3:
                    y = computeRollOffDb(frequency) + computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(0))) + computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(1)));
                    break;
                case 4:
                    y = computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(0))) + computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(1))) + computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(2)));
                    break;
                case 5:
                    y = computeRollOffDb(frequency) + computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(0))) + computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(1))) + computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(2)));
                    break;
                case 6:
                    y = computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(0))) + computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(1))) + computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(2))) + computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(3)));
                    break;
                case 7:
                    y = computeRollOffDb(frequency) + computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(0))) + computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(1))) + computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(2))) + computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(3)));
                    break;
                case 8:
                    y = computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(0))) + computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(1))) + computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(2))) + computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(3))) + computeGainDb(frequency, Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(4)));
                    break;
                default:
                    y = 0.0;
                    break;
            }
            // The two divisors multiply to 1000^(low index), so x is in the low cutoff's unit. For
            // type 0 at index 4, counter 101 gives 1.01e13 / 1e12 = 10.1.
            double x = (minFrequency + Double.parseDouble(df.format(point))) / Math.pow(1e3, highCutoffUnitSpinner.getSelectedIndex()) / Math.pow(1e3, lowCutoffUnitSpinner.getSelectedIndex() - highCutoffUnitSpinner.getSelectedIndex());
            // Infinite gains are plotted as gaps
            list.add(new Entry((float) x, Double.isInfinite(y) ? Float.NaN : Float.parseFloat(df.format((float) y))));
        }
        // The list is rebuilt on each call. updateMarker and refreshCircuit each compute their
        // own.
        return list;
    }

    /**
     * Returns the dB response of one second-order section at fc. q is that section's coefficient.
     * The level term is 20·log10(1 + qFactorText / capacitanceCText), with both in base units. A
     * zero divisor makes it infinite, which the caller plots as a gap.
     */
    private Double computeGainDb(double fc, double q) {
        // Both operands of the level term are read in base units from the boxes on every call, so
        // they cost one parse each per sample.
        double feedback = Double.parseDouble(qFactorText.getText().toString()) * Math.pow(1e3, qFactorUnitSpinner.getSelectedIndex());
        double input = Double.parseDouble(capacitanceCText.getText().toString()) * Math.pow(1e3, capacitanceCUnitSpinner.getSelectedIndex());
        double f0 = Double.parseDouble(lowCutoffText.getText().toString()) * Math.pow(1e3, lowCutoffUnitSpinner.getSelectedIndex());
        double f3db = Double.parseDouble(highCutoffText.getText().toString()) * Math.pow(1e3, highCutoffUnitSpinner.getSelectedIndex());
        // When both boxes show the same value and unit, g = 2 and the level term is 20·log10 2 ≈
        // 6.02 dB.
        double g = feedback / input + 1;
        switch (filterTypeSpinner.getSelectedIndex()) {
            // Type 0 is the usual second-order low-pass magnitude in dB plus the level term. At fc
            // = f0 it reduces to 20·log10 g + 20·log10 q, so q = 0.5 with g = 2 gives about −6.02
            // + 6.02 = 0 dB.
            case 0:
                return 20 * (Math.log(g) / Math.log(10)) - 10 *
                        (Math.log(Math.pow(1 - (Math.pow(fc, 2) / Math.pow(f0, 2)), 2)
                                + (Math.pow(fc, 2) / Math.pow(f0, 2)) * (1 / Math.pow(q, 2))) / Math.log(10));
            // Type 1 mirrors type 0 with f0/fc in place of fc/f0, a high-pass shape. At fc = f0
            // both give the same value, and well above f0 the curve settles at the level term.
            case 1:
                return 20 * (Math.log(g) / Math.log(10)) - 10 *
                        (Math.log(Math.pow((Math.pow(f0, 2) / Math.pow(fc, 2) - 1), 2)
                                + (Math.pow(f0, 2) / Math.pow(fc, 2)) * (1 / Math.pow(q, 2))) / Math.log(10));
            // Type 2 uses neither q nor g. It is shaped only by f0 and the bandwidth in f3db.
            case 2:
                // Fixed value exactly at the center frequency
                if (Double.parseDouble(new DecimalFormat("#0.0#####E0").format(fc)) == f0) {
                    return 1.143149971961975;
                } else {
                    // m = 2 − f3db/(2·f0). With f0 = 50 and f3db = 5 at the same index, m = 2 −
                    // 5/100 = 1.95.
                    double m = 2 - 1 / (f0 / f3db * 2);

                    // (m·2 − 4)² equals (f3db/f0)², so the last two terms form the standard notch
                    // magnitude with Q = f0/f3db. The first term adds 20·log10 m, about 5.80 dB
                    // for m = 1.95, which is where the curve settles far from f0.
                    if (m > 0) {
                        return 20 * (Math.log(m) / Math.log(10)) + 20 *
                                (Math.log(Math.abs((Math.pow(fc, 2) / Math.pow(f0, 2) - 1))) / Math.log(10)) -
                                10 * (Math.log(Math.pow(Math.pow(fc, 2) / Math.pow(f0, 2) - 1, 2)
                                        + Math.pow((m * 2 - 4), 2) * (Math.pow(fc, 2) / Math.pow(f0, 2))) / Math.log(10));
                    } else {
                        // m ≤ 0 happens once f3db ≥ 4·f0. The curve is then flat at 0 dB.
                        return (0.0);
                    }
                }
            // Any other type index contributes nothing to the sum.
            default:
                return 0.0;
        }
    }

    /**
     * The first-order term that the odd orders add. It uses only f0 and the filter type.
     */
    private Double computeRollOffDb(double fc) {
        double f0 = Double.parseDouble(lowCutoffText.getText().toString()) * Math.pow(1e3, lowCutoffUnitSpinner.getSelectedIndex());
        double rollOff = 0.0;
        switch (filterTypeSpinner.getSelectedIndex()) {
            case 0:
                // Low-pass first-order magnitude: about −3.01 dB at fc = f0 and about −20.04 dB at
                // fc = 10·f0.
                rollOff = -10 * (Math.log((Math.pow(fc, 2) / Math.pow(f0, 2)) + 1) / Math.log(10));
                break;
            case 1:
                // The high-pass mirror, using f0/fc. Type 2 keeps the initial 0.
                rollOff = -10 * (Math.log((Math.pow(f0, 2) / Math.pow(fc, 2)) + 1) / Math.log(10));
                break;
        }
        return rollOff;
    }

    /**
     * The single-stage layout used for order 0 and by the type 0 and type 1 picks: rows 1 and 2
     * shown, row 3 and all stage panels hidden, one picture.
     */
    private void resetLayoutVisibility() {
        row1Layout.setVisibility(View.VISIBLE);
        row2Layout.setVisibility(View.VISIBLE);
        row3Layout.setVisibility(View.GONE);
        stage1PanelLayout.setVisibility(View.GONE);
        stage2PanelLayout.setVisibility(View.GONE);
        stage3PanelLayout.setVisibility(View.GONE);
        stage4PanelLayout.setVisibility(View.GONE);
        leftCircuitImage.setImageResource(rightImageRes);
        rightCircuitImage.setVisibility(View.GONE);
    }

    /**
     * Highlights the sample at index maxFrequency / pointCount = 100, which is counter 101. For
     * type 0 that is 1.01 × f0, or x = 10.1 when f0 is "10.00".
     */
    private void updateMarker() {
        // The cast applies to maxFrequency before the division, giving 1000 / 10 = 100. The list
        // has 1001 entries, so this index always exists.
        Entry entry = computeResponsePoints(orderSpinner.getSelectedIndex()).get((int) maxFrequency / pointCount);
        responseChart.highlightValue(entry.getX(), entry.getY(), 0, true); // 调用mchart的该函数进行默认选中
        responseChart.notifyDataSetChanged();
        responseChart.invalidate();
    }

    /**
     * One blue line with no value labels or circles, and a thick red highlight line so the marked
     * sample stands out.
     */
    private LineDataSet createDataSet(ArrayList<Entry> responsePoints) {
        LineDataSet set = new LineDataSet(responsePoints, "幅频特性（db）");
        set.setLineWidth(2.2f);
        set.setColor(Color.BLUE);
        set.setDrawValues(false);
        set.setHighlightLineWidth(5f);
        set.setDrawCircles(false);
        set.setHighLightColor(Color.parseColor("#F15A4A"));
        // STEPPED draws each sample as a flat step up to the next x rather than a sloped segment.
        set.setMode(LineDataSet.Mode.STEPPED);
        return set;
    }

    /**
     * Replaces the chart data with a single set built from responsePoints, re-attaches the marker,
     * and sets the description to the low cutoff's unit text.
     */
    private void drawChart(LineChart chart, ArrayList<Entry> responsePoints) {
        List<ILineDataSet> lines = new ArrayList<>();
        lines.add(createDataSet(responsePoints));
        chart.getAxisLeft();
        // The marker is bound to this chart on every redraw before it is set.
        chartMarkerView.setChartView(chart);
        chart.setMarker(chartMarkerView);
        LineData data = new LineData(lines);
        Description des = new Description();
        // Replaces the "Hz" text from configureChart with the unit that x is actually expressed
        // in.
        des.setText(lowCutoffUnitSpinner.getText().toString());
        chart.setDescription(des);
        chart.notifyDataSetChanged();

        chart.setData(data);
        chart.invalidate();
    }

    /**
     * First stage for the even orders: uses coefficient entry 0 and the gain value that
     * refreshCircuit stored in baseValue. It fills resistance, inductance, capacitance and qFactor
     * boxes in base units.
     */
    private void applyStage1(double frequency) {
        double ratio = Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(0));
        // r is the field rather than a fresh parse, so refreshCircuit must set baseValue before
        // calling this.
        double r = baseValue;
        scaledValue = ratio * r;
        // (1000^4)^3 = 1e36. With f0 = 1e13 and r = 1e6 this gives 1e36 / (2π × 1e19) ≈ 1.5915e16
        // in base units.
        double capacitance = 1 / (frequency * 2 * Math.PI * r) * Math.pow(Math.pow(1e3, 4), 3);
        // With a coefficient of 2 the example gives an inductance of about 7.958e15, a resistance
        // of 2e6 and a qFactor of 2 × (7.958e15 + 1.5915e16) ≈ 4.775e16.
        double inductance = capacitance / ratio;
        double qFactor = (inductance + capacitance) * 2;
        // The first resistor box gets ratio × r and the second gets r itself.
        NumberUnitFormatter.bindValue(scaledValue, resistanceText, resistanceUnitSpinner);
        NumberUnitFormatter.bindValue(inductance, inductanceText, inductanceUnitSpinner);
        NumberUnitFormatter.bindValue(baseValue, resistanceBText, resistanceBUnitSpinner);
        NumberUnitFormatter.bindValue(capacitance, capacitanceText, capacitanceUnitSpinner);
        // qFactor goes into both boxes of computeGainDb's level term, so for the even orders that
        // term comes from this stage.
        NumberUnitFormatter.bindValue(qFactor, capacitanceCText, capacitanceCUnitSpinner);
        NumberUnitFormatter.bindValue(qFactor, qFactorText, qFactorUnitSpinner);
    }

    /**
     * Second stage: coefficient entry 1, with baseValue parsed again from the gain box. Apart from
     * that it matches applyStage1, including writing qFactor into two of its own boxes.
     */
    private void applyStage2(double frequency) {
        baseValue = Double.parseDouble(gainValueText.getText().toString()) * Math.pow(1e3, gainValueUnitSpinner.getSelectedIndex());
        double ratio = Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(1));
        double r = baseValue;
        scaledValue = ratio * r;
        double capacitance = 1 / (frequency * 2 * Math.PI * r) * Math.pow(Math.pow(1e3, 4), 3);
        double inductance = capacitance / ratio;
        double qFactor = (inductance + capacitance) * 2;
        NumberUnitFormatter.bindValue(scaledValue, resistance2Text, resistance2UnitSpinner);
        NumberUnitFormatter.bindValue(inductance, inductance2Text, inductance2UnitSpinner);
        NumberUnitFormatter.bindValue(baseValue, resistance2BText, resistance2BUnitSpinner);
        NumberUnitFormatter.bindValue(capacitance, capacitance2Text, capacitance2UnitSpinner);
        NumberUnitFormatter.bindValue(qFactor, capacitance2BText, capacitance2BUnitSpinner);
        NumberUnitFormatter.bindValue(qFactor, capacitance2CText, capacitance2CUnitSpinner);
    }

    /**
     * Third second-order stage, coefficient entry 2.
     */
    private void applyStage3(double frequency) {
        // Parses the gain value again, as stages 2, 4 and 5 do, so this stage does not depend on
        // the order of calls.
        baseValue = Double.parseDouble(gainValueText.getText().toString()) * Math.pow(1e3, gainValueUnitSpinner.getSelectedIndex());
        double ratio = Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(2));
        double r = baseValue;
        scaledValue = ratio * r;
        double capacitance = 1 / (frequency * 2 * Math.PI * r) * Math.pow(Math.pow(1e3, 4), 3);
        double inductance = capacitance / ratio;
        double qFactor = (inductance + capacitance) * 2;
        NumberUnitFormatter.bindValue(scaledValue, stage3ResistanceText, stage3ResistanceUnitSpinner);
        NumberUnitFormatter.bindValue(inductance, stage3InductanceText, stage3InductanceUnitSpinner);
        NumberUnitFormatter.bindValue(baseValue, stage3ResistanceBText, stage3ResistanceBUnitSpinner);
        NumberUnitFormatter.bindValue(capacitance, stage3CapacitanceText, stage3CapacitanceUnitSpinner);
        NumberUnitFormatter.bindValue(qFactor, stage3CapacitanceBText, stage3CapacitanceBUnitSpinner);
        NumberUnitFormatter.bindValue(qFactor, stage3CapacitanceCText, stage3CapacitanceCUnitSpinner);
    }

    /**
     * Fourth stage: coefficient entry 3, and its results go into the stage 4 boxes.
     */
    private void applyStage4(double frequency) {
        baseValue = Double.parseDouble(gainValueText.getText().toString()) * Math.pow(1e3, gainValueUnitSpinner.getSelectedIndex());
        double ratio = Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(3));
        double r = baseValue;
        scaledValue = ratio * r;
        double capacitance = 1 / (frequency * 2 * Math.PI * r) * Math.pow(Math.pow(1e3, 4), 3);
        double inductance = capacitance / ratio;
        double qFactor = (inductance + capacitance) * 2;
        NumberUnitFormatter.bindValue(scaledValue, stage4ResistanceText, stage4ResistanceUnitSpinner);
        NumberUnitFormatter.bindValue(inductance, stage4InductanceText, stage4InductanceUnitSpinner);
        NumberUnitFormatter.bindValue(baseValue, stage4ResistanceBText, stage4ResistanceBUnitSpinner);
        NumberUnitFormatter.bindValue(capacitance, stage4CapacitanceText, stage4CapacitanceUnitSpinner);
        NumberUnitFormatter.bindValue(qFactor, stage4CapacitanceBText, stage4CapacitanceBUnitSpinner);
        NumberUnitFormatter.bindValue(qFactor, stage4CapacitanceCText, stage4CapacitanceCUnitSpinner);
    }

    /**
     * Fifth stage, used only by order 8: coefficient entry 4, which needs a row with five entries.
     */
    private void applyStage5(double frequency) {
        baseValue = Double.parseDouble(gainValueText.getText().toString()) * Math.pow(1e3, gainValueUnitSpinner.getSelectedIndex());
        double ratio = Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(4));
        double r = baseValue;
        scaledValue = ratio * r;
        double capacitance = 1 / (frequency * 2 * Math.PI * r) * Math.pow(Math.pow(1e3, 4), 3);
        double inductance = capacitance / ratio;
        double qFactor = (inductance + capacitance) * 2;
        NumberUnitFormatter.bindValue(scaledValue, stage5ResistanceText, stage5ResistanceUnitSpinner);
        NumberUnitFormatter.bindValue(inductance, stage5InductanceText, stage5InductanceUnitSpinner);
        NumberUnitFormatter.bindValue(baseValue, stage5ResistanceBText, stage5ResistanceBUnitSpinner);
        NumberUnitFormatter.bindValue(capacitance, stage5CapacitanceText, stage5CapacitanceUnitSpinner);
        NumberUnitFormatter.bindValue(qFactor, stage5CapacitanceBText, stage5CapacitanceBUnitSpinner);
        NumberUnitFormatter.bindValue(qFactor, stage5CapacitanceCText, stage5CapacitanceCUnitSpinner);
    }

    /**
     * Re-binds the stage 1 inductance, resistances and capacitance, each from its own text ×
     * 1000^index, so each box is shown again as bindValue formats it. The two level-term boxes are
     * left alone.
     */
    private void syncStage1() {
        NumberUnitFormatter.bindValue(Double.parseDouble(inductanceText.getText().toString()) * Math.pow(1e3, inductanceUnitSpinner.getSelectedIndex()), inductanceText, inductanceUnitSpinner);
        NumberUnitFormatter.bindValue(Double.parseDouble(resistanceText.getText().toString()) * Math.pow(1e3, resistanceUnitSpinner.getSelectedIndex()), resistanceText, resistanceUnitSpinner);
        NumberUnitFormatter.bindValue(Double.parseDouble(capacitanceText.getText().toString()) * Math.pow(1e3, capacitanceUnitSpinner.getSelectedIndex()), capacitanceText, capacitanceUnitSpinner);
        NumberUnitFormatter.bindValue(Double.parseDouble(resistanceBText.getText().toString()) * Math.pow(1e3, resistanceBUnitSpinner.getSelectedIndex()), resistanceBText, resistanceBUnitSpinner);
    }

    /**
     * The same re-binding for the four main stage 2 boxes.
     */
    private void syncStage2() {
        NumberUnitFormatter.bindValue(Double.parseDouble(inductance2Text.getText().toString()) * Math.pow(1e3, inductance2UnitSpinner.getSelectedIndex()), inductance2Text, inductance2UnitSpinner);
        NumberUnitFormatter.bindValue(Double.parseDouble(resistance2Text.getText().toString()) * Math.pow(1e3, resistance2UnitSpinner.getSelectedIndex()), resistance2Text, resistance2UnitSpinner);
        NumberUnitFormatter.bindValue(Double.parseDouble(capacitance2Text.getText().toString()) * Math.pow(1e3, capacitance2UnitSpinner.getSelectedIndex()), capacitance2Text, capacitance2UnitSpinner);
        NumberUnitFormatter.bindValue(Double.parseDouble(resistance2BText.getText().toString()) * Math.pow(1e3, resistance2BUnitSpinner.getSelectedIndex()), resistance2BText, resistance2BUnitSpinner);
    }

    /**
     * The same re-binding for the four main stage 3 boxes.
     */
    private void syncStage3() {
        NumberUnitFormatter.bindValue(Double.parseDouble(stage3InductanceText.getText().toString()) * Math.pow(1e3, stage3InductanceUnitSpinner.getSelectedIndex()), stage3InductanceText, stage3InductanceUnitSpinner);
        NumberUnitFormatter.bindValue(Double.parseDouble(stage3ResistanceText.getText().toString()) * Math.pow(1e3, stage3ResistanceUnitSpinner.getSelectedIndex()), stage3ResistanceText, stage3ResistanceUnitSpinner);
        NumberUnitFormatter.bindValue(Double.parseDouble(stage3CapacitanceText.getText().toString()) * Math.pow(1e3, stage3CapacitanceUnitSpinner.getSelectedIndex()), stage3CapacitanceText, stage3CapacitanceUnitSpinner);
        NumberUnitFormatter.bindValue(Double.parseDouble(stage3ResistanceBText.getText().toString()) * Math.pow(1e3, stage3ResistanceBUnitSpinner.getSelectedIndex()), stage3ResistanceBText, stage3ResistanceBUnitSpinner);
    }

    /**
     * The same re-binding for the four main stage 4 boxes.
     */
    private void syncStage4() {
        NumberUnitFormatter.bindValue(Double.parseDouble(stage4InductanceText.getText().toString()) * Math.pow(1e3, stage4InductanceUnitSpinner.getSelectedIndex()), stage4InductanceText, stage4InductanceUnitSpinner);
        NumberUnitFormatter.bindValue(Double.parseDouble(stage4ResistanceText.getText().toString()) * Math.pow(1e3, stage4ResistanceUnitSpinner.getSelectedIndex()), stage4ResistanceText, stage4ResistanceUnitSpinner);
        NumberUnitFormatter.bindValue(Double.parseDouble(stage4CapacitanceText.getText().toString()) * Math.pow(1e3, stage4CapacitanceUnitSpinner.getSelectedIndex()), stage4CapacitanceText, stage4CapacitanceUnitSpinner);
        NumberUnitFormatter.bindValue(Double.parseDouble(stage4ResistanceBText.getText().toString()) * Math.pow(1e3, stage4ResistanceBUnitSpinner.getSelectedIndex()), stage4ResistanceBText, stage4ResistanceBUnitSpinner);
    }

    /**
     * The same re-binding for the four main stage 5 boxes.
     */
    private void syncStage5() {
        NumberUnitFormatter.bindValue(Double.parseDouble(stage5InductanceText.getText().toString()) * Math.pow(1e3, stage5InductanceUnitSpinner.getSelectedIndex()), stage5InductanceText, stage5InductanceUnitSpinner);
        NumberUnitFormatter.bindValue(Double.parseDouble(stage5ResistanceText.getText().toString()) * Math.pow(1e3, stage5ResistanceUnitSpinner.getSelectedIndex()), stage5ResistanceText, stage5ResistanceUnitSpinner);
        NumberUnitFormatter.bindValue(Double.parseDouble(stage5CapacitanceText.getText().toString()) * Math.pow(1e3, stage5CapacitanceUnitSpinner.getSelectedIndex()), stage5CapacitanceText, stage5CapacitanceUnitSpinner);
        NumberUnitFormatter.bindValue(Double.parseDouble(stage5ResistanceBText.getText().toString()) * Math.pow(1e3, stage5ResistanceBUnitSpinner.getSelectedIndex()), stage5ResistanceBText, stage5ResistanceBUnitSpinner);
    }

    /**
     * The chart is a fixed display: no zoom, drag or double-tap. x labels sit at the bottom, and y
     * has four labels with no grid or zero line.
     */
    private void configureChart(LineChart chart) {
        Description desc = new Description();
        desc.setText("Hz");
        chart.setDescription(desc);

        chart.setDrawGridBackground(false);
        // Scaling and dragging are off, so the 1001-sample window chosen by computeResponsePoints
        // is always the full view.
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setDragEnabled(false);
        chart.setNoDataText("暂无数据");

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawLabels(true);
        // A very small granularity lets x labels land on fractional values such as 10.1.
        xAxis.setGranularity(0.0000001f);
        xAxis.setLabelCount(10, false);

        YAxis yAxis = chart.getAxisLeft();
        // drawChart later reads the left axis again but does not change these settings.
        yAxis.setLabelCount(4);
        yAxis.setDrawLabels(true);
        yAxis.setDrawZeroLine(false);
        yAxis.setDrawTopYLabelEntry(false);
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(false);
    }

    /**
     * First stage for the odd orders: only a resistance and an inductance. It uses scaledValue,
     * which equals the gain value here because no applyStage runs on odd orders.
     */
    private void applyLcStage1(double frequency) {
        // Same 1e36 scale as applyStage1: f0 = 1e13 with 1e6 gives ≈ 1.5915e16, which is written
        // to the inductance box.
        double inductance = 1 / (frequency * 2 * Math.PI * scaledValue) * Math.pow(Math.pow(1e3, 4), 3);
        NumberUnitFormatter.bindValue(scaledValue, resistanceText, resistanceUnitSpinner);
        NumberUnitFormatter.bindValue(inductance, inductanceText, inductanceUnitSpinner);
    }

    /**
     * Second stage for the odd orders: coefficient entry 0, because entry k feeds stage k + 2
     * here. It writes the stage 2 boxes just as applyStage2 does.
     */
    private void applyLcStage2(double frequency) {
        double gainValue = Double.parseDouble(gainValueText.getText().toString()) * Math.pow(1e3, gainValueUnitSpinner.getSelectedIndex());
        // The entry index is one lower than applyStage2's, since the first odd-order stage takes
        // no coefficient.
        double ratio = Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(0));
        double c = 1 / (frequency * 2 * Math.PI * gainValue) * Math.pow(Math.pow(1e3, 4), 3);
        double l = c / ratio;
        double qFactor = (l + c) * 2;
        NumberUnitFormatter.bindValue(ratio * gainValue, resistance2Text, resistance2UnitSpinner);
        NumberUnitFormatter.bindValue(l, inductance2Text, inductance2UnitSpinner);
        NumberUnitFormatter.bindValue(gainValue, resistance2BText, resistance2BUnitSpinner);
        NumberUnitFormatter.bindValue(c, capacitance2Text, capacitance2UnitSpinner);
        NumberUnitFormatter.bindValue(qFactor, capacitance2BText, capacitance2BUnitSpinner);
        NumberUnitFormatter.bindValue(qFactor, capacitance2CText, capacitance2CUnitSpinner);
    }

    /**
     * Uses coefficient entry 1 and writes to the stage 3 boxes, as applyStage3 does.
     */
    private void applyLcStage3(double frequency) {
        // Parses the gain value fresh and uses coefficient entry 1 for stage 3.
        double gainValue = Double.parseDouble(gainValueText.getText().toString()) * Math.pow(1e3, gainValueUnitSpinner.getSelectedIndex());
        double ratio = Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(1));
        double c = 1 / (frequency * 2 * Math.PI * gainValue) * Math.pow(Math.pow(1e3, 4), 3);
        double l = c / ratio;
        double qFactor = (l + c) * 2;
        NumberUnitFormatter.bindValue(ratio * gainValue, stage3ResistanceText, stage3ResistanceUnitSpinner);
        NumberUnitFormatter.bindValue(l, stage3InductanceText, stage3InductanceUnitSpinner);
        NumberUnitFormatter.bindValue(gainValue, stage3ResistanceBText, stage3ResistanceBUnitSpinner);
        NumberUnitFormatter.bindValue(c, stage3CapacitanceText, stage3CapacitanceUnitSpinner);
        NumberUnitFormatter.bindValue(qFactor, stage3CapacitanceBText, stage3CapacitanceBUnitSpinner);
        NumberUnitFormatter.bindValue(qFactor, stage3CapacitanceCText, stage3CapacitanceCUnitSpinner);
    }

    /**
     * Fourth stage for the odd orders: coefficient entry 2, and its results go into the stage 4
     * boxes.
     */
    private void applyLcStage4(double frequency) {
        double gainValue = Double.parseDouble(gainValueText.getText().toString()) * Math.pow(1e3, gainValueUnitSpinner.getSelectedIndex());
        double ratio = Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(2));
        double c = 1 / (frequency * 2 * Math.PI * gainValue) * Math.pow(Math.pow(1e3, 4), 3);
        double l = c / ratio;
        double qFactor = (l + c) * 2;
        NumberUnitFormatter.bindValue(ratio * gainValue, stage4ResistanceText, stage4ResistanceUnitSpinner);
        NumberUnitFormatter.bindValue(l, stage4InductanceText, stage4InductanceUnitSpinner);
        NumberUnitFormatter.bindValue(gainValue, stage4ResistanceBText, stage4ResistanceBUnitSpinner);
        NumberUnitFormatter.bindValue(c, stage4CapacitanceText, stage4CapacitanceUnitSpinner);
        NumberUnitFormatter.bindValue(qFactor, stage4CapacitanceBText, stage4CapacitanceBUnitSpinner);
        NumberUnitFormatter.bindValue(qFactor, stage4CapacitanceCText, stage4CapacitanceCUnitSpinner);
    }

    /**
     * Fifth stage, used only by order 7: coefficient entry 3, and its results go into the stage 5
     * boxes.
     */
    private void applyLcStage5(double frequency) {
        double gainValue = Double.parseDouble(gainValueText.getText().toString()) * Math.pow(1e3, gainValueUnitSpinner.getSelectedIndex());
        double ratio = Double.parseDouble(componentValuesByOrder.get(orderSpinner.getSelectedIndex()).get(3));
        double c = 1 / (frequency * 2 * Math.PI * gainValue) * Math.pow(Math.pow(1e3, 4), 3);
        double l = c / ratio;
        double qFactor = (l + c) * 2;
        NumberUnitFormatter.bindValue(ratio * gainValue, stage5ResistanceText, stage5ResistanceUnitSpinner);
        NumberUnitFormatter.bindValue(l, stage5InductanceText, stage5InductanceUnitSpinner);
        NumberUnitFormatter.bindValue(gainValue, stage5ResistanceBText, stage5ResistanceBUnitSpinner);
        NumberUnitFormatter.bindValue(c, stage5CapacitanceText, stage5CapacitanceUnitSpinner);
        NumberUnitFormatter.bindValue(qFactor, stage5CapacitanceBText, stage5CapacitanceBUnitSpinner);
        NumberUnitFormatter.bindValue(qFactor, stage5CapacitanceCText, stage5CapacitanceCUnitSpinner);
    }

    /**
     * Stages re-bound by order: 1 for order 0, 1–2 for orders 1–2, 1–3 for orders 3–4, 1–4 for
     * orders 5–7, and 1–5 for orders 8 and 9.
     */
    private void syncAllStages() {
        if (orderSpinner.getSelectedIndex() == 0) {
            syncStage1();
        } else if (orderSpinner.getSelectedIndex() == 1) {
            syncStage1();
            syncStage2();
        } else if (orderSpinner.getSelectedIndex() == 2) {
            syncStage1();
            syncStage2();
        } else if (orderSpinner.getSelectedIndex() == 3) {
            syncStage1();
            syncStage2();
            syncStage3();
        } else if (orderSpinner.getSelectedIndex() == 4) {
            syncStage1();
            syncStage2();
            syncStage3();
        } else if (orderSpinner.getSelectedIndex() == 5) {
            syncStage1();
            syncStage2();
            syncStage3();
            syncStage4();
        } else if (orderSpinner.getSelectedIndex() == 6) {
            syncStage1();
            syncStage2();
            syncStage3();
            syncStage4();
        } else if (orderSpinner.getSelectedIndex() == 7) {
            syncStage1();
            syncStage2();
            syncStage3();
            syncStage4();
        } else if (orderSpinner.getSelectedIndex() == 8) {
            syncStage1();
            syncStage2();
            syncStage3();
            syncStage4();
            syncStage5();
        } else if (orderSpinner.getSelectedIndex() == 9) {
            syncStage1();
            syncStage2();
            syncStage3();
            syncStage4();
            syncStage5();
        }

    }

    /**
     * The design path for filter types 0 and 1. It checks the f0 range, seeds the shared resistor
     * values, sets pictures and hints for the order, runs that order's stage chain, then redraws
     * the chart. Any order outside 0..8 skips the stage chain but still redraws.
     */
    private void refreshCircuit() {
        double f0 = Double.parseDouble(lowCutoffText.getText().toString()) * Math.pow(1e3, lowCutoffUnitSpinner.getSelectedIndex());
        double f3db = Double.parseDouble(highCutoffText.getText().toString()) * Math.pow(1e3, highCutoffUnitSpinner.getSelectedIndex());
        // This is the unit exponent 4, so f0 / 1e12 is the cutoff expressed at unit index 4.
        int unitIndex = 4;
        // The chained ranges join up into f0/1e12 ≤ 1e11, so the toast below appears only above
        // that or for NaN. f0 = 1e13 gives 10, which passes.
        if ((f0 / Math.pow(1e3, unitIndex) <= 0.1) || (f0 / Math.pow(1e3, unitIndex) > 0.1 && f0 / Math.pow(1e3, unitIndex) <= 10) || (f0 / Math.pow(1e3, unitIndex) > 10 && f0 / Math.pow(1e3, unitIndex) <= 100) || (f0 / Math.pow(1e3, unitIndex) > 100 && f0 / Math.pow(1e3, unitIndex) <= 1000)
                || (f0 / Math.pow(1e3, unitIndex) > 1000 && f0 / Math.pow(1e3, unitIndex) <= Math.pow(10, 4)) || (f0 / Math.pow(1e3, unitIndex) > Math.pow(10, 4) && f0 / Math.pow(1e3, unitIndex) <= Math.pow(10, 5)) || (f0 / Math.pow(1e3, unitIndex) > Math.pow(10, 5) && f0 / Math.pow(1e3, unitIndex) <= Math.pow(10, 6))
                || (f0 / Math.pow(1e3, unitIndex) > Math.pow(10, 6) && f0 / Math.pow(1e3, unitIndex) <= Math.pow(10, 9)) || (f0 / Math.pow(1e3, unitIndex) > Math.pow(10, 9) && f0 / Math.pow(1e3, unitIndex) <= Math.pow(10, 11))) {
        } else {
            // The toast is only a warning: the method carries on with the same f0.
            showToast("超出取值范围");
        }
        // Both fields start as the gain value in base units. The stage methods below read and then
        // overwrite them.
        scaledValue = Double.parseDouble(gainValueText.getText().toString()) * Math.pow(1e3, gainValueUnitSpinner.getSelectedIndex());
        baseValue = Double.parseDouble(gainValueText.getText().toString()) * Math.pow(1e3, gainValueUnitSpinner.getSelectedIndex());


        // Hints are shown by default and hidden again in the order 0 and even-order branches.
        leftHintText.setVisibility(View.VISIBLE);
        rightHintText.setVisibility(View.VISIBLE);
        // Even orders run applyStage1..k with left and right pictures swapped. Odd orders run
        // applyLcStage1..k with the natural picture layout.
        if (orderSpinner.getSelectedIndex() == 0) {
            leftCircuitImage.setImageResource(rightImageRes);
            rightCircuitImage.setVisibility(View.GONE);
            leftHintText.setVisibility(View.GONE);
            rightHintText.setVisibility(View.GONE);
            applyStage1(f0);
        } else if (orderSpinner.getSelectedIndex() == 1) {
            leftCircuitImage.setImageResource(leftImageRes);
            rightCircuitImage.setImageResource(rightImageRes);
            applyLcStage1(f0);
            applyLcStage2(f0);
        } else if (orderSpinner.getSelectedIndex() == 2) {
            leftCircuitImage.setImageResource(rightImageRes);
            rightCircuitImage.setImageResource(leftImageRes);
            leftHintText.setVisibility(View.GONE);
            rightHintText.setVisibility(View.GONE);
            applyStage1(f0);
            applyStage2(f0);
        } else if (orderSpinner.getSelectedIndex() == 3) {
            leftCircuitImage.setImageResource(leftImageRes);
            rightCircuitImage.setImageResource(rightImageRes);
            applyLcStage1(f0);
            applyLcStage2(f0);
            applyLcStage3(f0);
        } else if (orderSpinner.getSelectedIndex() == 4) {
            leftCircuitImage.setImageResource(rightImageRes);
            rightCircuitImage.setImageResource(leftImageRes);
            leftHintText.setVisibility(View.GONE);
            rightHintText.setVisibility(View.GONE);
            applyStage1(f0);
            applyStage2(f0);
            applyStage3(f0);
        } else if (orderSpinner.getSelectedIndex() == 5) {
            leftCircuitImage.setImageResource(leftImageRes);
            rightCircuitImage.setImageResource(rightImageRes);
            applyLcStage1(f0);
            applyLcStage2(f0);
            applyLcStage3(f0);
            applyLcStage4(f0);
        } else if (orderSpinner.getSelectedIndex() == 6) {
            leftCircuitImage.setImageResource(rightImageRes);
            rightCircuitImage.setImageResource(leftImageRes);
            leftHintText.setVisibility(View.GONE);
            rightHintText.setVisibility(View.GONE);
            applyStage1(f0);
            applyStage2(f0);
            applyStage3(f0);
            applyStage4(f0);
        } else if (orderSpinner.getSelectedIndex() == 7) {
            leftCircuitImage.setImageResource(leftImageRes);
            rightCircuitImage.setImageResource(rightImageRes);
            applyLcStage1(f0);
            applyLcStage2(f0);
            applyLcStage3(f0);
            applyLcStage4(f0);
            applyLcStage5(f0);
        } else if (orderSpinner.getSelectedIndex() == 8) {
            leftCircuitImage.setImageResource(rightImageRes);
            rightCircuitImage.setImageResource(leftImageRes);
            leftHintText.setVisibility(View.GONE);
            rightHintText.setVisibility(View.GONE);
            applyStage1(f0);
            applyStage2(f0);
            applyStage3(f0);
            applyStage4(f0);
            applyStage5(f0);
        }
        drawChart(responseChart, computeResponsePoints(orderSpinner.getSelectedIndex())); // 调用mpchart的绘制函数进行绘制
    }

    /**
     * The design path for filter type 2. The resistor value and f0 set every part through c = 1e36
     * / (2π·f0·r), and Av sets the last box. The gain result is written into the stage 1 boxes and
     * then the chart is redrawn.
     */
    private void updateDirectGain() {
        double f0 = Double.parseDouble(lowCutoffText.getText().toString()) * Math.pow(1e3, lowCutoffUnitSpinner.getSelectedIndex());
        double f3db = Double.parseDouble(highCutoffText.getText().toString()) * Math.pow(1e3, highCutoffUnitSpinner.getSelectedIndex());
        double r = Double.parseDouble(gainValueText.getText().toString()) * Math.pow(1e3, gainValueUnitSpinner.getSelectedIndex());
        leftCircuitImage.setImageResource(leftImageRes);
        rightCircuitImage.setImageResource(rightImageRes);
        // Av = 2 − f3db/(2·f0), the same m that computeGainDb uses. With f0 = 50 and a bandwidth
        // of 5 it is 1.95.
        double Av = 2 - 1 / (f0 / f3db * 2);
        if (Av < 1 && Av >= 2) {
            showToast("电路增益不可小于1，大于等于2");
            return;
        }
        // With the type 2 defaults, f0 = 5e13 and r = 68,000, this gives c = 1e36 / (2π × 3.4e18)
        // ≈ 4.681e16.
        double c = 1 / (f0 * 2 * Math.PI * r) * Math.pow(Math.pow(1e3, 4), 3);
        double c2 = c * 2;
        // c goes into both the inductance and capacitance boxes, and r into both resistor boxes.
        NumberUnitFormatter.bindValue(c, inductanceText, inductanceUnitSpinner);
        NumberUnitFormatter.bindValue(r, resistanceText, resistanceUnitSpinner);
        NumberUnitFormatter.bindValue(r, resistanceBText, resistanceBUnitSpinner);
        NumberUnitFormatter.bindValue(c, capacitanceText, capacitanceUnitSpinner);
        // c / 2 goes into the shared c2 box, shown with the c2 unit spinner.
        NumberUnitFormatter.bindValue(c / 2, capacitanceBText, capacitanceCUnitSpinner);
        NumberUnitFormatter.bindValue(2 * r, qFactorText, qFactorUnitSpinner);
        NumberUnitFormatter.bindValue(c2, gainText, gainUnitSpinner);
        // (Av − 1)·2c: with Av = 1.95 this is 1.9·c, about 8.894e16 for the example above.
        NumberUnitFormatter.bindValue((Av - 1) * c2, phaseText, phaseUnitSpinner);
        drawChart(responseChart, computeResponsePoints(orderSpinner.getSelectedIndex())); // 调用mpchart的绘制函数进行绘制
    }

}
