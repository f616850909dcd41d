/*
 * Extends the scientific calculator so every entry is kept a whole number and shown again in four
 * bases. A watcher on the entry field rewrites any non-whole or non-canonical text and, once the
 * text is canonical, fills the bases view.
 */
package com.jh.aicalcp.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.aicalcp.R;

/**
 * The programmer calculator: CaculatorActivity's keypad and arithmetic on whole numbers (an entry
 * or result is cut to its whole part as it appears), shown in binary, octal, decimal and
 * hexadecimal below the keypad. History and the top bar work as in ScientificCalcActivity.
 */
public class ProgramerCalcActivity extends ScientificCalcActivity {

    @Override
    public void setContentView(int layoutResID) {
        // Any layout asked for becomes view_programer_calc, which ScientificCalcActivity then
        // passes through unchanged.
        super.setContentView(R.layout.view_programer_calc);
    }

    @Override
    protected int titleId() {
        return R.string.title_tool_cxjs;
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        final TextView bases = findViewById(R.id.prog_bases);
        EditText input = findViewById(R.id.editText1);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String entry = s.toString();
                if (entry.isEmpty()) {
                    bases.setText("");
                    return;
                }
                // The cast cuts toward zero and saturates: "12.7" gives 12, "-3.9" gives -3,
                // "1e20" gives Long.MAX_VALUE.
                long v = (long) Double.parseDouble(entry);
                // replacing the text calls this again with the whole number
                if (!entry.equals(Long.toString(v))) s.replace(0, s.length(), Long.toString(v));
                else bases.setText("BIN " + Long.toString(v, 2) + "\nOCT " + Long.toString(v, 8)
                        + "\nDEC " + v + "\nHEX " + Long.toString(v, 16).toUpperCase());
            }
        });
        // Setting the field to its own text runs the watcher once, so the bases show for an entry
        // present before the listener was added.
        input.setText(input.getText());
    }
}
