/*
 * Calculates one of capacitance, inductance, frequency or reactance from the others. Each value is
 * a tap-to-edit field paired with a unit spinner whose selected index i multiplies the shown
 * number by 1000^i. onCreate finds the views, then setupReceiver loads the unit lists, sets
 * defaults and runs a first calculation; only after that does setListeners attach handlers, so
 * none of the defaults fire them. The mode spinner picks the formula set, and the four checkboxes
 * pick which quantity is the output, whose field and unit spinner are disabled and receive the
 * result. Edits and unit changes funnel into onInputConfirmed, which checks the value, rereads
 * every operand from the views and writes the results back through NumberUnitFormatter.bindValue.
 */
package com.jh.aicalcp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.aicalcp.R;
import com.jh.aicalcp.utils.NumberUnitFormatter;

import java.util.Arrays;
import java.util.List;

import org.angmarch.views.NiceSpinner;

// 电容/电感/频率/电抗计算
public class ReactiveActivity extends DefaultActivity {

    /**
     * Value fields serve as both inputs and output: the field whose checkbox is checked is
     * overwritten with the computed result at the end of onInputConfirmed, and tapping any field
     * opens the value dialog.
     */
    private TextView inductanceInput;
    private TextView frequencyInput;
    private TextView reactanceInput;  // X输入
    private TextView secondaryResult; // 副结果
    private TextView capacitanceInput;
    /**
     * The set...Mode methods rewrite these labels. resultLabel is also rewritten by
     * modeCheckListener and, in mode 2 only, by onInputConfirmed.
     */
    private TextView primaryLabel;
    private TextView frequencyLabel;
    private TextView reactanceLabel;
    private TextView secondaryReactanceLabel;
    private TextView resultLabel;
    private TextView primaryResult; // 主结果

    /**
     * Index 0, 1 and 2 select the formula groups in onInputConfirmed and the layout chosen by
     * spinnerItemListener; other positions change nothing.
     */
    private NiceSpinner modeSpinner; // 模式
    /**
     * A unit spinner's selected index i means its paired number is multiplied by 1000^i before
     * use. setupReceiver starts the capacitance, frequency, reactance and result spinners at index
     * 4.
     */
    private NiceSpinner inductanceUnitSpinner;    // L单位
    private NiceSpinner frequencyUnitSpinner;    // f单位
    private NiceSpinner reactanceUnitSpinner;    // X单位
    private NiceSpinner secondaryUnitSpinner;    // 副结果单位
    private NiceSpinner capacitanceUnitSpinner;    // C单位
    private NiceSpinner resultUnitSpinner;    // 主结果单位

    /**
     * The four boxes form a one-of-four choice of output, kept exclusive by modeCheckListener.
     * onInputConfirmed tests them in a fixed order per mode, so only the first checked box in that
     * order counts.
     */
    private CheckBox inductanceCheckBox;
    private CheckBox frequencyCheckBox;
    private CheckBox reactanceCheckBox;
    private CheckBox capacitanceCheckBox;

    /**
     * Row containers whose visibility the set...Mode methods toggle. Hiding a row does not stop
     * onInputConfirmed from reading its field's text.
     */
    private RelativeLayout inductanceLayout;
    private RelativeLayout capacitanceLayout;
    private RelativeLayout resultLayout;
    private RelativeLayout frequencyLayout;
    private RelativeLayout reactanceLayout;

    /**
     * Holds a value captured by unitClickListener when a unit spinner is tapped, plus the unit
     * index set by spinnerItemListener; format() renders it for the result views. It is created in
     * setupReceiver, before setListeners attaches anything that uses it.
     */
    private NumberUnitFormatter calculator;

    /**
     * Unit name lists loaded from string arrays in setupReceiver. They feed the spinners and
     * showSpinnerDialog, and are reattached to resultUnitSpinner when the output changes. A name's
     * position in its list is the exponent i in the 1000^i scale.
     */
    private List<String> inductanceUnits;
    private List<String> reactanceUnits;
    private List<String> capacitanceUnits;
    private List<String> frequencyUnits;
    /**
     * The order of these names must match the index checks 0, 1 and 2 in onInputConfirmed and
     * spinnerItemListener.
     */
    private List<String> modeNames;

