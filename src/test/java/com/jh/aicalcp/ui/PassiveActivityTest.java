/*
 * Tests the passive filter screen, whose spinner selects RC, LC or RL at indices 0 to 2. In each
 * circuit, two part values give the cutoff frequency fc, or a checked box turns one part field
 * into the computed value. Values are typed through ScreenInput, and results are read as text with
 * eight decimals. Unit indices run p, n, µ, m, base, k, M, G (2 is µ, 3 is m, 5 is k).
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
public class PassiveActivityTest {

    private PassiveActivity passive;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        passive = Robolectric.buildActivity(PassiveActivity.class).setup().get();
    }

    @After
    public void finishRequests() throws Exception {
        TestSupport.finishRequests();
    }

    // RC, LC and RL circuits compute fc from the typed parts
    @Test
    public void circuitsComputeCutoffFrequency() {
        // RC with 1 kΩ and 1 µF: fc = 1/(2π × 1e3 × 1e-6) = 159.15494309 Hz.
        type(passive, R.id.first_value, "1", 5);
        type(passive, R.id.second_value, "1", 2);
        assertEquals("159.15494309", text(passive, R.id.fc_value));
        assertEquals("Hz", text(passive, R.id.fc_unit));

        // LC with 10 mH and 1 µF: fc = 1/(2π√(1e-8)) = 1591.549 Hz, shown as 1.59154943 kHz.
        pick(passive, R.id.circuit_type, 1);
        assertEquals("L:", text(passive, R.id.first_tv));
        type(passive, R.id.first_value, "10", 3);
        type(passive, R.id.second_value, "1", 2);
        assertEquals("1.59154943", text(passive, R.id.fc_value));
        assertEquals("kHz", text(passive, R.id.fc_unit));

        // RL with 1 kΩ and 10 mH: fc = R/(2πL) = 15915.49 Hz, shown as 15.91549431; the third
        // field mirrors fc.
        pick(passive, R.id.circuit_type, 2);
        assertEquals("L:", text(passive, R.id.second_tv));
        type(passive, R.id.first_value, "1", 5);
        type(passive, R.id.second_value, "10", 3);
        assertEquals("15.91549431", text(passive, R.id.fc_value));
        assertEquals("15.91549431", text(passive, R.id.third_value));
    }

    // each checked box turns its own field into the computed one, with its label and unit
    @Test
    public void checkedBoxComputesItsOwnField() {
        // Checkbox1 makes R the output. With C = 1 µF and f = 1 kHz, R = 1/(2πfC) = 159.15 Ω, and
        // the label reads R:.
        click(passive, R.id.checkbox1);
        type(passive, R.id.second_value, "1", 2);
        type(passive, R.id.third_value, "1", 5);
        assertEquals("159.15494309", text(passive, R.id.first_value));
        assertEquals("R:", text(passive, R.id.frequency));

        // LC with checkbox2 makes C the output. With L = 10 mH and f = 1 kHz, C = 1/((2πf)²L) =
        // 2.533e-6 F, shown as µF.
        pick(passive, R.id.circuit_type, 1);
        click(passive, R.id.checkbox2);
        type(passive, R.id.first_value, "10", 3);
        type(passive, R.id.third_value, "1", 5);
        assertEquals("2.53302959", text(passive, R.id.second_value));
        assertEquals("µF", text(passive, R.id.second_unit));

        // Checkbox1 in LC makes L the output. With C = 1 µF and f = 1 kHz, L = 1/((2πf)²C) =
        // 0.02533 H, shown as 25.33 mH.
        click(passive, R.id.checkbox1);
        type(passive, R.id.second_value, "1", 2);
        assertEquals("L:", text(passive, R.id.frequency));
        assertEquals("25.33029591", text(passive, R.id.fc_value));
        assertEquals("mH", text(passive, R.id.fc_unit));

        // RL with checkbox2 makes L the output. With R = 1 kΩ and f = 1 kHz, L = R/(2πf) = 0.15915
        // H, shown as 159.15 mH.
        pick(passive, R.id.circuit_type, 2);
        click(passive, R.id.checkbox2);
        type(passive, R.id.first_value, "1", 5);
        type(passive, R.id.third_value, "1", 5);
        assertEquals("159.15494309", text(passive, R.id.second_value));
        assertEquals("mH", text(passive, R.id.second_unit));
    }

    // zero is refused; index 0 is raised to 0.1 and index 7 capped at 1000, with a toast
    @Test
    public void refusesZeroAndClampsOutOfRangeInputs() {
        // Zero is refused with a toast, and the field keeps its previous 1.0.
        type(passive, R.id.first_value, "0", 4);
        assertEquals("非法输入，值不能等于0", ShadowToast.getTextOfLatestToast());
        assertEquals("1.0", text(passive, R.id.first_value));

        // 0.01 at unit 0 is below the 0.1 floor, so it is raised to 0.1 with the range toast, and
        // the unit stays at index 0.
        type(passive, R.id.first_value, "0.01", 0);
        assertEquals("输入内容超出范围", ShadowToast.getTextOfLatestToast());
        assertEquals("0.1", text(passive, R.id.first_value));
        assertEquals("pΩ", text(passive, R.id.first_unit));

        // The toast is cleared so the next check only sees a toast raised by the 5000 input.
        ShadowToast.reset();
        // 5000 at unit 7 (GF) is over the 1000 ceiling, so it is capped at 1000 with the same
        // toast.
        type(passive, R.id.second_value, "5000", 7);
        assertEquals("输入内容超出范围", ShadowToast.getTextOfLatestToast());
        assertEquals("1000.0", text(passive, R.id.second_value));
        assertEquals("GF", text(passive, R.id.second_unit));
    }
}
