/*
 * Tests the Ohm's-law screen by typing values through ScreenInput's dialog helper and reading each
 * result with its unit spinner. Current and resistance are typed in, and voltage and power come
 * out; the reactance field mirrors whichever quantity its mode box makes the output. Resistance is
 * also rounded to a series value, and the power chooses a package. Unit spinner indices run p, n,
 * µ, m, base, k, M, G, as the shown results bear out (3 is mA, 4 is Ω, 5 is kΩ, 7 is G).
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
public class OhmActivityTest {

	private OhmActivity ohm;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// A fresh activity per test, so every field and unit starts from its default.
		ohm = Robolectric.buildActivity(OhmActivity.class).setup().get();
	}

	@After
	public void finishRequests() throws Exception {
		TestSupport.finishRequests();
	}

	@Test
	public void currentAndResistanceGiveTheVoltage() {
		// Unit -1 leaves the default unit: 2 A and 3 Ω give 6 V, and the power is 2 × 6 = 12 W.
		type(ohm, R.id.current, "2", -1);
		type(ohm, R.id.resistance, "3", -1);
		assertEquals("6.0 V", shown(R.id.voltage, R.id.voltage_unit));
		assertEquals("6.0 V", shown(R.id.reactance, R.id.reactance_unit));
		assertEquals("12.0 W", shown(R.id.capacitance, R.id.capacitance_unit));
		// Picking unit 3 (mA) keeps the number 2, so the voltage becomes 2 mA × 3 Ω = 6 mV.
		pick(ohm, R.id.current_unit, 3);
		assertEquals("6.0 mV", shown(R.id.voltage, R.id.voltage_unit));
		// Changing only the output unit converts the shown value: 6 mV is 6000 at unit index 2.
		pick(ohm, R.id.reactance_unit, 2);
		assertEquals("6000.0", text(ohm, R.id.reactance));
	}

	// E series and package
	@Test
	public void resistanceGivesTheNearestSeriesValueAndPowerThePackage() {
		// 100 mA through 27 Ω gives 2.7 V and 0.1 × 2.7 = 0.27 W, shown as 270 mW, which selects
		// package 1210.
		type(ohm, R.id.current, "100", 3);
		type(ohm, R.id.resistance, "27", -1);
		assertEquals("2.7 V", shown(R.id.voltage, R.id.voltage_unit));
		// The default series rounds 27 Ω down to 22 Ω. Index 1 holds 27 exactly, index 0 gives
		// 27.1, and index 5 gives 10.
		assertEquals("22.0Ω", text(ohm, R.id.resistor_value));
		assertEquals("270.0mW", text(ohm, R.id.value_with_unit));
		assertEquals("1210", text(ohm, R.id.package_res));
		pick(ohm, R.id.series, 1);
		assertEquals("27.0Ω", text(ohm, R.id.resistor_value));
		pick(ohm, R.id.series, 0);
		assertEquals("27.1Ω", text(ohm, R.id.resistor_value));
		pick(ohm, R.id.series, 5);
		assertEquals("10.0Ω", text(ohm, R.id.resistor_value));
		// 20 mA and 470 Ω (unit 4) give 0.02² × 470 = 0.188 W, shown as 188.0 mW.
		type(ohm, R.id.current, "20", 3);
		type(ohm, R.id.resistance, "470", 4);
		assertEquals("188.0 mW", shown(R.id.capacitance, R.id.capacitance_unit));
		// Series index 5 is still selected, so 3.3 kΩ rounds to 2.2 kΩ; index 0 then gives 3.32
		// kΩ.
		type(ohm, R.id.resistance, "3.3", 5);
		assertEquals("2.2kΩ", text(ohm, R.id.resistor_value));
		pick(ohm, R.id.series, 0);
		assertEquals("3.32kΩ", text(ohm, R.id.resistor_value));
	}

	// mode boxes; the output shows the newly checked quantity
	@Test
	public void eachModeBoxComputesItsOwnQuantity() {
		type(ohm, R.id.resistance, "3", -1);
		// Checking the current box makes current the output: the label turns to I:, and the
		// reactance field shows the current.
		click(ohm, R.id.reactance_current_check);
		assertEquals("I:", text(ohm, R.id.reactance_unit_label));
		assertEquals(shown(R.id.current, R.id.current_unit), shown(R.id.reactance, R.id.reactance_unit));
		// 9 V over the 3 Ω typed above gives 3 A.
		type(ohm, R.id.voltage, "9", -1);
		assertEquals("3.0 A", shown(R.id.current, R.id.current_unit));
		click(ohm, R.id.reactance_resistance_check);
		assertEquals("R:", text(ohm, R.id.reactance_unit_label));
		// With resistance as the output, 12 V at the 3 A kept from before gives 4 Ω.
		type(ohm, R.id.voltage, "12", -1);
		assertEquals("4.0 Ω", shown(R.id.resistance, R.id.resistance_unit));
		assertEquals("4.0 Ω", shown(R.id.reactance, R.id.reactance_unit));
	}

	// refusals and ranges
	@Test
	public void zeroEmptyAndOutOfRangeValues() {
		// Zero is refused with a toast and nothing is recomputed. The empty value then toasts too,
		// and the voltage still shows its unformatted initial "6 V".
		type(ohm, R.id.current, "0", -1);
		assertEquals("非法输入，值不能等于0", ShadowToast.getTextOfLatestToast());
		type(ohm, R.id.current, "", -1);
		assertEquals("数值不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("6 V", shown(R.id.voltage, R.id.voltage_unit));
		// 5000 GA through the default 3 Ω gives 15000 GV, which is beyond every package, so the
		// package reads 自定义.
		type(ohm, R.id.current, "5000", 7);
		assertEquals("15000.0 GV", shown(R.id.voltage, R.id.voltage_unit));
		assertEquals("自定义", text(ohm, R.id.package_res));
		// 1 pA through 1 mΩ gives 1e-15 V, shown as 0.001 pV, the smallest package.
		type(ohm, R.id.current, "1", 0);
		type(ohm, R.id.resistance, "1", 3);
		assertEquals("0.001 pV", shown(R.id.voltage, R.id.voltage_unit));
		assertEquals("0201", text(ohm, R.id.package_res));
		// text that is no number is refused, the dialog stays open
		type(ohm, R.id.current, "-", -1);
		assertEquals("数值格式不正确", ShadowToast.getTextOfLatestToast());
		// The refused "-" leaves the current at the 1.0 pA typed before.
		assertEquals("1.0 pA", shown(R.id.current, R.id.current_unit));
	}

	/**
	 * Joins a value field's text and its unit spinner's text with one space.
	 */
	private String shown(int value, int unit) {
		return text(ohm, value) + " " + text(ohm, unit);
	}
}
