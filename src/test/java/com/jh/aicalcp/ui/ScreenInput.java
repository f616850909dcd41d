/*
 * Static helpers the calculator screen tests use to act as a user and read the screen. type
 * carries the steps in a set order: click the field to open its ConfirmDialog, set the text,
 * optionally pick a unit in the dialog's spinner, press OK, cancel if the value was empty, then
 * idle the main looper so posted work is done before the test asserts. pick serves both activity
 * spinners and the dialog's spinner.
 */
package com.jh.aicalcp.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.jh.aicalcp.R;

import org.robolectric.shadows.ShadowAlertDialog;

/** What the calculator screens' tests do as a user: click, type through the value dialog, pick spinner items, read texts. */
final class ScreenInput {

    private ScreenInput() {
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    /**
     * Clicks the field, types the value into its ConfirmDialog, picks unit in the dialog's spinner
     * (none when unit &lt; 0) and presses OK; an empty value, which the dialog keeps open, is then
     * cancelled. Runs what the main looper was posted.
     */
    static void type(FragmentActivity activity, int field, String value, int unit) {
        click(activity, field);
        // The click just above opened this dialog, which is found by its fragment tag; requireView
        // throws if the dialog has no view yet.
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog")).requireView();
        dialog.<EditText>findViewById(R.id.dialog_input).setText(value);
        // The unit is picked in the dialog before OK, so the value is applied in that unit.
        if (unit >= 0) pick(dialog.findViewById(R.id.dialog_spinner), unit);
        dialog.findViewById(R.id.dialog_ok).performClick();
        if (value.isEmpty()) dialog.findViewById(R.id.dialog_cancel).performClick();
        // Runs the work posted to the main looper, so results and toasts are in place when the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the NiceSpinner's list dialog and clicks the item at position. */
    static void pick(Activity activity, int spinner, int position) {
        pick(activity.findViewById(spinner), position);
    }

    private static void pick(View spinner, int position) {
        spinner.performClick();
        // The latest AlertDialog is taken to be the list the click just opened, so nothing may
        // open another dialog between the two steps.
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The item click uses a freshly built row view, and passes the position as the id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
