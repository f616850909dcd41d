/*
 * Drives APFActivity's filter designer through its inputs and pickers, then reads back each
 * stage's part values and units and the LineChart's marker. highlight selects a frequency on the
 * chart, and marker and markerY read the x label and dB value the marker then shows, so the curve
 * is checked at chosen frequencies. Each test starts from TestSupport.reset with a new activity:
 * low-pass, the first order entry and a 10 Hz cutoff. The 10.0 cutoff and the one-stage gain are
 * what the assertions below find.
 */
package com.jh.aicalcp.ui;

import static com.jh.aicalcp.ui.ScreenInput.pick;
import static com.jh.aicalcp.ui.ScreenInput.text;
import static com.jh.aicalcp.ui.ScreenInput.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.jh.aicalcp.R;
import com.jh.aicalcp.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class APFActivityTest {

    private APFActivity apf;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        apf = Robolectric.buildActivity(APFActivity.class).setup().get();
    }

    @After
    public void finishRequests() throws Exception {
        TestSupport.finishRequests();
    }

    // low-pass stage values, the marker on the redrawn curve, and the 10th-order stages
    @Test
    public void lowPassComputesStagesAndMarksTheCurve() {
        type(apf, R.id.apf_gain_value, "10", 5);
        type(apf, R.id.apf_lowcutoff, "1", 5);
        assertEquals("7.071", text(apf, R.id.apf_stage1_r));
        assertEquals("kΩ", text(apf, R.id.apf_stage1_r_unit));
        assertEquals("15.91549431", text(apf, R.id.apf_stage1_c));
        assertEquals("nF", text(apf, R.id.apf_stage1_c_unit));
        assertEquals("22.50812376", text(apf, R.id.apf_stage1_l));
        assertEquals("76.84723613", text(apf, R.id.apf_stage1_c3));
        assertEquals("x:1.01kHz", marker(R.id.marker_x_text));
        // Just under 3.0103 dB, which is 6.0206 dB (one stage of gain 2) less 3.0103 dB. The
        // marker sits at 1.01 kHz, a little past the 1 kHz cutoff.
        assertEquals(2.9229, markerY(), 0.001);

        pick(apf, R.id.apf_order, 8);
        assertEquals("5.062", text(apf, R.id.apf_stage1_r));
        assertEquals("5.612", text(apf, R.id.apf_stage2_r));
        assertEquals("7.071", text(apf, R.id.apf_stage3_r));
        assertEquals("11.013", text(apf, R.id.apf_stage4_r));
        assertEquals("31.962", text(apf, R.id.apf_stage5_r));
        highlight(1f);
        assertEquals("x:1.0kHz", marker(R.id.marker_x_text));
        // 27.0927 is five stages of 20·log10(2) ≈ 6.0206 dB each, 30.103 dB, less 3.0103 dB at the
        // cutoff.
        assertEquals(27.0927, markerY(), 0.01);
    }

    // every order's Q table is Butterworth: the curve is 3 dB below its pass-band gain at f3db
    @Test
    public void everyOrderIsThreeDecibelsDownAtTheCutoff() {
        for (int order = 0; order < 9; order++) {
            pick(apf, R.id.apf_order, order);
            highlight(10f);
            assertEquals("x:10.0Hz", marker(R.id.marker_x_text));
            // Order entry n has n/2+1 stages of gain 2, so the expected value is the pass-band dB
            // less 10·log10(2). For n = 3, 2 stages give 12.041 − 3.010 = 9.031 dB.
            assertEquals("order " + order, (order / 2 + 1) * 20 * Math.log10(2) - 10 * Math.log10(2), markerY(), 0.01);
        }
    }

    // high-pass mirrors the curve; band type computes its parts from f0 and BW
    @Test
    public void highPassAndBandTypesComputeTheirCurves() {
        pick(apf, R.id.filter_type, 1);
        assertEquals("707.1", text(apf, R.id.apf_stage1_r));
        highlight(1f);
        // −33.9798 equals 6.0206 − 10·log10(1 + 10⁴). That is one stage of gain 2 a decade below
        // the 10 Hz cutoff, falling with the fourth power of the frequency ratio.
        assertEquals(-33.9798, markerY(), 0.01);

        pick(apf, R.id.filter_type, 2);
        assertEquals("f0", text(apf, R.id.tv_3db));
        assertEquals("46.81027738", text(apf, R.id.apf_stage1_c));
        assertEquals("kF", text(apf, R.id.apf_stage1_c_unit));
        assertEquals("93.62055476", text(apf, R.id.apf_stage1_level));
        assertEquals("88.93952702", text(apf, R.id.apf_stage1_phase));
        assertEquals("136.0", text(apf, R.id.apf_stage1_c3));
        highlight(50f);
        assertEquals("x:50.0Hz", marker(R.id.marker_x_text));
        // The band type's f0 is 50 Hz, so this marker is read at the centre.
        assertEquals(1.14315, markerY(), 0.0001);
    }

    // zero refused; BW kept within f0/100..f0/5; out-of-range cutoffs clamped with toasts
    @Test
    public void refusesZeroAndKeepsInputsInRange() {
        type(apf, R.id.apf_lowcutoff, "0", 4);
        assertEquals("非法输入，值不能等于0", ShadowToast.getTextOfLatestToast());
        // The refused zero leaves the earlier 10.0 in place.
        assertEquals("10.0", text(apf, R.id.apf_lowcutoff));

        pick(apf, R.id.filter_type, 2);
        type(apf, R.id.apf_highcutoff, "20", 4);
        // With f0 at 50 Hz, BW must lie between 50/100 = 0.5 and 50/5 = 10, so 20 is clamped to
        // 10.0 and 0.2 is raised to 0.5.
        assertEquals("BW3db的取值范围：10.0~0.5Hz", ShadowToast.getTextOfLatestToast());
        assertEquals("10.0", text(apf, R.id.apf_highcutoff));
        type(apf, R.id.apf_highcutoff, "0.2", 4);
        assertEquals("0.5", text(apf, R.id.apf_highcutoff));
        type(apf, R.id.apf_lowcutoff, "20", 4);
        // f0 of 20 Hz allows 0.2 to 4 Hz, so the BW of 0.5 stays.
        assertEquals("0.5", text(apf, R.id.apf_highcutoff));
        type(apf, R.id.apf_lowcutoff, "1", 5);
        // At f0 = 1 kHz the floor f0/100 is 10 Hz, so the 0.5 Hz BW is raised to it and shown as
        // 0.01 kHz.
        assertEquals("0.01", text(apf, R.id.apf_highcutoff));
        assertEquals("kHz", text(apf, R.id.apf_highcutoff_unit));

        pick(apf, R.id.filter_type, 0);
        // Cleared so showedToast sees only this typing, which shows two toasts; the second one
        // ends up latest.
        ShadowToast.reset();
        type(apf, R.id.apf_lowcutoff, "5000", 7);
        assertTrue(ShadowToast.showedToast("输入内容超出范围"));
        assertEquals("超出取值范围", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(apf, R.id.apf_lowcutoff, "0.05", 0);
        assertEquals("输入内容超出范围", ShadowToast.getTextOfLatestToast());
        // Parsed as a double because the shown digit count is not fixed.
        assertEquals(0.1, Double.parseDouble(text(apf, R.id.apf_lowcutoff)), 1e-9);
        assertEquals("pHz", text(apf, R.id.apf_lowcutoff_unit));
    }

    // a cutoff or gain edit keeps the circuit pictures that the order picked
    @Test
    public void editsKeepTheOrdersCircuitPictures() {
        // For each of these order entries, the pictures picked by the order must survive a cutoff
        // edit and a gain edit.
        for (int order : new int[]{5, 7, 8}) {
            pick(apf, R.id.apf_order, order);
            String pictures = pictures();
            type(apf, R.id.apf_lowcutoff, "2", 5);
            assertEquals("order " + order, pictures, pictures());
            type(apf, R.id.apf_gain_value, "20", 5);
            assertEquals("order " + order, pictures, pictures());
        }
    }

    private String pictures() {
        // The resource ids the two circuit images were created from, joined so one string compares
        // both.
        return shadowOf(apf.<ImageView>findViewById(R.id.view_apf_left).getDrawable()).getCreatedFromResId()
                + "," + shadowOf(apf.<ImageView>findViewById(R.id.view_apf_right).getDrawable()).getCreatedFromResId();
    }

    private void highlight(float x) {
        // callListener true makes the chart act on the highlight as it does on a selection.
        apf.<LineChart>findViewById(R.id.MyChart).highlightValue(x, 0f, 0, true);
    }

    private String marker(int id) {
        return apf.<LineChart>findViewById(R.id.MyChart).getMarker().<TextView>findViewById(id).getText().toString();
    }

    private double markerY() {
        String y = marker(R.id.marker_y_text);
        assertTrue(y, y.startsWith("y:") && y.endsWith("dB"));
        // "y:2.9229dB" becomes 2.9229 by dropping the two-character prefix and suffix.
        return Double.parseDouble(y.substring(2, y.length() - 2));
    }
}