    /**
     * Sets the screen title and shows the back button; titleView and backButton come from
     * DefaultActivity.
     */
    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(getResources().getString(R.string.module_reactive));
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * findViewById searches the layout set by setContentView, so this must run after it. It must
     * also run before setupReceiver and setListeners, which use every field assigned here.
     */
    @Override
    protected void initUi() {
        super.initUi();
        initViews();

        // 绑定控件
        inductanceInput = findViewById(R.id.tv_inductance);
        frequencyInput = findViewById(R.id.tv_frequency);
        reactanceInput = findViewById(R.id.tv_reactance);
        secondaryResult = findViewById(R.id.tv_secondary_result);
        capacitanceInput = findViewById(R.id.tv_capacitance);

        primaryLabel = findViewById(R.id.tv_label_inductance);
        frequencyLabel = findViewById(R.id.tv_label_frequency);
        reactanceLabel = findViewById(R.id.tv_label_resistance);
        secondaryReactanceLabel = findViewById(R.id.tv_label_secondary_result);
        resultLabel = findViewById(R.id.tv_label_result);

        primaryResult = findViewById(R.id.tv_result);

        modeSpinner = findViewById(R.id.spinner_mode);
        inductanceUnitSpinner = findViewById(R.id.spinner_inductance_unit);
        frequencyUnitSpinner = findViewById(R.id.spinner_frequency_unit);
        reactanceUnitSpinner = findViewById(R.id.spinner_reactance_unit);
        secondaryUnitSpinner = findViewById(R.id.spinner_secondary_unit);
        capacitanceUnitSpinner = findViewById(R.id.spinner_capacitance_unit);
        resultUnitSpinner = findViewById(R.id.spinner_result_unit);

        inductanceCheckBox = findViewById(R.id.cb_inductance);
        frequencyCheckBox = findViewById(R.id.cb_frequency);
        reactanceCheckBox = findViewById(R.id.cb_reactance);
        capacitanceCheckBox = findViewById(R.id.cb_capacitance);

        inductanceLayout = findViewById(R.id.layout_inductance);
        capacitanceLayout = findViewById(R.id.layout_capacitance);
        resultLayout = findViewById(R.id.layout_result);
        reactanceLayout = findViewById(R.id.layout_reactance);
        frequencyLayout = findViewById(R.id.layout_frequency);
    }

