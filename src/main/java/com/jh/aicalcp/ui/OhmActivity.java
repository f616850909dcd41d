/*
 * Computes one of voltage, current or resistance from the other two by Ohm's law, along with
 * power, and suggests a nearest series resistor value and a package code for that power. Three
 * check boxes pick the computed quantity. That field and its unit spinner are disabled, and the
 * output row mirrors that quantity. Numbers are handled as the field value times 1000 raised to
 * its unit spinner index, and results are rescaled to that same convention. A confirmed edit goes
 * through onInputConfirmed, which binds the value, recomputes result and power, and then refreshes
 * the series and package rows. A unit change takes two steps: a click on a unit spinner loads
 * calculator, and the following item pick applies the chosen unit.
 */
package com.jh.aicalcp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jh.aicalcp.R;
import com.jh.aicalcp.utils.NumberUnitFormatter;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class OhmActivity extends DefaultActivity {
    private TextView voltageView, currentView, resistanceView, resistorValueView, valueWithUnitView, packageView, outputView, powerView,unitLabelView;
    private NiceSpinner voltageUnitSpinner,currentUnitSpinner,resistanceUnitSpinner,seriesSpinner,outputUnitSpinner,powerUnitSpinner;
    private CheckBox voltageCheckBox,currentCheckBox,resistanceCheckBox;
    private List<String> voltageUnits, currentUnits, resistanceUnits,seriesNames,powerUnits;
    /**
     * Shared by both spinner listeners. A click on a unit spinner stores the shown number times
     * 1000^index here. A later pick on the output or power spinner sets its unit index and writes
     * format() back into that field.
     */
    private NumberUnitFormatter calculator;
    /**
     * Value fields open the base class's input dialog with their text, unit list and unit spinner.
     * Unit spinner clicks only load calculator before a new unit is picked. A click on the series
     * spinner refreshes the series and package rows.
     */
    private View.OnClickListener valueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.voltage:
                    showSpinnerDialog(voltageView,voltageView.getText().toString(),voltageUnits,voltageUnitSpinner);
                    break;
                case R.id.current:
                    showSpinnerDialog(currentView,currentView.getText().toString(),currentUnits,currentUnitSpinner);
                    break;
                case R.id.resistance:
                    showSpinnerDialog(resistanceView,resistanceView.getText().toString(),resistanceUnits,resistanceUnitSpinner);
                    break;
                case R.id.voltage_unit:
                    calculator.setValue(Double.parseDouble(voltageView.getText().toString()) * Math.pow(1000, voltageUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.current_unit:
                    calculator.setValue(Double.parseDouble(currentView.getText().toString()) * Math.pow(1000, currentUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.resistance_unit:
                    calculator.setValue(Double.parseDouble(resistanceView.getText().toString()) * Math.pow(1000, resistanceUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.capacitance_unit:
                    calculator.setValue(Double.parseDouble(powerView.getText().toString()) * Math.pow(1000, powerUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.reactance_unit:
                    // Example: output text "6" with index 4 stores 6 × 1000^4, which is 6e12. If
                    // index 3 is then picked, onItemClick sets unit index 3 and writes
                    // calculator.format() into outputView.
                    calculator.setValue(Double.parseDouble(outputView.getText().toString()) * Math.pow(1000, outputUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.series:
                    // This case also runs from performClick at the end of onInputConfirmed.
                    updateResults(seriesSpinner.getSelectedIndex());
                    break;
                default:break;
            }
        }
    };
    /**
     * Only the checked transition does work. Unchecking the other two boxes re-enters this
     * listener with isChecked false, and that call is ignored. Making the checked box unclickable
     * means the user cannot untick it directly, so one mode stays selected. Switching mode copies
     * field texts and does not recompute anything.
     */
    private CompoundButton.OnCheckedChangeListener modeCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                switch (buttonView.getId()){
                    case R.id.reactance_voltage_check:
                        voltageCheckBox.setClickable(false);
                        currentCheckBox.setClickable(true);
                        resistanceCheckBox.setClickable(true);

                        voltageCheckBox.setChecked(true);
                        currentCheckBox.setChecked(false);
                        resistanceCheckBox.setChecked(false);

                        // The computed field and its unit spinner are disabled, so only the two
                        // operands can be edited.
                        voltageView.setEnabled(false);
                        currentView.setEnabled(true);
                        resistanceView.setEnabled(true);

                        voltageUnitSpinner.setEnabled(false);
                        currentUnitSpinner.setEnabled(true);
                        resistanceUnitSpinner.setEnabled(true);

                        unitLabelView.setText("U:");
                        // The output takes the number, unit list and selection of the quantity
                        // being computed, so it shows that quantity in matching units.
                        outputUnitSpinner.attachDataSource(voltageUnits);
                        outputUnitSpinner.setSelectedIndex(voltageUnitSpinner.getSelectedIndex());
                        outputView.setText(voltageView.getText().toString());
                        // Orange marks the computed field and light blue marks the inputs.
                        voltageView.setBackgroundColor(getResources().getColor(R.color.colorLightOrange));
                        currentView.setBackgroundColor(getResources().getColor(R.color.colorLightblue));
                        resistanceView.setBackgroundColor(getResources().getColor(R.color.colorLightblue));
                        break;
                    case R.id.reactance_current_check:
                        voltageCheckBox.setClickable(true);
                        currentCheckBox.setClickable(false);
                        resistanceCheckBox.setClickable(true);

                        voltageCheckBox.setChecked(false);
                        currentCheckBox.setChecked(true);
                        resistanceCheckBox.setChecked(false);

                        voltageView.setEnabled(true);
                        currentView.setEnabled(false);
                        resistanceView.setEnabled(true);

                        voltageUnitSpinner.setEnabled(true);
                        currentUnitSpinner.setEnabled(false);
                        resistanceUnitSpinner.setEnabled(true);

                        unitLabelView.setText("I:");
                        outputUnitSpinner.attachDataSource(currentUnits);
                        outputUnitSpinner.setSelectedIndex(currentUnitSpinner.getSelectedIndex());
                        outputView.setText(currentView.getText().toString());
                        voltageView.setBackgroundColor(getResources().getColor(R.color.colorLightblue));
                        currentView.setBackgroundColor(getResources().getColor(R.color.colorLightOrange));
                        resistanceView.setBackgroundColor(getResources().getColor(R.color.colorLightblue));
                        break;
                    case R.id.reactance_resistance_check:
                        voltageCheckBox.setClickable(true);
                        currentCheckBox.setClickable(true);
                        resistanceCheckBox.setClickable(false);

                        voltageCheckBox.setChecked(false);
                        currentCheckBox.setChecked(false);
                        resistanceCheckBox.setChecked(true);

                        voltageView.setEnabled(true);
                        currentView.setEnabled(true);
                        resistanceView.setEnabled(false);

                        voltageUnitSpinner.setEnabled(true);
                        currentUnitSpinner.setEnabled(true);
                        resistanceUnitSpinner.setEnabled(false);

                        unitLabelView.setText("R:");
                        outputUnitSpinner.attachDataSource(resistanceUnits);
                        outputUnitSpinner.setSelectedIndex(resistanceUnitSpinner.getSelectedIndex());
                        outputView.setText(resistanceView.getText().toString());
                        voltageView.setBackgroundColor(getResources().getColor(R.color.colorLightblue));
                        currentView.setBackgroundColor(getResources().getColor(R.color.colorLightblue));
                        resistanceView.setBackgroundColor(getResources().getColor(R.color.colorLightOrange));
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Runs after an item is picked. The output and power cases rely on calculator having been
     * loaded by the preceding click in valueClickListener.
     */
    private AdapterView.OnItemClickListener spinnerItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The unit index is stored before the switch, so format() in the output and
            // power cases uses the newly picked unit.
            calculator.setUnitIndex(position);
            switch (parent.getId()){
                case R.id.voltage_unit:
                    // Re-running onInputConfirmed rebinds the edited quantity in its new unit and
                    // recomputes the result. The calculator is reloaded only afterwards, because
                    // outputView's text changes inside that call.
                    onInputConfirmed(voltageUnitSpinner.getSelectedIndex(),Double.parseDouble(voltageView.getText().toString()),voltageView);
                    calculator.setValue(Double.parseDouble(outputView.getText().toString()) * Math.pow(1000,outputUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.current_unit:
                    onInputConfirmed(currentUnitSpinner.getSelectedIndex(),Double.parseDouble(currentView.getText().toString()),currentView);
                    calculator.setValue(Double.parseDouble(outputView.getText().toString()) * Math.pow(1000,outputUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.resistance_unit:
                    onInputConfirmed(resistanceUnitSpinner.getSelectedIndex(),Double.parseDouble(resistanceView.getText().toString()),resistanceView);
                    calculator.setValue(Double.parseDouble(outputView.getText().toString()) * Math.pow(1000,outputUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.reactance_unit:
                    outputView.setText(calculator.format());
                    break;
                case R.id.capacitance_unit:
                    powerView.setText(calculator.format());
                    break;
                case R.id.series:
                    // Picking a series recomputes the nearest value and the package with the new
                    // selection.
                    updateResults(seriesSpinner.getSelectedIndex());
                    break;
            }
        }
    };

    /**
     * Picks a package code by comparing power against thresholds scaled by 1000^4. Anything above
     * 1 × 1000^4 returns the fixed label instead of a code. Otherwise the closest threshold wins,
     * and ties go to the later entry because of <=. When power lies above that threshold, the next
     * package up is used. For example, 0.27 × 1000^4 is closest to 0.25, is above it, and so gives
     * "1210".
     */
    private String standardPackage(double power){
        // Both arrays are read in step and hold nine entries each, with ratings ascending. Each
        // rating is multiplied by 1000^4 before comparison, the scale that power carries.
        double[] powerRatings = {0.05,0.0625,0.1,0.125,0.25,0.33,0.5,0.75,1};
        String[] packages = {"0201","0402","0603","0805","1206","1210","1812","2010","2512"};
        double diff = Math.abs(power-powerRatings[0]*Math.pow(1000,4));
        String result = packages[0];
        if(power > powerRatings[8]*Math.pow(1000,4))
            return "自定义";
        // Example below a threshold: 0.2 × 1000^4 lies 0.05 from 0.25 and 0.075 from 0.125, so
        // 0.25 wins. Power is not above it, so "1206" is returned.
        for(int i = 0; i < 9; i ++){
            double newDiff = Math.abs(power - powerRatings[i]*Math.pow(1000,4));
            if(newDiff <= diff) {
                diff = newDiff;
                // packages[i+1] stays in range: i == 8 can only be reached with power at or below
                // the last threshold, because larger values returned earlier.
                if (power - powerRatings[i]*Math.pow(1000,4) > 0){
                    if(i<9)
                        result = packages[i+1];
                    else
                        result = packages[i];
                }
                else
                    result = packages[i];
            }
        }
        return result;
    }

    /**
     * Returns the series entry times a power of ten that lies closest to ohm. ohm must include the
     * factor 1000^resistance index, and every candidate gets the same factor, so it cancels out.
     * The returned value is therefore a number in the resistance spinner's current unit.
     */
    private double nearestSeriesValue(int series,double ohm){
        int[] values = null;
        // series must be 0 to 5, the only indices that load a table.
        switch (series){
            case 0:
                values = getResources().getIntArray(R.array.e192);
                break;
            case 1:
                values = getResources().getIntArray(R.array.e24);
                break;
            case 2:
                values = getResources().getIntArray(R.array.e12);
                break;
            case 3:
                values = getResources().getIntArray(R.array.e6);
                break;
            case 4:
                values = getResources().getIntArray(R.array.e3);
                break;
            case 5:
                values = getResources().getIntArray(R.array.e1);
                break;
            default: break;
        }
        double foundValue = 0;
        // The search starts from the first entry at 10^-3.
        double diff = Math.abs(ohm - values[0] * Math.pow(1000,resistanceUnitSpinner.getSelectedIndex()) * Math.pow(10, -3));
        foundValue = values[0];
        // Decades 10^-3 through 10^2 are tried for every entry, and <= lets a later candidate win
        // a tie. Example with entries 47 and 56 and a field value of 5: 47 × 10^-1 is 0.3 away and
        // 56 × 10^-1 is 0.6 away, so 4.7 is returned.
        for(int m = -3; m < 3; m ++) {
            for (int entry : values) {
                double newDiff = Math.abs(ohm - entry * Math.pow(1000,resistanceUnitSpinner.getSelectedIndex()) * Math.pow(10, m));
                if (newDiff <= diff) {
                    diff = newDiff;
                    foundValue = entry * Math.pow(10, m);
                }

            }
        }
        return  foundValue;
    }

    /**
     * Refreshes the series value, power-with-unit and package rows from the current field texts.
     * The resistance and power texts must parse as numbers, or parseDouble throws
     * NumberFormatException.
     */
    private void updateResults(int series){
        // The series value is shown without float noise, followed by the resistance spinner's unit.
        resistorValueView.setText(new DecimalFormat("#0.0######").format(nearestSeriesValue(series,Double.parseDouble(resistanceView.getText().toString()) * Math.pow(1000,resistanceUnitSpinner.getSelectedIndex())))+resistanceUnitSpinner.getText().toString());
        valueWithUnitView.setText(powerView.getText().toString() + powerUnitSpinner.getText().toString());
        // Power is multiplied by 1000^index so it has the 1000^4 scale that standardPackage
        // compares against.
        packageView.setText(standardPackage(Double.parseDouble(powerView.getText().toString()) * Math.pow(1000,powerUnitSpinner.getSelectedIndex())));
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(getResources().getString(R.string.ohm_law));
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initUi() {
        super.initUi();
        // The spinners and fields looked up below are first used in setupReceiver.
        initViews();
        voltageView = (TextView) findViewById(R.id.voltage);
        currentView = (TextView) findViewById(R.id.current);
        resistanceView = (TextView) findViewById(R.id.resistance);
        resistorValueView = (TextView) findViewById(R.id.resistor_value);
        valueWithUnitView = (TextView) findViewById(R.id.value_with_unit);
        packageView = (TextView) findViewById(R.id.package_res);
        // The output row uses the reactance ids and the power row the capacitance ids. Both
        // listener switches match on these ids, so changing them in the layout means changing the
        // cases too.
        outputView = (TextView) findViewById(R.id.reactance);
        powerView = (TextView) findViewById(R.id.capacitance);
        unitLabelView = (TextView) findViewById(R.id.reactance_unit_label);
        outputUnitSpinner = (NiceSpinner) findViewById(R.id.reactance_unit);
        powerUnitSpinner = (NiceSpinner) findViewById(R.id.capacitance_unit);

        voltageCheckBox = (CheckBox) findViewById(R.id.reactance_voltage_check);
        currentCheckBox = (CheckBox) findViewById(R.id.reactance_current_check);
        resistanceCheckBox = (CheckBox) findViewById(R.id.reactance_resistance_check);

        voltageUnitSpinner = (NiceSpinner) findViewById(R.id.voltage_unit);
        currentUnitSpinner = (NiceSpinner) findViewById(R.id.current_unit);
        resistanceUnitSpinner = (NiceSpinner) findViewById(R.id.resistance_unit);

        seriesSpinner = (NiceSpinner) findViewById(R.id.series);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUi looks up views.
        setContentView(R.layout.ohm_activity);
        initUi();
        // setupReceiver checks the voltage box before setListeners attaches modeCheckListener, so
        // that first check does not run the listener. That is why setupReceiver applies the
        // voltage-mode state by hand.
        setupReceiver();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onInputConfirmed(int unitIndex, double fixedInputValue,TextView targetView) {
        // Example: 2 at index 4 becomes 2 × 1000^4, which is 2e12.
        double inputValue = fixedInputValue * Math.pow(1000,unitIndex);
        // Only the confirmed value is tested for zero. In that case a toast is shown and every
        // field is left unchanged.
        if(inputValue == 0){
            showToast("非法输入，值不能等于0");
            return;
        }
        //1. bind value
        if(targetView.getId() == R.id.voltage)
            NumberUnitFormatter.bindValue(inputValue, targetView, voltageUnitSpinner);
        else if(targetView.getId() == R.id.current)
            NumberUnitFormatter.bindValue(inputValue, targetView, currentUnitSpinner);
        else if(targetView.getId() == R.id.resistance)
            NumberUnitFormatter.bindValue(inputValue, targetView, resistanceUnitSpinner);
        //2. update formula
        double result = 0;
        double power = 0;
        if (voltageCheckBox.isChecked()) {
            result = Double.parseDouble(currentView.getText().toString()) * Math.pow(1000, currentUnitSpinner.getSelectedIndex()) * (Double.parseDouble(resistanceView.getText().toString()) * Math.pow(1000, resistanceUnitSpinner.getSelectedIndex()));
            power = result / Math.pow(1000, 4) * Double.parseDouble(currentView.getText().toString()) * Math.pow(1000, currentUnitSpinner.getSelectedIndex()) / Math.pow(1000, 4);
            NumberUnitFormatter.computeUnitIndex(1000, result / Math.pow(1000, 4));
            result = result/Math.pow(1000,4);
            NumberUnitFormatter.bindValue(result, voltageView, voltageUnitSpinner);
        } else if (currentCheckBox.isChecked()) {
            // Current: the quotient of two scaled values loses the scale, so it is multiplied by
            // 1000^4. With U = 6 and R = 3 at index 4 this gives 2 and then 2e12, and power is
            // 2e12 × 6e12 / 1e12 = 12e12.
            result = Double.parseDouble(voltageView.getText().toString()) * Math.pow(1000, voltageUnitSpinner.getSelectedIndex()) / (Double.parseDouble(resistanceView.getText().toString()) * Math.pow(1000, resistanceUnitSpinner.getSelectedIndex()));
            power = result * Math.pow(1000,4) * Double.parseDouble(voltageView.getText().toString()) * Math.pow(1000, voltageUnitSpinner.getSelectedIndex())/ Math.pow(1000, 4);
            result = result * Math.pow(1000,4);
            NumberUnitFormatter.computeUnitIndex(1000, result);
            NumberUnitFormatter.bindValue(result, currentView, currentUnitSpinner);
        } else if (resistanceCheckBox.isChecked()) {
            // Resistance: U = 6 and I = 2 at index 4 give 3 and then 3e12. Power is R × I² with
            // the squared scale removed: 3e12 × (2e12)² / (1e12)² = 12e12.
            result = Double.parseDouble(voltageView.getText().toString()) * Math.pow(1000, voltageUnitSpinner.getSelectedIndex())/ (Double.parseDouble(currentView.getText().toString()) * Math.pow(1000, currentUnitSpinner.getSelectedIndex()));
            power = result * Math.pow(1000,4) * Math.pow(Double.parseDouble(currentView.getText().toString()) * Math.pow(1000, currentUnitSpinner.getSelectedIndex()),2)/ Math.pow(Math.pow(1000, 4),2);
            result = result * Math.pow(1000,4);
            NumberUnitFormatter.computeUnitIndex(1000, result);
            NumberUnitFormatter.bindValue(result, resistanceView, resistanceUnitSpinner);
        }
        //3. converse it to correct Unit
        NumberUnitFormatter.bindValue(result,outputView,outputUnitSpinner);

        // Power is bound with the same 1000^4 scale as the other values. The combined text row is
        // set right after it, so it shows the new number and unit.
        NumberUnitFormatter.bindValue(power,powerView,powerUnitSpinner);
        valueWithUnitView.setText(powerView.getText().toString()+powerUnitSpinner.getText().toString());

        // Setting index 4 and calling performClick runs the series case of valueClickListener. As
        // a result, updateResults uses series 4 after every confirmed input.
        seriesSpinner.setSelectedIndex(4);
        seriesSpinner.performClick();
    }

    @Override
    protected void setupReceiver() {
        super.setupReceiver();
        // The lists are kept in fields because valueClickListener and modeCheckListener pass them
        // on later.
        voltageUnits = Arrays.asList(getResources().getStringArray(R.array.volt_units));
        currentUnits = Arrays.asList(getResources().getStringArray(R.array.ampere_units));
        resistanceUnits = Arrays.asList(getResources().getStringArray(R.array.ohm_units));
        powerUnits = Arrays.asList(getResources().getStringArray(R.array.watt_units));
        seriesNames = Arrays.asList(getResources().getStringArray(R.array.series_array));
        voltageUnitSpinner.attachDataSource(voltageUnits);
        currentUnitSpinner.attachDataSource(currentUnits);
        resistanceUnitSpinner.attachDataSource(resistanceUnits);
        seriesSpinner.attachDataSource(seriesNames);
        outputUnitSpinner.attachDataSource(voltageUnits);
        powerUnitSpinner.attachDataSource(powerUnits);
        // Index 4 is the default on every spinner, so each field starts at the 1000^4 scale that
        // the formulas rescale results to.
        voltageUnitSpinner.setSelectedIndex(4);
        currentUnitSpinner.setSelectedIndex(4);
        resistanceUnitSpinner.setSelectedIndex(4);
        outputUnitSpinner.setSelectedIndex(4);
        powerUnitSpinner.setSelectedIndex(4);
        seriesSpinner.setSelectedIndex(4);
        // Voltage mode is set up by hand here because modeCheckListener is not attached yet.
        voltageCheckBox.setChecked(true);
        currentCheckBox.setChecked(false);
        resistanceCheckBox.setChecked(false);
        voltageCheckBox.setClickable(false);
        voltageView.setEnabled(false);
        currentView.setEnabled(true);
        resistanceView.setEnabled(true);
        voltageUnitSpinner.setEnabled(false);
        voltageView.setBackgroundColor(getResources().getColor(R.color.colorLightOrange));
        unitLabelView.setText("U:");

        // calculator is created last, and the listeners that use it are attached afterwards in
        // setListeners.
        calculator = new NumberUnitFormatter();
    }

    @Override
    public void onMsgReceived(Context context, Intent intent) {
        super.onMsgReceived(context, intent);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // Value fields take only clicks, which open the input dialog.
        voltageView.setOnClickListener(valueClickListener);
        currentView.setOnClickListener(valueClickListener);
        resistanceView.setOnClickListener(valueClickListener);

        voltageCheckBox.setOnCheckedChangeListener(modeCheckListener);
        currentCheckBox.setOnCheckedChangeListener(modeCheckListener);
        resistanceCheckBox.setOnCheckedChangeListener(modeCheckListener);

        // Spinners get both listeners. The click handler loads calculator, and the item handler
        // then applies the picked unit or series.
        voltageUnitSpinner.addOnItemClickListener(spinnerItemListener);
        currentUnitSpinner.addOnItemClickListener(spinnerItemListener);
        resistanceUnitSpinner.addOnItemClickListener(spinnerItemListener);
        outputUnitSpinner.addOnItemClickListener(spinnerItemListener);
        powerUnitSpinner.addOnItemClickListener(spinnerItemListener);
        seriesSpinner.addOnItemClickListener(spinnerItemListener);

        voltageUnitSpinner.setOnClickListener(valueClickListener);
        currentUnitSpinner.setOnClickListener(valueClickListener);
        resistanceUnitSpinner.setOnClickListener(valueClickListener);
        outputUnitSpinner.setOnClickListener(valueClickListener);
        powerUnitSpinner.setOnClickListener(valueClickListener);
        seriesSpinner.setOnClickListener(valueClickListener);
    }
}
