package com.jh.aicalcp.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.aicalcp.R;
import com.jh.aicalcp.TestSupport;
import com.jh.aicalcp.ui.dialog.ConfirmDialog;

import org.angmarch.views.NiceSpinner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OhmActivityTest {

	private OhmActivity ohm;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		ohm = Robolectric.buildActivity(OhmActivity.class).setup().get();
	}

	// job 5
	@Test
	public void currentAndResistanceGiveTheVoltage() {
		type(R.id.current, "2", -1);
		type(R.id.resistance, "3", -1);
		assertEquals("6.0 V", shown(R.id.voltage, R.id.voltage_unit));
		assertEquals("6.0 V", shown(R.id.reactance, R.id.reactance_unit));
		assertEquals("12.0 F", shown(R.id.capacitance, R.id.capacitance_unit));
		pick(R.id.current_unit, 3);
		assertEquals("6.0 mV", shown(R.id.voltage, R.id.voltage_unit));
		pick(R.id.reactance_unit, 2);
		assertEquals("6000.0", text(R.id.reactance));
	}

	// job 5: E series and package
	@Test
	public void resistanceGivesTheNearestSeriesValueAndPowerThePackage() {
		type(R.id.current, "100", 3);
		type(R.id.resistance, "27", -1);
		assertEquals("2.7 V", shown(R.id.voltage, R.id.voltage_unit));
		assertEquals("22.0Ω", text(R.id.resistor_value));
		assertEquals("270.0mF", text(R.id.value_with_unit));
		assertEquals("1210", text(R.id.package_res));
		pick(R.id.series, 1);
		assertEquals("27.0Ω", text(R.id.resistor_value));
		pick(R.id.series, 0);
		assertEquals("27.1Ω", text(R.id.resistor_value));
		pick(R.id.series, 5);
		assertEquals("10.0Ω", text(R.id.resistor_value));
	}

	// job 5: mode boxes
	@Test
	public void eachModeBoxComputesItsOwnQuantity() {
		ohm.findViewById(R.id.reactance_current_check).performClick();
		assertEquals("I:", text(R.id.reactance_unit_label));
		type(R.id.voltage, "9", -1);
		assertEquals("3.0 A", shown(R.id.current, R.id.current_unit));
		ohm.findViewById(R.id.reactance_resistance_check).performClick();
		assertEquals("R:", text(R.id.reactance_unit_label));
		type(R.id.voltage, "12", -1);
		assertEquals("4.0 Ω", shown(R.id.resistance, R.id.resistance_unit));
		assertEquals("4.0 Ω", shown(R.id.reactance, R.id.reactance_unit));
	}

	// job 5: refusals and ranges
	@Test
	public void zeroEmptyAndOutOfRangeValues() {
		type(R.id.current, "0", -1);
		assertEquals("非法输入，值不能等于0", ShadowToast.getTextOfLatestToast());
		type(R.id.current, "", -1);
		assertEquals("数值不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("6 V", shown(R.id.voltage, R.id.voltage_unit));
		type(R.id.current, "5000", 7);
		assertEquals("15000.0 GV", shown(R.id.voltage, R.id.voltage_unit));
		assertEquals("自定义", text(R.id.package_res));
		type(R.id.current, "1", 0);
		type(R.id.resistance, "1", 3);
		assertEquals("0.001 pV", shown(R.id.voltage, R.id.voltage_unit));
		assertEquals("0201", text(R.id.package_res));
	}

	private void type(int field, String value, int unit) {
		ohm.findViewById(field).performClick();
		ConfirmDialog dialog = (ConfirmDialog) ohm.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
		((EditText) dialog.getView().findViewById(R.id.dialog_input)).setText(value);
		if (unit >= 0) pick(dialog.getView().findViewById(R.id.dialog_spinner), unit);
		dialog.getView().findViewById(R.id.dialog_ok).performClick();
		if (value.isEmpty()) dialog.getView().findViewById(R.id.dialog_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pick(int spinner, int position) {
		pick((NiceSpinner) ohm.findViewById(spinner), position);
	}

	private static void pick(NiceSpinner spinner, int position) {
		spinner.performClick();
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private String text(int id) {
		return ((TextView) ohm.findViewById(id)).getText().toString();
	}

	private String shown(int value, int unit) {
		return text(value) + " " + text(unit);
	}
}
