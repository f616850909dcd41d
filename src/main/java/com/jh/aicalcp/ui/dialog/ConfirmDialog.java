/*
 * Shows one reusable dialog fragment whose texts, listeners and layout are stored in fields by the
 * show methods and read once in onCreateView. Every show method funnels into the seven-argument
 * showDialog, which sets the fields and then calls showNow, so onCreateView runs before it returns
 * and fills the input and spinner fields that the getters hand out.
 */
package com.jh.aicalcp.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jh.aicalcp.R;

import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * The app's message and value-input dialog: a title, the message or an input field (with an
 * optional spinner), OK and cancel. The show methods attach it at once (showNow), so its views,
 * e.g. the input read by getInputText, exist when they return. The View.OnClickListener forms
 * leave dismissing to the caller; showConfirm dismisses after its listener, as an AlertDialog.
 */
public class ConfirmDialog extends DialogFragment {

    private int layoutId = R.layout.dialog_confirm;
    private String title, message, text;
    private List<String> items;
    private int selectedIndex;
    private View.OnClickListener onOk, onCancel;
    private EditText input;
    private NiceSpinner spinner;

    public ConfirmDialog() {
        // Hides the window's own title bar; the layout's dialog_title shows the title instead.
        setStyle(STYLE_NO_TITLE, 0);
    }

    public void setContentLayout(int layoutId) {
        this.layoutId = layoutId;
    }

    public void showDialog(String title, String message, View.OnClickListener onOk,
                           View.OnClickListener onCancel, FragmentManager fm) {
        showDialog(title, message, 0, null, onOk, onCancel, fm);
    }

    /**
     * layoutId 0 keeps the layout set before (dialog_confirm by default); tag is the fragment's
     * tag, null for "ConfirmDialog".
     */
    public void showDialog(String title, String message, int layoutId, Object tag,
                           View.OnClickListener onOk, View.OnClickListener onCancel, FragmentManager fm) {
        if (layoutId != 0) this.layoutId = layoutId;
        this.title = title;
        this.message = message;
        this.onOk = onOk;
        this.onCancel = onCancel;
        // The fields must be set before showNow, since it creates the view synchronously and
        // onCreateView reads them during that call.
        showNow(fm, tag == null ? "ConfirmDialog" : tag.toString());
    }

    public void showConfirm(String title, String message, String tag,
                            final DialogInterface.OnClickListener onOk,
                            final DialogInterface.OnClickListener onCancel, FragmentManager fm) {
        showDialog(title, message, 0, tag, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss, so it can still read the dialog's
                // views.
                onOk.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                dismiss();
            }
        }, fm);
    }

    /** text (the field's current value) shows as the input's hint. */
    public void showInput(String title, String text, View.OnClickListener onOk,
                          View.OnClickListener onCancel, FragmentManager fm) {
        // Only the hint is set; the layout is not changed, so setContentLayout must first give one
        // holding dialog_input, or getInputText has no field to read.
        this.text = text;
        showDialog(title, null, onOk, onCancel, fm);
    }

    public void showSpinnerInput(String title, String text, int selectedIndex, List<String> items,
                                 View.OnClickListener onOk, View.OnClickListener onCancel, FragmentManager fm) {
        this.items = items;
        // items must be set before showInput so onCreateView fills the spinner; a null list hides
        // it.
        this.selectedIndex = selectedIndex;
        showInput(title, text, onOk, onCancel, fm);
    }

    public String getInputText() {
        // Valid only after a show whose layout has dialog_input; before that, input is null.
        return input.getText().toString();
    }

    public NiceSpinner getSpinner() {
        // Null before showing or when the layout has no dialog_spinner.
        return spinner;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false: the DialogFragment attaches the returned view itself.
        View view = inflater.inflate(layoutId, container, false);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        // dialog_confirm has the message, dialog_input_double the input and the spinner
        TextView messageView = view.findViewById(R.id.dialog_message);
        if (messageView != null) messageView.setText(message);
        input = view.findViewById(R.id.dialog_input);
        if (input != null) input.setHint(text);
        spinner = view.findViewById(R.id.dialog_spinner);
        if (spinner != null && items != null) {
            spinner.attachDataSource(items);
            spinner.setSelectedIndex(selectedIndex);
        } else if (spinner != null) {
            // With no items the spinner is hidden; with items but no spinner view, the items are
            // ignored.
            spinner.setVisibility(View.GONE);
        }
        view.findViewById(R.id.dialog_ok).setOnClickListener(onOk);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(onCancel);
        return view;
    }
}