    /**
     * Order matters: layout, then view lookup, then lists, defaults and a first calculation in
     * setupReceiver, and listeners last. This way the setChecked and setSelectedIndex defaults
     * trigger no handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reactive);

        initUi();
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

    /**
     * Called by setupReceiver and spinnerItemListener with a unit index, a raw number and the
     * field it belongs to. It scales and checks the number, shows it in targetView, recomputes the
     * checked output from all field texts, and writes the primary and secondary results.
     */
    @Override
    protected void onInputConfirmed(int unitIndex, double inputValue, TextView targetView) {
        // 输入单位转换与校验
        if (unitIndex != -1) {
            // When unitIndex is -1 this block is skipped and the number is used as given. Indexes
            // 7 and 0 are clamped with a toast: above 1000 at index 7 becomes 1000, and below 0.1
            // at index 0 becomes 0.1. For example, 2500 at index 7 gives 1000 × 1000^7 = 1e24, and
            // 0.05 at index 0 gives 0.1. Other indexes only scale: 3 at index 2 gives 3e6.
            if (unitIndex == 7) {
                if (inputValue > 1000) {
                    showToast("输入内容超出范围");
                    inputValue = Double.parseDouble("1000") * Math.pow(1000, unitIndex);
                } else {
                    inputValue = inputValue * Math.pow(1000, unitIndex);
                }
            } else if (unitIndex == 0) {
                if (inputValue < 0.1) {
                    showToast("输入内容超出范围");
                    inputValue = Double.parseDouble("0.1") * Math.pow(1000, unitIndex);
                } else {
                    inputValue = inputValue * Math.pow(1000, unitIndex);
                }
            } else {
                inputValue = inputValue * Math.pow(1000, unitIndex);
            }
        }

        // The check runs after scaling, so a zero at most indexes stops here before anything is
        // shown or recalculated. At index 0 the clamp above has already raised zero to 0.1.
        // Negative numbers pass unless index 0 clamped them.
        if (inputValue == 0) {
            showToast("非法输入，值不能等于0");
            return;
        }

        // 绑定输入值到显示控件
        if (targetView.getId() == R.id.tv_capacitance) {
            NumberUnitFormatter.bindValue(inputValue, targetView, capacitanceUnitSpinner);
        } else if (targetView.getId() == R.id.tv_frequency) {
            NumberUnitFormatter.bindValue(inputValue, targetView, frequencyUnitSpinner);
        } else if (targetView.getId() == R.id.tv_reactance) {
            NumberUnitFormatter.bindValue(inputValue, targetView, reactanceUnitSpinner);
        } else if (targetView.getId() == R.id.tv_inductance) {
            NumberUnitFormatter.bindValue(inputValue, targetView, inductanceUnitSpinner);
        }

        // Both results default to 0, which is what gets written when no branch matches the mode
        // and checkbox. The secondary value stays 0 in modes 0 and 1.
        double primaryResultValue = 0;
        double secondaryResultValue = 0;

        // 根据模式计算结果
        if (modeSpinner.getSelectedIndex() == 0) { // 电容模式：C、f、XC
            if (capacitanceCheckBox.isChecked()) {
                // All three branches share the form 1/(2π·a·b): C from f and XC, f from XC and C,
                // XC from f and C. A checked inductance box matches none of them and leaves 0.
                // parseDouble throws NumberFormatException if a field holds text that is not a
                // number.
                primaryResultValue = 1 / (Double.parseDouble(frequencyInput.getText().toString()) * Math.pow(1000, frequencyUnitSpinner.getSelectedIndex()) * (2 * Math.PI)
                        * (Double.parseDouble(reactanceInput.getText().toString()) * Math.pow(1000, reactanceUnitSpinner.getSelectedIndex())));
            } else if (frequencyCheckBox.isChecked()) {
                primaryResultValue = 1 / (Double.parseDouble(reactanceInput.getText().toString()) * Math.pow(1000, reactanceUnitSpinner.getSelectedIndex()) * (2 * Math.PI)
                        * (Double.parseDouble(capacitanceInput.getText().toString()) * Math.pow(1000, capacitanceUnitSpinner.getSelectedIndex())));
            } else if (reactanceCheckBox.isChecked()) {
                primaryResultValue = 1 / (Double.parseDouble(frequencyInput.getText().toString()) * Math.pow(1000, frequencyUnitSpinner.getSelectedIndex()) * (2 * Math.PI)
                        * (Double.parseDouble(capacitanceInput.getText().toString()) * Math.pow(1000, capacitanceUnitSpinner.getSelectedIndex())));
            }
            // If every scaled operand carries the same factor 1000^4 = 1e12, a product of two
            // carries 1e24 and its reciprocal 1e-24. Multiplying by (1e12)^3 = 1e36 leaves 1e12,
            // the inputs' scale. For example, f' = 1e15 and X' = 1e12 give 1/(2π·1e27) ≈ 1.59e-28,
            // then ≈ 1.59e8.
            primaryResultValue = primaryResultValue * Math.pow(Math.pow(1000, 4), 3);
        } else if (modeSpinner.getSelectedIndex() == 1) { // 电感模式：L、f、XL
            if (inductanceCheckBox.isChecked()) {
                // L = X/(2π·f): the two 1e12 factors cancel in the ratio, so the result is
                // multiplied by 1e12 to return to the common scale. The frequency branch uses the
                // same form with L in place of f.
                primaryResultValue = Double.parseDouble(reactanceInput.getText().toString()) * Math.pow(1000, reactanceUnitSpinner.getSelectedIndex()) / (Double.parseDouble(frequencyInput.getText().toString()) * Math.pow(1000, frequencyUnitSpinner.getSelectedIndex()) * (2 * Math.PI));
                primaryResultValue = primaryResultValue * Math.pow(1000, 4);
            } else if (frequencyCheckBox.isChecked()) {
                primaryResultValue = Double.parseDouble(reactanceInput.getText().toString()) * Math.pow(1000, reactanceUnitSpinner.getSelectedIndex()) / (Double.parseDouble(inductanceInput.getText().toString()) * Math.pow(1000, inductanceUnitSpinner.getSelectedIndex()) * (2 * Math.PI));
                primaryResultValue = primaryResultValue * Math.pow(1000, 4);
            } else if (reactanceCheckBox.isChecked()) {
                // X = 2π·f·L: the product carries 1e24, so dividing by 1e12 leaves one factor. A
                // checked capacitance box matches no branch in this mode and leaves 0.
                primaryResultValue = Double.parseDouble(frequencyInput.getText().toString()) * Math.pow(1000, frequencyUnitSpinner.getSelectedIndex()) * (2 * Math.PI) * (Double.parseDouble(inductanceInput.getText().toString()) * Math.pow(1000, inductanceUnitSpinner.getSelectedIndex())) / Math.pow(1000, 4);
            }
        } else if (modeSpinner.getSelectedIndex() == 2) { // LC谐振：C、L、f
            // A checked reactance box matches none of these branches, so both results stay 0.
            if (capacitanceCheckBox.isChecked()) {
                // C = 1/(4π²·f²·L): f² and L together carry 1e36 and the reciprocal carries 1e-36,
                // so the (1e12)^4 = 1e48 factor below leaves 1e12. The secondary value is 2π·f·L,
                // whose 1e24 is divided down by 1e12.
                primaryResultValue = 1 / (Math.pow(Math.PI, 2) * 4 * (Math.pow(Double.parseDouble(frequencyInput.getText().toString()) * Math.pow(1000, frequencyUnitSpinner.getSelectedIndex()), 2)
                        * (Double.parseDouble(inductanceInput.getText().toString()) * Math.pow(1000, inductanceUnitSpinner.getSelectedIndex()))));
                secondaryResultValue = Double.parseDouble(frequencyInput.getText().toString()) * Math.pow(1000, frequencyUnitSpinner.getSelectedIndex()) * (2 * Math.PI)
                        * (Double.parseDouble(inductanceInput.getText().toString()) * Math.pow(1000, inductanceUnitSpinner.getSelectedIndex()));
                primaryResultValue = Math.pow(Math.pow(1000, 4), 4) * primaryResultValue;
                secondaryResultValue = secondaryResultValue / Math.pow(1000, 4);
            } else if (inductanceCheckBox.isChecked()) {
                // Same reciprocal with C in place of L, so the same 1e48 factor applies. The
                // secondary value is 1/(2π·f·C), whose 1e-24 is lifted by 1e36.
                primaryResultValue = 1 / (Math.pow(Math.PI, 2) * 4 * (Math.pow(Double.parseDouble(frequencyInput.getText().toString()) * Math.pow(1000, frequencyUnitSpinner.getSelectedIndex()), 2)
                        * (Double.parseDouble(capacitanceInput.getText().toString()) * Math.pow(1000, capacitanceUnitSpinner.getSelectedIndex()))));
                secondaryResultValue = 1 / (Double.parseDouble(frequencyInput.getText().toString()) * Math.pow(1000, frequencyUnitSpinner.getSelectedIndex()) * (2 * Math.PI)
                        * (Double.parseDouble(capacitanceInput.getText().toString()) * Math.pow(1000, capacitanceUnitSpinner.getSelectedIndex())));
                primaryResultValue = primaryResultValue * Math.pow(Math.pow(1000, 4), 4);
                secondaryResultValue = Math.pow(Math.pow(1000, 4), 3) * secondaryResultValue;
            } else if (frequencyCheckBox.isChecked()) {
                // f = 1/(2π·√(L·C)): the root of the 1e24 product carries 1e12 and its reciprocal
                // 1e-12, so (1e12)^2 restores 1e12. For example, L' = C' = 1e12 gives ≈ 1.59e-13,
                // then ≈ 1.59e11. The secondary value is 1/(2π·L·C), rescaled by 1e36 like the
                // other two-factor reciprocals.
                primaryResultValue = 1 / (Math.sqrt(Double.parseDouble(inductanceInput.getText().toString()) * Math.pow(1000, inductanceUnitSpinner.getSelectedIndex())
                        * (Double.parseDouble(capacitanceInput.getText().toString()) * Math.pow(1000, capacitanceUnitSpinner.getSelectedIndex()))) * (2 * Math.PI));
                secondaryResultValue = 1 / (Double.parseDouble(inductanceInput.getText().toString()) * Math.pow(1000, inductanceUnitSpinner.getSelectedIndex()) * (2 * Math.PI)
                        * (Double.parseDouble(capacitanceInput.getText().toString()) * Math.pow(1000, capacitanceUnitSpinner.getSelectedIndex())));
                primaryResultValue = primaryResultValue * Math.pow(Math.pow(1000, 4), 2);
                secondaryResultValue = Math.pow(Math.pow(1000, 4), 3) * secondaryResultValue;
            }
        }

        // Written in every mode, so the secondary result shows 0 outside mode 2.
        NumberUnitFormatter.bindValue(secondaryResultValue, secondaryResult, secondaryUnitSpinner);

        // Only mode 2 relabels the result here. The other modes keep the label set by
        // modeCheckListener or the set...Mode methods.
        if (modeSpinner.getSelectedIndex() == 2) {
            if (capacitanceCheckBox.isChecked()) {
                resultLabel.setText("C:");
            } else if (inductanceCheckBox.isChecked()) {
                resultLabel.setText("L:");
            } else if (frequencyCheckBox.isChecked()) {
                resultLabel.setText("f:");
            }
        }

        // 矫正输入显示单位
        if (targetView.getId() == R.id.tv_frequency) {
            NumberUnitFormatter.bindValue(inputValue, targetView, frequencyUnitSpinner);
        } else if (targetView.getId() == R.id.tv_capacitance) {
            NumberUnitFormatter.bindValue(inputValue, targetView, capacitanceUnitSpinner);
        } else if (targetView.getId() == R.id.tv_reactance) {
            NumberUnitFormatter.bindValue(inputValue, targetView, reactanceUnitSpinner);
        } else if (targetView.getId() == R.id.tv_inductance) {
            NumberUnitFormatter.bindValue(inputValue, targetView, inductanceUnitSpinner);
        }


        // The result goes into the field of the first checked box among capacitance, inductance
        // and frequency. With none of those checked it falls to the reactance field, which is then
        // overwritten even if reactanceCheckBox is clear.
        if (capacitanceCheckBox.isChecked()) {
            NumberUnitFormatter.bindValue(primaryResultValue, capacitanceInput, capacitanceUnitSpinner);
        } else if (inductanceCheckBox.isChecked()) {
            NumberUnitFormatter.bindValue(primaryResultValue, inductanceInput, inductanceUnitSpinner);
        } else if (frequencyCheckBox.isChecked()) {
            NumberUnitFormatter.bindValue(primaryResultValue, frequencyInput, frequencyUnitSpinner);
        } else {
            NumberUnitFormatter.bindValue(primaryResultValue, reactanceInput, reactanceUnitSpinner);
        }

        // 更新主要结果
        NumberUnitFormatter.bindValue(primaryResultValue, primaryResult, resultUnitSpinner);
    }

