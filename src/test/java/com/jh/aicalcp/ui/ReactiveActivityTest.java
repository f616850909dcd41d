/*
 * Tests the reactance screen, whose mode spinner selects C from reactance, L from reactance, or LC
 * resonance. Each mode computes its result into tv_result with a unit, and check boxes let
 * frequency or reactance be the computed field instead. Values are typed through ScreenInput, and
 * results are read as text with eight decimals. Unit indices run p, n, µ, m, base, k, M, G.
 */
package com.jh.aicalcp.ui;

import static com.jh.aicalcp.ui.ScreenInput.click;
import static com.jh.aicalcp.ui.ScreenInput.pick;
import static com.jh.aicalcp.ui.ScreenInput.text;
import static com.jh.aicalcp.ui.ScreenInput.type;
import static org.junit.Assert.assertEquals;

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
public class ReactiveActivityTest {

    private ReactiveActivity reactive;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        reactive = Robolectric.buildActivity(ReactiveActivity.class).setup().get();
    }

    @After
    public void finishRequests() throws Exception {
        TestSupport.finishRequests();
    }

    // each mode computes its quantity from the typed inputs (C = 1/2πfX, L = X/2πf, LC resonance)
    @Test
    public void modesComputeFromTypedInputs() {
        // 1 kΩ at the default frequency gives 159.15 nF, and 1/(2π × 1 kHz × 1 kΩ) is exactly
        // that, so the frequency starts at 1 kHz. The capacitance field mirrors the result.
        type(reactive, R.id.tv_reactance, "1", 5);
        assertEquals("159.15494309", text(reactive, R.id.tv_result));
        assertEquals("nF", text(reactive, R.id.spinner_result_unit));
        assertEquals("159.15494309", text(reactive, R.id.tv_capacitance));

        // In L mode the same 1 kΩ at 1 kHz gives L = X/(2πf) = 0.15915 H, shown as 159.15 mH.
        pick(reactive, R.id.spinner_mode, 1);
        assertEquals("L:", text(reactive, R.id.tv_label_result));
        assertEquals("159.15494309", text(reactive, R.id.tv_result));
        assertEquals("mH", text(reactive, R.id.spinner_result_unit));

        // At 2 kHz the results match a 159.15 mH inductor in resonance: C = 1/((2πf)²L) = 39.79
        // nF, and X = 2πfL = 2.0 kΩ.
        pick(reactive, R.id.spinner_mode, 2);
        type(reactive, R.id.tv_frequency, "2", 5);
        assertEquals("C:", text(reactive, R.id.tv_label_result));
        assertEquals("39.78873577", text(reactive, R.id.tv_result));
        assertEquals("nF", text(reactive, R.id.spinner_result_unit));
        assertEquals("2.0", text(reactive, R.id.tv_secondary_result));
        assertEquals("kΩ", text(reactive, R.id.spinner_secondary_unit));
    }

    // the frequency and reactance boxes compute their own field; the result unit converts
    @Test
    public void checkedBoxComputesItsFieldAndResultUnitConverts() {
        // The reactance field starts at the rounded 159.15 Ω, so 1 µF gives f = 1/(2πXC) =
        // 1000.031 Hz, shown as 1.00003106 kHz rather than exactly 1 kHz.
        click(reactive, R.id.cb_frequency);
        type(reactive, R.id.tv_capacitance, "1", 2);
        assertEquals("1.00003106", text(reactive, R.id.tv_frequency));
        assertEquals("kHz", text(reactive, R.id.spinner_frequency_unit));

        // Checking the reactance box makes XC the output: with 1 kHz and 1 µF, X = 1/(2πfC) =
        // 159.15 Ω.
        click(reactive, R.id.cb_reactance);
        assertEquals("XC:", text(reactive, R.id.tv_label_result));
        type(reactive, R.id.tv_frequency, "1", 5);
        assertEquals("159.15494309", text(reactive, R.id.tv_reactance));
        assertEquals("Ω", text(reactive, R.id.spinner_reactance_unit));

        // Result unit 5 (k) converts the shown value: 159.15494309 Ω becomes 0.15915494.
        pick(reactive, R.id.spinner_result_unit, 5);
        assertEquals("0.15915494", text(reactive, R.id.tv_result));
    }

    // zero is refused; index 0 is raised to 0.1 and index 7 capped at 1000, with a toast
    @Test
    public void refusesZeroAndClampsOutOfRangeInputs() {
        // Zero is refused with a toast, and the field keeps its initial 159.15.
        type(reactive, R.id.tv_reactance, "0", 4);
        assertEquals("非法输入，值不能等于0", ShadowToast.getTextOfLatestToast());
        assertEquals("159.15", text(reactive, R.id.tv_reactance));

        // 0.05 at unit 0 is below the 0.1 floor, so it is raised to 0.1 with the range toast.
        type(reactive, R.id.tv_reactance, "0.05", 0);
        assertEquals("输入内容超出范围", ShadowToast.getTextOfLatestToast());
        assertEquals("0.1", text(reactive, R.id.tv_reactance));
        assertEquals("pΩ", text(reactive, R.id.spinner_reactance_unit));

        // The toast is cleared so the next check only sees a toast raised by the 2000 input.
        ShadowToast.reset();
        // 2000 GΩ is over the 1000 ceiling, so it is capped at 1000.
        type(reactive, R.id.tv_reactance, "2000", 7);
        assertEquals("输入内容超出范围", ShadowToast.getTextOfLatestToast());
        assertEquals("1000.0", text(reactive, R.id.tv_reactance));
        assertEquals("GΩ", text(reactive, R.id.spinner_reactance_unit));
    }
}
