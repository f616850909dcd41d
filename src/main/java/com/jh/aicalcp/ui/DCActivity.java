/*
 * Runs a DC/DC switching supply calculator screen: the user edits input voltage, output voltage,
 * the lout value, switching frequency and r, each with a unit spinner, and the screen derives
 * efficiency, input current, output, k and l. onCreate binds the views, loads the unit lists into
 * the spinners, runs one first calculation from vinText, and only then attaches the listeners.
 * Every recalculation goes through onInputConfirmed, which scales values by powers of 1000 per
 * unit index, checks the rule for the preset chosen in presetIndex, and writes all result fields.
 * The shared converter carries a value from a spinner click to the item click that follows it.
 */
package com.jh.aicalcp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.aicalcp.R;
import com.jh.aicalcp.data.json.JsonObject;
import com.jh.aicalcp.request.RequestController;
import com.jh.aicalcp.utils.MyApplication;
import com.jh.aicalcp.utils.NumberUnitFormatter;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.xutils.http.HttpMethod;

/**
 * 开关电源 DC/DC
 */
public class DCActivity extends DefaultActivity {

    /**
     * Unit selectors. Index i means the shown number times 1000^i in the index-0 unit of the
     * attached list, and every formula below relies on this scaling.
     */
    private NiceSpinner presetSpinner, vinUnitSpinner, voutUnitSpinner, loutUnitSpinner, fUnitSpinner,
            outputUnitSpinner, inputCurrentUnitSpinner, lUnitSpinner, kUnitSpinner;
    /**
     * Input and result fields. Their text is read back with Double.parseDouble on every
     * recalculation, so each must always hold text that method accepts.
     */
    private TextView vinText, voutText, loutText, fText, rText, efficiencyText, outputText, inputCurrentText, kText,
            lText;
    private ImageView presetImage; // 预设电源展示图片

    /**
     * Only ever 0, 1 or 2. It picks the Vout rule and the formula set in onInputConfirmed, and the
     * preset handler must set it before it recalculates.
     */
    private int presetIndex = 0; // 预设电源选项
    /**
     * Filled in setupReceiver. vin and vout share voltageUnits; lout, input current and k use
     * currentUnits; output and l use inductanceUnits.
     */
    private List<String> voltageUnits, currentUnits, inductanceUnits, frequencyUnits, presetNames;

    /**
     * Set with a base-unit value when a unit spinner is clicked, then given a unit index and
     * formatted when an item is picked from that spinner.
     */
    private NumberUnitFormatter converter;
    /**
     * Reassigned on every onInputConfirmed call to the pattern used for the efficiency text.
     */
    private DecimalFormat decimalFormat;


    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(getResources().getString(R.string.dc_dc));
        backButton.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void initUi() {
        super.initUi();
        // All the findViewById calls below must run after setContentView, or they find nothing.
        // setupReceiver and setListeners dereference these fields without null checks.
        initViews();
        presetSpinner = (NiceSpinner) findViewById(R.id.preset_spinner);
        vinUnitSpinner = (NiceSpinner) findViewById(R.id.vin_unit_spinner);
        voutUnitSpinner = (NiceSpinner) findViewById(R.id.vout_unit_spinner);
        loutUnitSpinner = (NiceSpinner) findViewById(R.id.output_capacitance_unit_spinner);
        fUnitSpinner = (NiceSpinner) findViewById(R.id.frequency_unit_spinner);
        outputUnitSpinner = (NiceSpinner) findViewById(R.id.output_power_unit_spinner);
        inputCurrentUnitSpinner = (NiceSpinner) findViewById(R.id.input_current_unit_spinner);
        lUnitSpinner = (NiceSpinner) findViewById(R.id.l_unit_spinner);
        kUnitSpinner = (NiceSpinner) findViewById(R.id.k_unit_spinner);

        vinText = (TextView) findViewById(R.id.vin_text);
        voutText = (TextView) findViewById(R.id.vout_text);
        loutText = (TextView) findViewById(R.id.output_capacitance_text);
        fText = (TextView) findViewById(R.id.frequency_text);
        rText = (TextView) findViewById(R.id.dc_resistance_text);
        efficiencyText = (TextView) findViewById(R.id.efficiency_text);
        outputText = (TextView) findViewById(R.id.output_power_text);
        inputCurrentText = (TextView) findViewById(R.id.input_current_text);
        kText = (TextView) findViewById(R.id.k_text);
        lText = (TextView) findViewById(R.id.l_text);
        presetImage = (ImageView) findViewById(R.id.preset_image);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to come before initUi, because initUi looks up views in this layout.
        setContentView(R.layout.activity_dcdc);
        initUi();
        // setupReceiver runs before setListeners, so its first calculation happens with no
        // listeners attached.
        setupReceiver();
        setListeners();
    }