    /**
     * Lays out mode 0: the capacitance, frequency and result rows are shown, the inductance and
     * reactance rows hidden, and capacitance becomes the output. spinnerItemListener calls it just
     * before a recalculation, so it sets views and checkbox state but computes nothing.
     */
    private void setCapacitanceMode() {
        capacitanceLayout.setVisibility(View.VISIBLE);
        inductanceLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        frequencyLayout.setVisibility(View.VISIBLE);
        reactanceLayout.setVisibility(View.GONE);


        primaryLabel.setText("C:");
        frequencyLabel.setText("f:");
        reactanceLabel.setText("XC:");
        secondaryReactanceLabel.setText("XC:");
        resultLabel.setText("C:");

        resultUnitSpinner.attachDataSource(capacitanceUnits);

        frequencyCheckBox.setVisibility(View.VISIBLE);

        capacitanceInput.setBackgroundColor(getResources().getColor(R.color.color_background_input));
        inductanceInput.setBackgroundColor(getResources().getColor(R.color.color_background_another));
        frequencyInput.setBackgroundColor(getResources().getColor(R.color.color_background_another));
        reactanceInput.setBackgroundColor(getResources().getColor(R.color.color_background_another));

        capacitanceUnitSpinner.setEnabled(false);

        // With modeCheckListener attached, checking this box when it was clear also runs the
        // cb_capacitance branch. That branch disables the capacitance field and copies its text
        // into primaryResult, and the three setChecked(false) calls below then find boxes it
        // already cleared.
        capacitanceCheckBox.setChecked(true);
        inductanceCheckBox.setChecked(false);
        frequencyCheckBox.setChecked(false);
        reactanceCheckBox.setChecked(false);
    }

