package com.jh.aicalcp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.github.mikephil.charting.charts.LineChart;
import com.jh.aicalcp.R;
import com.jh.aicalcp.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class APFActivityTest {

    private APFActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(APFActivity.class).setup().get();
    }

    // Job 8: low-pass stage values, the marker on the redrawn curve, and the 10th-order stages
    @Test
    public void lowPassComputesStagesAndMarksTheCurve() {
        type(R.id.apf_gain_value, "10", 5);
        type(R.id.apf_lowcutoff, "1", 5);
        assertEquals("7.071", text(R.id.apf_stage1_r));
        assertEquals("kΩ", text(R.id.apf_stage1_r_unit));
        assertEquals("15.91549431", text(R.id.apf_stage1_c));
        assertEquals("nF", text(R.id.apf_stage1_c_unit));
        assertEquals("22.50812376", text(R.id.apf_stage1_l));
        assertEquals("76.84723613", text(R.id.apf_stage1_c3));
        assertEquals("x:1.01kHz", marker(R.id.marker_x_text));
        assertEquals(2.9229, markerY(), 0.001);

        pick(R.id.apf_order, 8);
        assertEquals("5.062", text(R.id.apf_stage1_r));
        assertEquals("5.612", text(R.id.apf_stage2_r));
        assertEquals("7.071", text(R.id.apf_stage3_r));
        assertEquals("11.013", text(R.id.apf_stage4_r));
        assertEquals("31.962", text(R.id.apf_stage5_r));
        activity.<LineChart>findViewById(R.id.MyChart).highlightValue(1f, 0f, 0, true);
        assertEquals("x:1.0kHz", marker(R.id.marker_x_text));
        assertEquals(27.0927, markerY(), 0.01);
    }

    // Job 8: every order's Q table is Butterworth: the curve is 3 dB below its pass-band gain at f3db
    @Test
    public void everyOrderIsThreeDecibelsDownAtTheCutoff() {
        for (int order = 0; order < 9; order++) {
            pick(R.id.apf_order, order);
            activity.<LineChart>findViewById(R.id.MyChart).highlightValue(10f, 0f, 0, true);
            assertEquals("x:10.0Hz", marker(R.id.marker_x_text));
            assertEquals("order " + order, (order / 2 + 1) * 20 * Math.log10(2) - 10 * Math.log10(2), markerY(), 0.01);
        }
    }

    // Job 8: high-pass mirrors the curve; band type computes its parts from f0 and BW
    @Test
    public void highPassAndBandTypesComputeTheirCurves() {
        pick(R.id.filter_type, 1);
        assertEquals("707.1", text(R.id.apf_stage1_r));
        activity.<LineChart>findViewById(R.id.MyChart).highlightValue(1f, 0f, 0, true);
        assertEquals(-33.9798, markerY(), 0.01);

        pick(R.id.filter_type, 2);
        assertEquals("f0", text(R.id.tv_3db));
        assertEquals("46.81027738", text(R.id.apf_stage1_c));
        assertEquals("kF", text(R.id.apf_stage1_c_unit));
        assertEquals("93.62055476", text(R.id.apf_stage1_level));
        assertEquals("88.93952702", text(R.id.apf_stage1_phase));
        assertEquals("136.0", text(R.id.apf_stage1_c3));
        activity.<LineChart>findViewById(R.id.MyChart).highlightValue(50f, 0f, 0, true);
        assertEquals("x:50.0Hz", marker(R.id.marker_x_text));
        assertEquals(1.14315, markerY(), 0.0001);
    }

    // Job 8: zero refused; BW kept within f0/100..f0/5; out-of-range cutoffs clamped with toasts
    @Test
    public void refusesZeroAndKeepsInputsInRange() {
        type(R.id.apf_lowcutoff, "0", 4);
        assertEquals("非法输入，值不能等于0", ShadowToast.getTextOfLatestToast());
        assertEquals("10.0", text(R.id.apf_lowcutoff));

        pick(R.id.filter_type, 2);
        type(R.id.apf_highcutoff, "20", 4);
        assertEquals("BW3db的取值范围：10.0~0.5Hz", ShadowToast.getTextOfLatestToast());
        assertEquals("10.0", text(R.id.apf_highcutoff));
        type(R.id.apf_highcutoff, "0.2", 4);
        assertEquals("0.5", text(R.id.apf_highcutoff));
        type(R.id.apf_lowcutoff, "20", 4);
        assertEquals("0.5", text(R.id.apf_highcutoff));
        type(R.id.apf_lowcutoff, "1", 5);
        assertEquals("0.01", text(R.id.apf_highcutoff));
        assertEquals("kHz", text(R.id.apf_highcutoff_unit));

        pick(R.id.filter_type, 0);
        ShadowToast.reset();
        type(R.id.apf_lowcutoff, "5000", 7);
        assertTrue(ShadowToast.showedToast("输入内容超出范围"));
        assertEquals("超出取值范围", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(R.id.apf_lowcutoff, "0.05", 0);
        assertEquals("输入内容超出范围", ShadowToast.getTextOfLatestToast());
        assertEquals(0.1, Double.parseDouble(text(R.id.apf_lowcutoff)), 1e-9);
        assertEquals("pHz", text(R.id.apf_lowcutoff_unit));
    }

    private String text(int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    private String marker(int id) {
        return activity.<LineChart>findViewById(R.id.MyChart).getMarker().<TextView>findViewById(id).getText().toString();
    }

    private double markerY() {
        String y = marker(R.id.marker_y_text);
        assertTrue(y, y.startsWith("y:") && y.endsWith("dB"));
        return Double.parseDouble(y.substring(2, y.length() - 2));
    }

    private void type(int fieldId, String value, int unit) {
        activity.findViewById(fieldId).performClick();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        dialog.requireView().<EditText>findViewById(R.id.dialog_input).setText(value);
        dialog.requireView().findViewById(R.id.dialog_spinner).performClick();
        choose(unit);
        dialog.requireView().findViewById(R.id.dialog_ok).performClick();
    }

    private void pick(int spinnerId, int position) {
        activity.findViewById(spinnerId).performClick();
        choose(position);
    }

    private static void choose(int position) {
        AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        list.getListView().performItemClick(null, position, position);
    }
}