    @Override
    protected void onDestroy() {

        // 上报记录
        JsonObject jsonObject = new JsonObject();
        // toolId falls back to 1 when the launching intent has no such extra. toolName is null
        // when that extra is missing.
        jsonObject.put("toolId", getIntent().getIntExtra("toolId", 1));
        jsonObject.put("toolName", getIntent().getStringExtra("toolName"));
        jsonObject.put("userId", MyApplication.getInstance().userInfo.getUserId());
        // Posts the usage record under the tag "DCActivity" before super.onDestroy.
        RequestController.getInstance(activity).dispatch("https://api.example/app/tool/record", HttpMethod.POST, jsonObject, "DCActivity");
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

    /**
     * 设置点击事件
     */
    private View.OnClickListener valueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Two kinds of view share this listener. Input text fields open an edit dialog, and
            // unit spinners store their current value in base units into converter, so the item
            // click that follows can format it in the new unit.
            switch (view.getId()) {
                case R.id.vin_unit_spinner://展开vin单位
                    // For example, vinText "12" with index 4 stores 12 × 1000^4 = 1.2e13 in the
                    // converter.
                    converter.setValue(Double.parseDouble(vinText.getText().toString()) * Math.pow(1000, vinUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.vin_text:
                    showSpinnerDialog(vinText, vinText.getText().toString(), voltageUnits, vinUnitSpinner);
                    break;
                case R.id.vout_text:
                    showSpinnerDialog(voutText, voutText.getText().toString(), voltageUnits, voutUnitSpinner);
                    break;
                case R.id.vout_unit_spinner: //展开vout的spinner单位
                    converter.setValue(Double.parseDouble(voutText.getText().toString()) * Math.pow(1000, voutUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.output_capacitance_text:
                    // The lout field is edited against currentUnits, the same list its spinner
                    // holds, so dialog and spinner indices match.
                    showSpinnerDialog(loutText, loutText.getText().toString(), currentUnits, loutUnitSpinner);
                    break;
                case R.id.frequency_text:
                    // The frequency field and its spinner share frequencyUnits, so the dialog and
                    // the spinner index the same list.
                    showSpinnerDialog(fText, fText.getText().toString(), frequencyUnits, fUnitSpinner);
                    break;
                case R.id.dc_resistance_text:
                    // r has no unit spinner, so it gets the plain input dialog rather than the
                    // unit dialog.
                    showInputDialog(rText, rText.getText().toString());
                    break;
                case R.id.frequency_unit_spinner:
                    converter.setValue(Double.parseDouble(fText.getText().toString()) * Math.pow(1000, fUnitSpinner.getSelectedIndex()));
                    break;

                // The result spinners (l, k, input current, output) only capture their value here.
                // Their item click reformats it and does not recalculate.
                case R.id.l_unit_spinner://lspinner改变单位值改变
                    converter.setValue(Double.parseDouble(lText.getText().toString()) * Math.pow(1000, lUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.k_unit_spinner://kspinner改变单位值改变
                    converter.setValue(Double.parseDouble(kText.getText().toString()) * Math.pow(1000, kUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.input_current_unit_spinner:
                    converter.setValue(Double.parseDouble(inputCurrentText.getText().toString()) * Math.pow(1000, inputCurrentUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.output_capacitance_unit_spinner:
                    converter.setValue(Double.parseDouble(loutText.getText().toString()) * Math.pow(1000, loutUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.output_power_unit_spinner:
                    converter.setValue(Double.parseDouble(outputText.getText().toString()) * Math.pow(1000, outputUnitSpinner.getSelectedIndex()));
                    break;
            }
        }
    };

    /**
     * 设置点击item的响应事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The unit index is set first for every spinner, because the result cases below call
            // converter.format(), which works from this index and the value captured on the
            // earlier click.
            converter.setUnitIndex(position);
            switch (adapterView.getId()) {
                case R.id.vin_unit_spinner://vin spinner处理
                    // For the vin, vout, lout and f spinners, the number in the field is kept as
                    // typed and read again under the spinner's selected index. onInputConfirmed
                    // then rescales it and recalculates all results.
                    onInputConfirmed(vinUnitSpinner.getSelectedIndex(), Double.parseDouble(vinText.getText().toString()), vinText);
                    break;
                case R.id.vout_unit_spinner:
                    onInputConfirmed(voutUnitSpinner.getSelectedIndex(), Double.parseDouble(voutText.getText().toString()), voutText);
                    break;
                case R.id.output_capacitance_unit_spinner:
                    onInputConfirmed(loutUnitSpinner.getSelectedIndex(), Double.parseDouble(loutText.getText().toString()), loutText);
                    break;
                case R.id.frequency_unit_spinner: //开关频率
                    onInputConfirmed(fUnitSpinner.getSelectedIndex(), Double.parseDouble(fText.getText().toString()), fText);
                    break;
                case R.id.output_power_unit_spinner:
                    // The output, input current, l and k fields are only rewritten from the
                    // converter. No formula runs, so efficiency and the other results stay as they
                    // were.
                    outputText.setText(converter.format());
                    break;
                case R.id.input_current_unit_spinner:
                    inputCurrentText.setText(converter.format());
                    break;
                case R.id.l_unit_spinner://lspinner改变单位值改变
                    lText.setText(converter.format());
                    break;
                case R.id.k_unit_spinner://kspinner改变单位值改变
                    kText.setText(converter.format());
                    break;

                case R.id.preset_spinner://处理presetSpinner点击事件
                    // The chosen preset is found by comparing names rather than the position
                    // directly. If two names were equal, the earlier branch would win.
                    if (presetNames.get(position).equals(presetNames.get(0))) {
                        // presetIndex is assigned before the recalculation below, because
                        // onInputConfirmed branches on it.
                        presetIndex = 0;
                        vinText.setText(String.valueOf(12));
                        voutText.setText(String.valueOf(5));
                        loutText.setText(String.valueOf(1));
                        fText.setText(String.valueOf(100));
                        rText.setText(String.valueOf(0.4));
                        // Each preset resets the numbers and sets the frequency unit to index 5.
                        // The vin, vout and lout unit spinners keep their current indices, so the
                        // preset numbers are read in whatever units are selected.
                        fUnitSpinner.setSelectedIndex(5);
                        presetImage.setImageResource(R.mipmap.dccontrol1);
                        // Recalculates through the vin field, which has no range check, so a
                        // preset's defaults never trip the Vout rules.
                        onInputConfirmed(vinUnitSpinner.getSelectedIndex(), Double.parseDouble(vinText.getText().toString()), vinText);
                    } else if (presetNames.get(position).equals(presetNames.get(1))) {
                        presetIndex = 1;
                        vinText.setText(String.valueOf(5));
                        // Preset 1 swaps to vin 5 and vout 12, which meets its rule that Vout is
                        // greater than Vin and at most 6 × Vin.
                        voutText.setText(String.valueOf(12));
                        loutText.setText(String.valueOf(1));
                        fText.setText(String.valueOf(100));
                        rText.setText(String.valueOf(0.4));
                        fUnitSpinner.setSelectedIndex(5);
                        presetImage.setImageResource(R.mipmap.dccontrol2);
                        onInputConfirmed(vinUnitSpinner.getSelectedIndex(), Double.parseDouble(vinText.getText().toString()), vinText);
                    } else if (presetNames.get(position).equals(presetNames.get(2))) {
                        presetIndex = 2;
                        vinText.setText(String.valueOf(12));
                        voutText.setText(String.valueOf(5));
                        loutText.setText(String.valueOf(1));
                        fText.setText(String.valueOf(100));
                        rText.setText(String.valueOf(0.4));
                        fUnitSpinner.setSelectedIndex(5);
                        presetImage.setImageResource(R.mipmap.dccontrol3);
                        onInputConfirmed(vinUnitSpinner.getSelectedIndex(), Double.parseDouble(vinText.getText().toString()), vinText);
                    }
                    break;
            }
        }
    };

    /**
     * 按所选单位换算输入值，校验范围后重新计算各结果
     */
    @Override
    protected void onInputConfirmed(int unitIndex, double value, TextView targetView) {
        // unitIndex is the selected unit, and each step multiplies by 1000. -1 skips unit
        // handling and keeps the value as entered. Example: 12 at index 4 becomes realValue 12 ×
        // 10^12 in the list's index-0 unit.
        int realUnitIndex;
        double realValue;
        // Used for the edited field and for k and l: it always shows at least one decimal, so 12
        // prints as 12.0.
        DecimalFormat oneDecimalFormat = new DecimalFormat("#0.0######");
        /*判断范围并且进行单位处理*/
        if (unitIndex != -1) {
            // Only at index 0 is there a floor. A value below 0.1, negatives included, is clamped
            // to 0.1 with a toast, e.g. 0.05 becomes 0.1.
            if (unitIndex != 0) {
                realValue = value * Math.pow(1000, unitIndex);
            } else {
                if (value < 0.1) {
                    showToast("输入内容超出范围");
                    value = Double.parseDouble("0.1");
                    realValue = value * Math.pow(1000, unitIndex);
                } else {
                    realValue = value * Math.pow(1000, unitIndex);
                }
            }
            // Index 7 has a ceiling of 1000 in that unit. This check and the index-0 floor never
            // both apply, because unitIndex can't be 0 and 7 at once.
            if (unitIndex == 7) {
                if (value > 1000) {
                    showToast("输入内容超出范围");
                    value = Double.parseDouble("1000");
                    realValue = value * Math.pow(1000, unitIndex);
                } else {
                    realValue = value * Math.pow(1000, unitIndex);
                }
            }
            // The value is re-expressed in the unit that computeUnitIndex picks for realValue. The
            // new number and realUnitIndex together still give the same realValue.
            realUnitIndex = NumberUnitFormatter.computeUnitIndex(1000, realValue);
            value = realValue / Math.pow(1000, realUnitIndex);
        } else {
            realUnitIndex = 0;
        }

        // Checked after clamping, so at index 0 a zero has already become 0.1 and only the other
        // paths can reach this toast.
        if (value == 0) {
            showToast("非法输入，值不能等于0");
            return;
        }

        /*处理预设电源问题*/
        double inputCurrent = 0, output = 0, efficiency = 0;
        if (presetIndex == 0) {
            /*判断输入范围，Vout必须小于Vin，r值范围0.3~0.5*/
            if (targetView.getId() == R.id.vin_text) {
                vinText.setText(String.valueOf(value));
                vinUnitSpinner.setSelectedIndex(realUnitIndex);
            } else if (targetView.getId() == R.id.vout_text) {
                // Both sides are compared in base units. With vin 12 at index 4 (1.2e13), vout 5
                // at index 4 (5e12) passes, and a vout equal to vin is rejected.
                if (value * Math.pow(1000, realUnitIndex) >= Double.parseDouble(vinText.getText().toString()) *
                        Math.pow(1000, vinUnitSpinner.getSelectedIndex())) {
                    showToast("Vout必须小于Vin");
                    return;
                }
                voutText.setText(String.valueOf(value));
                voutUnitSpinner.setSelectedIndex(realUnitIndex);
            } else if (targetView.getId() == R.id.output_capacitance_text) {
                loutText.setText(String.valueOf(value));
                loutUnitSpinner.setSelectedIndex(realUnitIndex);
            } else if (targetView.getId() == R.id.frequency_text) {
                fText.setText(String.valueOf(value));
                fUnitSpinner.setSelectedIndex(realUnitIndex);
            } else if (targetView.getId() == R.id.dc_resistance_text) {
                // r is compared as a plain number with no unit scaling. 0.4 passes, 0.6 or 0.2 is
                // rejected.
                if (value > 0.5 || value < 0.3) {
                    showToast("r值范围0.3~0.5");
                    return;
                }
                rText.setText(String.valueOf(value));
            }
            // All five quantities are read back from the fields rather than taken from value, so
            // the field just written and the untouched ones are used alike.
            double Lout = Double.parseDouble(loutText.getText().toString()) *
                    Math.pow(1000, loutUnitSpinner.getSelectedIndex());
            double vout = Double.parseDouble(voutText.getText().toString()) *
                    Math.pow(1000, voutUnitSpinner.getSelectedIndex());
            double vin = Double.parseDouble(vinText.getText().toString()) *
                    Math.pow(1000, vinUnitSpinner.getSelectedIndex());
            double f = Double.parseDouble(fText.getText().toString()) *
                    Math.pow(1000, fUnitSpinner.getSelectedIndex());
            // Any unit scaling that vin and vout share cancels out here. 5 and 12 at the same
            // index give 0.4166667 once formatted.
            efficiency = vout / vin;
            double r = Double.parseDouble(rText.getText().toString());

            inputCurrent = Lout;
            // The factor (1000^4)^2 is 1e24. Assuming vin 12 and vout 5 at index 4, lout 1 at
            // index 4, f 100 at index 5 and r 0.4, this gives 7e12 × 5e12 / (1.2e13 × 0.4 × 1e12 ×
            // 1e17) × 1e24 ≈ 7.29e7.
            output = (vin - vout) * vout / (vin * r * Lout * f) * Math.pow(Math.pow(1000, 4), 2);
        } else if (presetIndex == 1) {
            /*判断输入范围，Vout必须大于Vin且小于等于6倍Vin，r值范围0.3~0.5*/
            if (targetView.getId() == R.id.vin_text) {
                vinText.setText(String.valueOf(value));
                vinUnitSpinner.setSelectedIndex(realUnitIndex);
            } else if (targetView.getId() == R.id.vout_text) {
                // Both bounds are in base units. With vin 5, a vout of 12 or 30 passes, while 5
                // (not above vin) or 31 (above 30) is rejected.
                if (value * Math.pow(1000, realUnitIndex) <= Double.parseDouble(vinText.getText().toString()) *
                        Math.pow(1000, vinUnitSpinner.getSelectedIndex())
                        || value * Math.pow(1000, realUnitIndex) > Double.parseDouble(vinText.getText().toString()) * 6 *
                        Math.pow(1000, vinUnitSpinner.getSelectedIndex())) {
                    showToast("Vout必须大于Vin且小于等于6倍Vin");
                    return;
                }
                voutText.setText(String.valueOf(value));
                voutUnitSpinner.setSelectedIndex(realUnitIndex);
            } else if (targetView.getId() == R.id.output_capacitance_text) {
                loutText.setText(String.valueOf(value));
                loutUnitSpinner.setSelectedIndex(realUnitIndex);
            } else if (targetView.getId() == R.id.frequency_text) {
                fText.setText(String.valueOf(value));
                fUnitSpinner.setSelectedIndex(realUnitIndex);
            } else if (targetView.getId() == R.id.dc_resistance_text) {
                if (value > 0.5 || value < 0.3) {
                    showToast("r值范围0.3~0.5");
                    return;
                }
                rText.setText(String.valueOf(value));
            }
            double vout = Double.parseDouble(voutText.getText().toString()) * Math.pow(1000, voutUnitSpinner.getSelectedIndex());
            double Lout = Double.parseDouble(loutText.getText().toString()) * Math.pow(1000, loutUnitSpinner.getSelectedIndex());
            double vin = Double.parseDouble(vinText.getText().toString()) * Math.pow(1000, vinUnitSpinner.getSelectedIndex());
            double f = Double.parseDouble(fText.getText().toString()) * Math.pow(1000, fUnitSpinner.getSelectedIndex());
            // With vin 5 and vout 12 at the same index, efficiency is (12 − 5) / 12 ≈ 0.5833333.
            inputCurrent = vout * Lout / vin;
            efficiency = (vout - vin) / vout;
            double r = Double.parseDouble(rText.getText().toString());
            // The same 1e24 factor as the first preset is applied to this boost formula.
            output = Math.pow(vin, 2) * (vout - vin) / (r * Lout * Math.pow(vout, 2) * f) * (Math.pow(Math.pow(1000, 4), 2));
        } else if (presetIndex == 2) {
            /*判断输入范围，Vout必须小于等于6倍Vin，r值范围0.3~0.5*/
            if (targetView.getId() == R.id.vin_text) {
                vinText.setText(String.valueOf(value));
                vinUnitSpinner.setSelectedIndex(realUnitIndex);
            } else if (targetView.getId() == R.id.vout_text) {
                // Only the upper bound applies in this preset, so vout may be below or above vin.
                // With vin 12, up to 72 is accepted.
                if (value * Math.pow(1000, realUnitIndex) > Double.parseDouble(vinText.getText().toString()) * 6 *
                        Math.pow(1000, vinUnitSpinner.getSelectedIndex())) {
                    showToast("Vout必须小于等于6倍Vin");
                    return;
                }
                voutText.setText(String.valueOf(value));
                voutUnitSpinner.setSelectedIndex(realUnitIndex);
            } else if (targetView.getId() == R.id.output_capacitance_text) {
                loutText.setText(String.valueOf(value));
                loutUnitSpinner.setSelectedIndex(realUnitIndex);
            } else if (targetView.getId() == R.id.frequency_text) {
                fText.setText(String.valueOf(value));
                fUnitSpinner.setSelectedIndex(realUnitIndex);
            } else if (targetView.getId() == R.id.dc_resistance_text) {
                if (value > 0.5 || value < 0.3) {
                    showToast("r值范围0.3~0.5");
                    return;
                }
                rText.setText(String.valueOf(value));
            }
            double Lout = Double.parseDouble(loutText.getText().toString()) * Math.pow(1000, loutUnitSpinner.getSelectedIndex());
            double vin = Double.parseDouble(vinText.getText().toString()) * Math.pow(1000, vinUnitSpinner.getSelectedIndex());
            double vout = Double.parseDouble(voutText.getText().toString()) * Math.pow(1000, voutUnitSpinner.getSelectedIndex());
            double f = Double.parseDouble(fText.getText().toString()) * Math.pow(1000, fUnitSpinner.getSelectedIndex());
            // This is (vout + vin)^2, built from the same field readings as vout and vin above.
            double sumSquared = Math.pow(Double.parseDouble(voutText.getText().toString()) * Math.pow(1000, voutUnitSpinner.getSelectedIndex())
                    + Double.parseDouble(vinText.getText().toString()) * Math.pow(1000, vinUnitSpinner.getSelectedIndex()), 2);
            double k = (Lout * (vin + vout)) / vin;
            // With vin 12 and vout 5 at the same index, efficiency is 5 / 17 ≈ 0.2941176.
            efficiency = vout / (vin + vout);
            double r = Double.parseDouble(rText.getText().toString());
            double l = Math.pow(vin, 2) * Double.parseDouble(voutText.getText().toString())
                    * Math.pow(1000, voutUnitSpinner.getSelectedIndex()) / (r * Lout * sumSquared * f);
            inputCurrent = k;
            // l is scaled by the same 1e24 factor before it becomes the output result.
            output = (Math.pow(Math.pow(1000, 4), 2)) * l;
        }
        // The edited field is rewritten through oneDecimalFormat: at least one decimal and at most
        // seven, e.g. 12.0.
        targetView.setText(oneDecimalFormat.format(value));
        // The two bindValue calls must run before the k and l lines below, because those parse
        // back the text these calls write.
        NumberUnitFormatter.bindValue(inputCurrent, inputCurrentText, inputCurrentUnitSpinner);
        NumberUnitFormatter.bindValue(output, outputText, outputUnitSpinner);
        // The k and l spinners take the unit index computed from input current and output, so k
        // and l are shown in the same units as those results.
        kUnitSpinner.setSelectedIndex(NumberUnitFormatter.computeUnitIndex(1000, inputCurrent));
        lUnitSpinner.setSelectedIndex(NumberUnitFormatter.computeUnitIndex(1000, output));
        // Unlike oneDecimalFormat, this pattern drops a trailing ".0", so an efficiency of exactly
        // 1 prints as 1.
        decimalFormat = new DecimalFormat("#0.#######");
        efficiencyText.setText(decimalFormat.format(efficiency));
        // k is the shown input current times 1.2 in the same unit, e.g. 2.5 becomes 3.0.
        kText.setText(oneDecimalFormat.format(Double.parseDouble(inputCurrentText.getText().toString()) * 1.2));
        // l is the shown output rounded to a whole number and printed with one decimal, e.g. 72.9
        // becomes 73.0.
        lText.setText(oneDecimalFormat.format(Math.round(Double.parseDouble(outputText.getText().toString()))));
    }

    @Override
    protected void setupReceiver() {
        super.setupReceiver();
        /*装载spinner中的选项*/
        voltageUnits = Arrays.asList(getResources().getStringArray(R.array.voltage_unit));
        currentUnits = Arrays.asList(getResources().getStringArray(R.array.ampere_units));
        inductanceUnits = Arrays.asList(getResources().getStringArray(R.array.inductance_unit));
        frequencyUnits = Arrays.asList(getResources().getStringArray(R.array.frequency_unit));
        presetNames = Arrays.asList(getResources().getStringArray(R.array.preset_dc_dc_name));
        vinUnitSpinner.attachDataSource(voltageUnits);
        voutUnitSpinner.attachDataSource(voltageUnits);
        loutUnitSpinner.attachDataSource(currentUnits);
        fUnitSpinner.attachDataSource(frequencyUnits);
        /*装载预设电源的选项*/
        presetSpinner.attachDataSource(presetNames);
        outputUnitSpinner.attachDataSource(inductanceUnits);
        inputCurrentUnitSpinner.attachDataSource(currentUnits);
        lUnitSpinner.attachDataSource(inductanceUnits);
        kUnitSpinner.attachDataSource(currentUnits);

        /*设置初始值*/
        vinUnitSpinner.setSelectedIndex(4);
        voutUnitSpinner.setSelectedIndex(4);
        loutUnitSpinner.setSelectedIndex(4);
        fUnitSpinner.setSelectedIndex(5);
        outputUnitSpinner.setSelectedIndex(4);
        inputCurrentUnitSpinner.setSelectedIndex(4);
        // Index 0 matches the default of presetIndex, so the spinner and the formula set agree at
        // start.
        presetSpinner.setSelectedIndex(0);
        // The converter is created here, before setListeners, so no click can reach it while it is
        // still null.
        converter = new NumberUnitFormatter();
        decimalFormat = new DecimalFormat("#0.0#######");
        // The first calculation goes through the vin path, so vinText must already hold a
        // parseable number from the layout.
        onInputConfirmed(vinUnitSpinner.getSelectedIndex(), Double.parseDouble(vinText.getText().toString()), vinText);
    }

    @Override
    public void onMsgReceived(Context context, Intent intent) {
        // Only delegates to the superclass, with no handling of its own here.
        super.onMsgReceived(context, intent);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // All nine spinners share one item listener, which tells them apart by adapter view id.
        presetSpinner.addOnItemClickListener(itemClickListener);
        vinUnitSpinner.addOnItemClickListener(itemClickListener);
        voutUnitSpinner.addOnItemClickListener(itemClickListener);
        loutUnitSpinner.addOnItemClickListener(itemClickListener);
        fUnitSpinner.addOnItemClickListener(itemClickListener);
        outputUnitSpinner.addOnItemClickListener(itemClickListener);
        inputCurrentUnitSpinner.addOnItemClickListener(itemClickListener);
        lUnitSpinner.addOnItemClickListener(itemClickListener);
        kUnitSpinner.addOnItemClickListener(itemClickListener);

        // Only the five input fields are clickable. The output, input current, k, l and efficiency
        // fields get no click listener, so they change only through recalculation or unit
        // reformatting.
        vinText.setOnClickListener(valueClickListener);
        voutText.setOnClickListener(valueClickListener);
        loutText.setOnClickListener(valueClickListener);
        fText.setOnClickListener(valueClickListener);
        rText.setOnClickListener(valueClickListener);

        // Unit spinners also get the click listener, so the current value is stored in converter
        // before an item is picked. The result spinners depend on that click coming first.
        vinUnitSpinner.setOnClickListener(valueClickListener);
        voutUnitSpinner.setOnClickListener(valueClickListener);
        loutUnitSpinner.setOnClickListener(valueClickListener);
        fUnitSpinner.setOnClickListener(valueClickListener);
        outputUnitSpinner.setOnClickListener(valueClickListener);
        inputCurrentUnitSpinner.setOnClickListener(valueClickListener);
        lUnitSpinner.setOnClickListener(valueClickListener);
        kUnitSpinner.setOnClickListener(valueClickListener);
    }
}