    /**
     * Lays out mode 1 the same way with inductance as the output. It disables the inductance unit
     * spinner and leaves the capacitance spinner's enabled state as it was.
     */
    private void setInductanceMode() {
        capacitanceLayout.setVisibility(View.GONE);
        inductanceLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        frequencyLayout.setVisibility(View.VISIBLE);
        reactanceLayout.setVisibility(View.GONE);

        primaryLabel.setText("L:");
        frequencyLabel.setText("f:");
        reactanceLabel.setText("XL:");
        secondaryReactanceLabel.setText("XL:");
        resultLabel.setText("L:");

        resultUnitSpinner.attachDataSource(inductanceUnits);

        frequencyCheckBox.setVisibility(View.VISIBLE);

        capacitanceInput.setBackgroundColor(getResources().getColor(R.color.color_background_another));
        inductanceInput.setBackgroundColor(getResources().getColor(R.color.color_background_input));
        frequencyInput.setBackgroundColor(getResources().getColor(R.color.color_background_another));
        reactanceInput.setBackgroundColor(getResources().getColor(R.color.color_background_another));

        inductanceUnitSpinner.setEnabled(false);

        capacitanceCheckBox.setChecked(false);
        // As in setCapacitanceMode, this fires the cb_inductance branch of modeCheckListener when
        // the box was clear.
        inductanceCheckBox.setChecked(true);
        frequencyCheckBox.setChecked(false);
        reactanceCheckBox.setChecked(false);
    }

    /**
     * Lays out mode 2: the capacitance, inductance, reactance and result rows are shown, the
     * frequency row hidden and its checkbox made invisible, and capacitance becomes the output.
     */
    private void setReactanceMode() {
        capacitanceLayout.setVisibility(View.VISIBLE);
        inductanceLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        frequencyLayout.setVisibility(View.GONE);
        reactanceLayout.setVisibility(View.VISIBLE);

        primaryLabel.setText("L:");
        frequencyLabel.setText("f:");
        reactanceLabel.setText("XL(XC):");
        secondaryReactanceLabel.setText("XL(XC):");
        resultLabel.setText("L:");

        // Fixed starting text for both results. The onInputConfirmed call that spinnerItemListener
        // makes right after replaces it, unless that call stops early on a zero value.
        primaryResult.setText("6.28");
        secondaryResult.setText("79.5");

        // INVISIBLE keeps the box's space in the layout, unlike the GONE used for the rows.
        frequencyCheckBox.setVisibility(View.INVISIBLE);

        capacitanceInput.setBackgroundColor(getResources().getColor(R.color.color_background_input));
        inductanceInput.setBackgroundColor(getResources().getColor(R.color.color_background_another));
        frequencyInput.setBackgroundColor(getResources().getColor(R.color.color_background_another));
        reactanceInput.setBackgroundColor(getResources().getColor(R.color.color_background_another));

        capacitanceUnitSpinner.setEnabled(false);

        // Fires the cb_capacitance branch of modeCheckListener when the box was clear, as in
        // setCapacitanceMode.
        capacitanceCheckBox.setChecked(true);
        inductanceCheckBox.setChecked(false);
        frequencyCheckBox.setChecked(false);
        reactanceCheckBox.setChecked(false);
    }

