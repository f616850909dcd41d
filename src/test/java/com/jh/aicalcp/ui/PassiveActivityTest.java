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
public class PassiveActivityTest {

    private PassiveActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(PassiveActivity.class).setup().get();
    }

    // Job 7: RC, LC and RL circuits compute fc from the typed parts
    @Test
    public void circuitsComputeCutoffFrequency() {
        type(R.id.first_value, "1", 5);
        type(R.id.second_value, "1", 2);
        assertEquals("159.15494309", text(R.id.fc_value));
        assertEquals("Hz", text(R.id.fc_unit));

        pick(R.id.circuit_type, 1);
        assertEquals("L:", text(R.id.first_tv));
        type(R.id.first_value, "10", 3);
        type(R.id.second_value, "1", 2);
        assertEquals("1.59154943", text(R.id.fc_value));
        assertEquals("kHz", text(R.id.fc_unit));

        pick(R.id.circuit_type, 2);
        assertEquals("L:", text(R.id.second_tv));
        type(R.id.first_value, "1", 5);
        type(R.id.second_value, "10", 3);
        assertEquals("15.91549431", text(R.id.fc_value));
        assertEquals("15.91549431", text(R.id.third_value));
    }

    // Job 7: each checked box turns its own field into the computed one, with its label and unit
    @Test
    public void checkedBoxComputesItsOwnField() {
        activity.findViewById(R.id.checkbox1).performClick();
        type(R.id.second_value, "1", 2);
        type(R.id.third_value, "1", 5);
        assertEquals("159.15494309", text(R.id.first_value));
        assertEquals("R:", text(R.id.frequency));

        pick(R.id.circuit_type, 1);
        activity.findViewById(R.id.checkbox2).performClick();
        type(R.id.first_value, "10", 3);
        type(R.id.third_value, "1", 5);
        assertEquals("2.53302959", text(R.id.second_value));
        assertEquals("µF", text(R.id.second_unit));

        activity.findViewById(R.id.checkbox1).performClick();
        type(R.id.second_value, "1", 2);
        assertEquals("L:", text(R.id.frequency));
        assertEquals("25.33029591", text(R.id.fc_value));
        assertEquals("mH", text(R.id.fc_unit));

        pick(R.id.circuit_type, 2);
        activity.findViewById(R.id.checkbox2).performClick();
        type(R.id.first_value, "1", 5);
        type(R.id.third_value, "1", 5);
        assertEquals("159.15494309", text(R.id.second_value));
        assertEquals("mH", text(R.id.second_unit));
    }

    // Job 7: zero is refused; index 0 is raised to 0.1 and index 7 capped at 1000, with a toast
    @Test
    public void refusesZeroAndClampsOutOfRangeInputs() {
        type(R.id.first_value, "0", 4);
        assertEquals("非法输入，值不能等于0", ShadowToast.getTextOfLatestToast());
        assertEquals("1.0", text(R.id.first_value));

        type(R.id.first_value, "0.01", 0);
        assertEquals("输入内容超出范围", ShadowToast.getTextOfLatestToast());
        assertEquals("0.1", text(R.id.first_value));
        assertEquals("pΩ", text(R.id.first_unit));

        ShadowToast.reset();
        type(R.id.second_value, "5000", 7);
        assertEquals("输入内容超出范围", ShadowToast.getTextOfLatestToast());
        assertEquals("1000.0", text(R.id.second_value));
        assertEquals("GF", text(R.id.second_unit));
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
