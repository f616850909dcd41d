/*
 * Adds function keys and a saved history to the basic calculator. Function keys replace the entry
 * with the rounded result and show the expression above it; the equals key keeps the basic handler
 * and then logs what it shows; both paths append to the same preference string through addHistory.
 */
package com.jh.aicalcp.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.aicalcp.R;
import com.jh.aicalcp.utils.PrefsUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The scientific calculator: CaculatorActivity's keypad and arithmetic plus the function keys of
 * view_scientific_calc (sin, cos, tan in degrees, ln, log, √, x²), applied to the entry. Each
 * result is added to the preference "history" as "expression=result"; the top bar's right button
 * opens HistoryActivity with the title as "data".
 */
public class ScientificCalcActivity extends CaculatorActivity {

    @Override
    public void setContentView(int layoutResID) {
        // CaculatorActivity sets its own keypad layout; this one includes it
        super.setContentView(layoutResID == R.layout.activity_caculator_main
                ? R.layout.view_scientific_calc : layoutResID);
    }

    protected int titleId() {
        // ProgramerCalcActivity overrides this, and both the top bar and the history screen's
        // "data" extra use it.
        return R.string.title_tool_sxjs;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(titleId());
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.history);
    }

    @Override
    protected void setListeners() {
        // Runs first, so the equals listener set below replaces any that CaculatorActivity set on
        // that key.
        super.setListeners();
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, HistoryActivity.class).putExtra("data", getString(titleId())));
            }
        });
        findViewById(R.id.btnEquals).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The basic handler computes first; only when the expression view then ends with
                // "=" is a result shown, so other presses add nothing.
                buttonClickListener.onClick(v);
                String expression = ((TextView) findViewById(R.id.textView1)).getText().toString();
                if (expression.endsWith("=")) addHistory(expression + ((EditText) findViewById(R.id.editText1)).getText());
            }
        });
    }

    /** android:onClick of the function keys; an entry that gives no number is left as it is. */
    public void onFunctionKey(View key) {
        EditText input = findViewById(R.id.editText1);
        String name = ((Button) key).getText().toString(), entry = input.getText().toString();
        try {
            double x = Double.parseDouble(entry), r;
            switch (name) {
                case "sin": r = Math.sin(Math.toRadians(x)); break;
                case "cos": r = Math.cos(Math.toRadians(x)); break;
                case "tan": r = Math.tan(Math.toRadians(x)); break;
                case "ln": r = Math.log(x); break;
                case "log": r = Math.log10(x); break;
                case "√": r = Math.sqrt(x); break;
                default: r = x * x; // x²
            }
            // Rounded to 10 places and stripped: sin of 30 is 0.49999999999999994, giving "0.5".
            // NaN or an infinity, e.g. √ of -1 or ln of 0, makes BigDecimal throw
            // NumberFormatException, so the entry stays.
            String result = new BigDecimal(r).setScale(10, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
            // x² reads "3²=", the others "sin(30)="; any key name not listed squares the entry.
            String expression = (name.equals("x²") ? entry + "²" : name + "(" + entry + ")") + "=";
            input.setText(result);
            resultShown = true;
            ((TextView) findViewById(R.id.textView1)).setText(expression);
            addHistory(expression + result);
        } catch (NumberFormatException e) {
        }
    }

    protected void addHistory(String entry) {
        String history = PrefsUtil.getString(this, "history");
        // Entries are joined by "@": with history "1+1=2", adding "3²=9" stores "1+1=2@3²=9".
        PrefsUtil.putString(this, "history", history.isEmpty() ? entry : history + "@" + entry);
    }
}