    /**
     * Loads the unit and mode lists, attaches them to the spinners, sets default units and
     * capacitance as the output, then runs one calculation. It runs from onCreate before
     * setListeners, so none of these calls reach the handlers.
     */
    @Override
    protected void setupReceiver() {
        super.setupReceiver();

        // 加载单位数据
        frequencyUnits = Arrays.asList(getResources().getStringArray(R.array.frequency_unit));
        reactanceUnits = Arrays.asList(getResources().getStringArray(R.array.reactance_unit));
        capacitanceUnits = Arrays.asList(getResources().getStringArray(R.array.capacitance_unit));
        inductanceUnits = Arrays.asList(getResources().getStringArray(R.array.inductance_unit));
        modeNames = Arrays.asList(getResources().getStringArray(R.array.reactive_mode));

        modeSpinner.attachDataSource(modeNames);
        inductanceUnitSpinner.attachDataSource(inductanceUnits);
        frequencyUnitSpinner.attachDataSource(frequencyUnits);
        reactanceUnitSpinner.attachDataSource(reactanceUnits);
        // The secondary result shares the reactance unit list.
        secondaryUnitSpinner.attachDataSource(reactanceUnits);
        capacitanceUnitSpinner.attachDataSource(capacitanceUnits);
        // The result spinner starts with capacitance units, matching the capacitance checkbox
        // checked below.
        resultUnitSpinner.attachDataSource(capacitanceUnits);

        // Index 4 is the starting unit for these four spinners, a factor of 1000^4 = 1e12. The
        // inductance and secondary spinners are not set here.
        capacitanceUnitSpinner.setSelectedIndex(4);
        frequencyUnitSpinner.setSelectedIndex(4);
        reactanceUnitSpinner.setSelectedIndex(4);
        resultUnitSpinner.setSelectedIndex(4);

        // 默认选项
        capacitanceCheckBox.setChecked(true);
        frequencyCheckBox.setChecked(false);
        inductanceCheckBox.setChecked(false);
        reactanceCheckBox.setChecked(false);

        // Repeats by hand what the cb_capacitance branch of modeCheckListener does, since that
        // listener is not attached yet.
        capacitanceCheckBox.setEnabled(false);
        capacitanceInput.setEnabled(false);
        frequencyInput.setEnabled(true);
        inductanceInput.setEnabled(true);
        reactanceInput.setEnabled(true);
        capacitanceInput.setBackgroundColor(getResources().getColor(R.color.color_background_input));
        capacitanceUnitSpinner.setEnabled(false);

        calculator = new NumberUnitFormatter();

        // The first calculation takes the frequency field's text from the layout at its index-4
        // unit. Text that is not a number would throw NumberFormatException here, during onCreate.
        onInputConfirmed(frequencyUnitSpinner.getSelectedIndex(), Double.parseDouble(frequencyInput.getText().toString()), frequencyInput);

    }

    @Override
    public void onMsgReceived(Context context, Intent intent) {
        super.onMsgReceived(context, intent);
    }

    /**
     * One shared listener of each kind serves all its views and switches on the view id. Tapping a
     * field opens the value dialog; tapping a unit spinner captures the current value; picking a
     * spinner item recalculates or reformats; checking a box changes the output.
     */
    @Override
    protected void setListeners() {
        super.setListeners();

        inductanceInput.setOnClickListener(unitClickListener);
        frequencyInput.setOnClickListener(unitClickListener);
        reactanceInput.setOnClickListener(unitClickListener);
        // unitClickListener has no case for the secondary result text, so tapping it does nothing.
        secondaryResult.setOnClickListener(unitClickListener);
        capacitanceInput.setOnClickListener(unitClickListener);
        inductanceUnitSpinner.setOnClickListener(unitClickListener);
        // unitClickListener has no case for the capacitance spinner either, so no value is
        // captured when it is tapped.
        capacitanceUnitSpinner.setOnClickListener(unitClickListener);
        frequencyUnitSpinner.setOnClickListener(unitClickListener);
        reactanceUnitSpinner.setOnClickListener(unitClickListener);
        secondaryUnitSpinner.setOnClickListener(unitClickListener);
        resultUnitSpinner.setOnClickListener(unitClickListener);

        modeSpinner.addOnItemClickListener(spinnerItemListener);
        inductanceUnitSpinner.addOnItemClickListener(spinnerItemListener);
        capacitanceUnitSpinner.addOnItemClickListener(spinnerItemListener);
        frequencyUnitSpinner.addOnItemClickListener(spinnerItemListener);
        reactanceUnitSpinner.addOnItemClickListener(spinnerItemListener);
        secondaryUnitSpinner.addOnItemClickListener(spinnerItemListener);
        resultUnitSpinner.addOnItemClickListener(spinnerItemListener);

        capacitanceCheckBox.setOnCheckedChangeListener(modeCheckListener);
        inductanceCheckBox.setOnCheckedChangeListener(modeCheckListener);
        frequencyCheckBox.setOnCheckedChangeListener(modeCheckListener);
        reactanceCheckBox.setOnCheckedChangeListener(modeCheckListener);
    }


