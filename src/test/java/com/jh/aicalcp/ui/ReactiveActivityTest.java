package com.jh.aicalcp.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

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
public class ReactiveActivityTest {

    private ReactiveActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(ReactiveActivity.class).setup().get();
    }

    // Job 6: each mode computes its quantity from the typed inputs (C = 1/2πfX, L = X/2πf, LC resonance)
    @Test
    public void modesComputeFromTypedInputs() {
        type(R.id.tv_reactance, "1", 5);
        assertEquals("159.15494309", text(R.id.tv_result));
        assertEquals("nF", text(R.id.spinner_result_unit));
        assertEquals("159.15494309", text(R.id.tv_capacitance));

        pick(R.id.spinner_mode, 1);
        assertEquals("L:", text(R.id.tv_label_result));
        assertEquals("159.15494309", text(R.id.tv_result));
        assertEquals("mH", text(R.id.spinner_result_unit));

        pick(R.id.spinner_mode, 2);
        type(R.id.tv_frequency, "2", 5);
        assertEquals("C:", text(R.id.tv_label_result));
        assertEquals("39.78873577", text(R.id.tv_result));
        assertEquals("nF", text(R.id.spinner_result_unit));
        assertEquals("2.0", text(R.id.tv_secondary_result));
        assertEquals("kΩ", text(R.id.spinner_secondary_unit));
    }

    // Job 6: the frequency and reactance boxes compute their own field; the result unit converts
    @Test
    public void checkedBoxComputesItsFieldAndResultUnitConverts() {
        activity.findViewById(R.id.cb_frequency).performClick();
        type(R.id.tv_capacitance, "1", 2);
        assertEquals("1.00003106", text(R.id.tv_frequency));
        assertEquals("kHz", text(R.id.spinner_frequency_unit));

        activity.findViewById(R.id.cb_reactance).performClick();
        assertEquals("XC:", text(R.id.tv_label_result));
        type(R.id.tv_frequency, "1", 5);
        assertEquals("159.15494309", text(R.id.tv_reactance));
        assertEquals("Ω", text(R.id.spinner_reactance_unit));

        pick(R.id.spinner_result_unit, 5);
        assertEquals("0.15915494", text(R.id.tv_result));
    }

    // Job 6: zero is refused; index 0 is raised to 0.1 and index 7 capped at 1000, with a toast
    @Test
    public void refusesZeroAndClampsOutOfRangeInputs() {
        type(R.id.tv_reactance, "0", 4);
        assertEquals("非法输入，值不能等于0", ShadowToast.getTextOfLatestToast());
        assertEquals("159.15", text(R.id.tv_reactance));

        type(R.id.tv_reactance, "0.05", 0);
        assertEquals("输入内容超出范围", ShadowToast.getTextOfLatestToast());
        assertEquals("0.1", text(R.id.tv_reactance));
        assertEquals("pΩ", text(R.id.spinner_reactance_unit));

        ShadowToast.reset();
        type(R.id.tv_reactance, "2000", 7);
        assertEquals("输入内容超出范围", ShadowToast.getTextOfLatestToast());
        assertEquals("1000.0", text(R.id.tv_reactance));
        assertEquals("GΩ", text(R.id.spinner_reactance_unit));
    }

    private String text(int id) {
        return activity.<TextView>findViewById(id).getText().toString();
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