    /**
     * Value fields open showSpinnerDialog with the field's text, its unit list and its spinner.
     * Unit spinners instead store their current value in calculator, scaled by 1000^index, before
     * a new item is picked. spinnerItemListener can then show the same quantity in the new unit.
     */
    private View.OnClickListener unitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_inductance:
                    showSpinnerDialog(inductanceInput, inductanceInput.getText().toString(), inductanceUnits, inductanceUnitSpinner);
                    break;
                case R.id.tv_reactance:
                    showSpinnerDialog(reactanceInput, reactanceInput.getText().toString(), reactanceUnits, reactanceUnitSpinner);
                    break;
                case R.id.tv_frequency:
                    showSpinnerDialog(frequencyInput, frequencyInput.getText().toString(), frequencyUnits, frequencyUnitSpinner);
                    break;
                case R.id.tv_capacitance:
                    showSpinnerDialog(capacitanceInput, capacitanceInput.getText().toString(), capacitanceUnits, capacitanceUnitSpinner);
                    break;
                case R.id.spinner_inductance_unit:
                    calculator.setValue(Double.parseDouble(inductanceInput.getText().toString()) * Math.pow(1000, inductanceUnitSpinner.getSelectedIndex()));
                    break;
                // For the two result spinners this captured value is what spinnerItemListener
                // formats. The input spinners' captures are never formatted, since their item
                // handler recalculates from the field text.
                case R.id.spinner_result_unit:
                    calculator.setValue(Double.parseDouble(primaryResult.getText().toString()) * Math.pow(1000, resultUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.spinner_secondary_unit:
                    calculator.setValue(Double.parseDouble(secondaryResult.getText().toString()) * Math.pow(1000, secondaryUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.spinner_reactance_unit:
                    calculator.setValue(Double.parseDouble(reactanceInput.getText().toString()) * Math.pow(1000, reactanceUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.spinner_frequency_unit:
                    calculator.setValue(Double.parseDouble(frequencyInput.getText().toString()) * Math.pow(1000, frequencyUnitSpinner.getSelectedIndex()));
                    break;
            }
        }
    };

    /**
     * Every item choice, including the mode spinner's, first sets calculator's unit index to the
     * chosen position.
     */
    private AdapterView.OnItemClickListener spinnerItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            calculator.setUnitIndex(pos);
            switch (parent.getId()) {
                // For an input unit, the field's number is kept and reread with the spinner's
                // selected index, and everything is recalculated. For example, a field showing 5
                // with index 3 selected is taken as 5 × 1000^3.
                case R.id.spinner_inductance_unit:
                    onInputConfirmed(inductanceUnitSpinner.getSelectedIndex(), Double.parseDouble(inductanceInput.getText().toString()), inductanceInput);
                    break;
                // Result spinners only reformat the value captured when the spinner was tapped; no
                // recalculation happens.
                case R.id.spinner_result_unit:
                    primaryResult.setText(calculator.format());
                    break;
                case R.id.spinner_secondary_unit:
                    secondaryResult.setText(calculator.format());
                    break;
                case R.id.spinner_capacitance_unit:
                    onInputConfirmed(capacitanceUnitSpinner.getSelectedIndex(), Double.parseDouble(capacitanceInput.getText().toString()), capacitanceInput);
                    break;
                case R.id.spinner_reactance_unit:
                    onInputConfirmed(reactanceUnitSpinner.getSelectedIndex(), Double.parseDouble(reactanceInput.getText().toString()), reactanceInput);
                    break;
                case R.id.spinner_frequency_unit:
                    onInputConfirmed(frequencyUnitSpinner.getSelectedIndex(), Double.parseDouble(frequencyInput.getText().toString()), frequencyInput);
                    break;
                // Each mode sets its layout first and then recalculates: mode 0 passes the
                // inductance field, mode 1 the frequency field, mode 2 the reactance field.
                // targetView only decides which field is rebound, since the formulas read all
                // fields anyway.
                case R.id.spinner_mode:
                    if (pos==0) {
                        setCapacitanceMode();
                        onInputConfirmed(inductanceUnitSpinner.getSelectedIndex(), Double.parseDouble(inductanceInput.getText().toString()), inductanceInput);
                    } else if (pos==1) {
                        setInductanceMode();
                        onInputConfirmed(frequencyUnitSpinner.getSelectedIndex(), Double.parseDouble(frequencyInput.getText().toString()), frequencyInput);
                    } else if(pos==2) {
                        setReactanceMode();
                        onInputConfirmed(reactanceUnitSpinner.getSelectedIndex(), Double.parseDouble(reactanceInput.getText().toString()), reactanceInput);
                    }
                    break;
            }
        }
    };

    /**
     * Keeps the four boxes exclusive and makes the checked quantity the output. Its box, field and
     * unit spinner are disabled and the others enabled, the result label and unit list switch to
     * it, and primaryResult shows its field's text. Only isChecked true is handled: the inner
     * setChecked(false) calls re-enter with false and return, and setChecked(true) on the same box
     * changes nothing. Nothing is recalculated here; the next onInputConfirmed uses the new
     * output.
     */
    private CompoundButton.OnCheckedChangeListener modeCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.cb_capacitance:
                        capacitanceCheckBox.setChecked(true);
                        inductanceCheckBox.setChecked(false);
                        frequencyCheckBox.setChecked(false);
                        reactanceCheckBox.setChecked(false);

                        // Disabling the checked box means a tap cannot clear it and leave all four
                        // boxes unchecked.
                        capacitanceCheckBox.setEnabled(false);
                        inductanceCheckBox.setEnabled(true);
                        frequencyCheckBox.setEnabled(true);
                        reactanceCheckBox.setEnabled(true);

                        capacitanceInput.setEnabled(false);
                        inductanceInput.setEnabled(true);
                        frequencyInput.setEnabled(true);
                        reactanceInput.setEnabled(true);

                        capacitanceUnitSpinner.setEnabled(false);
                        inductanceUnitSpinner.setEnabled(true);
                        frequencyUnitSpinner.setEnabled(true);
                        reactanceUnitSpinner.setEnabled(true);

                        resultLabel.setText("C:");
                        resultUnitSpinner.attachDataSource(capacitanceUnits);
                        // The result spinner takes the capacitance list and that spinner's index,
                        // so the text copied below keeps the field's own unit.
                        resultUnitSpinner.setSelectedIndex(capacitanceUnitSpinner.getSelectedIndex());

                        primaryResult.setText(capacitanceInput.getText().toString());

                        capacitanceInput.setBackgroundColor(getResources().getColor(R.color.color_background_input));
                        inductanceInput.setBackgroundColor(getResources().getColor(R.color.color_background_another));
                        frequencyInput.setBackgroundColor(getResources().getColor(R.color.color_background_another));
                        reactanceInput.setBackgroundColor(getResources().getColor(R.color.color_background_another));

                        break;
                    case R.id.cb_inductance:
                        capacitanceCheckBox.setChecked(false);
                        inductanceCheckBox.setChecked(true);
                        frequencyCheckBox.setChecked(false);
                        reactanceCheckBox.setChecked(false);

                        capacitanceCheckBox.setEnabled(true);
                        inductanceCheckBox.setEnabled(false);
                        frequencyCheckBox.setEnabled(true);
                        reactanceCheckBox.setEnabled(true);

                        capacitanceInput.setEnabled(true);
                        inductanceInput.setEnabled(false);
                        frequencyInput.setEnabled(true);
                        reactanceInput.setEnabled(true);

                        capacitanceUnitSpinner.setEnabled(true);
                        inductanceUnitSpinner.setEnabled(false);
                        frequencyUnitSpinner.setEnabled(true);
                        reactanceUnitSpinner.setEnabled(true);

                        resultLabel.setText("L:");
                        resultUnitSpinner.attachDataSource(inductanceUnits);
                        resultUnitSpinner.setSelectedIndex(inductanceUnitSpinner.getSelectedIndex());

                        primaryResult.setText(inductanceInput.getText().toString());

                        capacitanceInput.setBackgroundColor(getResources().getColor(R.color.color_background_another));
                        inductanceInput.setBackgroundColor(getResources().getColor(R.color.color_background_input));
                        frequencyInput.setBackgroundColor(getResources().getColor(R.color.color_background_another));
                        reactanceInput.setBackgroundColor(getResources().getColor(R.color.color_background_another));

                        break;
                    case R.id.cb_frequency:
                        capacitanceCheckBox.setChecked(false);
                        inductanceCheckBox.setChecked(false);
                        frequencyCheckBox.setChecked(true);
                        reactanceCheckBox.setChecked(false);

                        capacitanceCheckBox.setEnabled(true);
                        inductanceCheckBox.setEnabled(true);
                        frequencyCheckBox.setEnabled(false);
                        reactanceCheckBox.setEnabled(true);

                        capacitanceInput.setEnabled(true);
                        inductanceInput.setEnabled(true);
                        frequencyInput.setEnabled(false);
                        reactanceInput.setEnabled(true);

                        capacitanceUnitSpinner.setEnabled(true);
                        inductanceUnitSpinner.setEnabled(true);
                        frequencyUnitSpinner.setEnabled(false);
                        reactanceUnitSpinner.setEnabled(true);

                        resultLabel.setText("f:");
                        resultUnitSpinner.attachDataSource(frequencyUnits);
                        resultUnitSpinner.setSelectedIndex(frequencyUnitSpinner.getSelectedIndex());

                        primaryResult.setText(frequencyInput.getText().toString());

                        capacitanceInput.setBackgroundColor(getResources().getColor(R.color.color_background_another));
                        inductanceInput.setBackgroundColor(getResources().getColor(R.color.color_background_another));
                        frequencyInput.setBackgroundColor(getResources().getColor(R.color.color_background_input));
                        reactanceInput.setBackgroundColor(getResources().getColor(R.color.color_background_another));

                        break;
                    case R.id.cb_reactance:
                        capacitanceCheckBox.setChecked(false);
                        inductanceCheckBox.setChecked(false);
                        frequencyCheckBox.setChecked(false);
                        reactanceCheckBox.setChecked(true);

                        capacitanceCheckBox.setEnabled(true);
                        inductanceCheckBox.setEnabled(true);
                        frequencyCheckBox.setEnabled(true);
                        reactanceCheckBox.setEnabled(false);

                        capacitanceInput.setEnabled(true);
                        inductanceInput.setEnabled(true);
                        frequencyInput.setEnabled(true);
                        reactanceInput.setEnabled(false);

                        capacitanceUnitSpinner.setEnabled(true);
                        inductanceUnitSpinner.setEnabled(true);
                        frequencyUnitSpinner.setEnabled(true);
                        reactanceUnitSpinner.setEnabled(false);

                        // The reactance label depends on the mode: XC in mode 0, XL in mode 1,
                        // XL(XC) in mode 2.
                        if (modeSpinner.getSelectedIndex() == 0) {
                            resultLabel.setText("XC:");
                        } else if (modeSpinner.getSelectedIndex() == 1) {
                            resultLabel.setText("XL:");
                        } else if (modeSpinner.getSelectedIndex() == 2) {
                            resultLabel.setText("XL(XC):");
                        }

                        resultUnitSpinner.attachDataSource(reactanceUnits);
                        resultUnitSpinner.setSelectedIndex(reactanceUnitSpinner.getSelectedIndex());

                        primaryResult.setText(reactanceInput.getText().toString());

                        capacitanceInput.setBackgroundColor(getResources().getColor(R.color.color_background_another));
                        inductanceInput.setBackgroundColor(getResources().getColor(R.color.color_background_another));
                        frequencyInput.setBackgroundColor(getResources().getColor(R.color.color_background_another));
                        reactanceInput.setBackgroundColor(getResources().getColor(R.color.color_background_input));

                        break;
                }
            }
        }
    };
}
