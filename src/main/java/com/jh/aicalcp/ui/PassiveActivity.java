/*
 * Passive RC, LC and RL filter calculator screen. Of three quantities (first component, second
 * component and frequency), the one whose checkbox is ticked is computed from the other two and
 * shown both in its own field and in the result row. Each number is scaled by 1000 to the power of
 * its unit spinner index. onInputConfirmed checks the number, writes it back, then reads all
 * fields and applies f = 1/(2πRC), f = 1/(2π√(LC)) or f = R/(2πL), or the same formula solved for
 * a component. The circuit type spinner decides what the first two fields hold and which unit
 * lists they use, while the mode spinner only swaps the circuit picture.
 */
package com.jh.aicalcp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.aicalcp.R;
import com.jh.aicalcp.utils.NumberUnitFormatter;

import java.util.Arrays;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * 无源滤波器页面
 */

public class PassiveActivity extends DefaultActivity {


    //变量
    private TextView firstValue, secondValue, thirdValue, resultValue, firstLabel, secondLabel, resultLabel;

    /**
     * For a unit spinner, a selected index i scales the number beside it by 1000^i. modeSpinner
     * uses indexes 0 and 1, circuitTypeSpinner 0 (RC), 1 (LC) and 2 (RL), to pick the picture and
     * the formula.
     */
    private NiceSpinner modeSpinner, circuitTypeSpinner, firstUnitSpinner, secondUnitSpinner, thirdUnitSpinner, resultUnitSpinner;

    /**
     * checkedListener makes these a one-of-three group. The ticked box marks the field that is
     * computed rather than typed.
     */
    private CheckBox firstCheck, secondCheck, thirdCheck;

    private ImageView circuitImage;

    /**
     * Unit lists are read from string arrays in setupReceiver. The circuit type decides which list
     * the first, second and result unit spinners show, and the same list is passed to
     * showSpinnerDialog when a field's value is picked.
     */
    private List<String> circuitTypes, resistanceValues, capacitanceValues, inductanceValues, frequencyValues, modeValues;

    /**
     * Holds a value and a unit index for the result row. Only clickListener's unit cases set its
     * value, and itemClickListener sets its unit index on every item pick.
     */
    private NumberUnitFormatter calculator;

    //绑定视图
    @Override
    protected void initUi() {
        super.initUi();
        //初始化标题
        initViews();

       //元件值
        firstValue = (TextView) findViewById(R.id.first_value);
        secondValue = (TextView) findViewById(R.id.second_value);
        thirdValue = (TextView) findViewById(R.id.third_value);
        // fc_value and fc_unit form the result row. checkedListener decides which quantity it
        // mirrors.
        resultValue = (TextView) findViewById(R.id.fc_value);

        //元件名称
        firstLabel = (TextView) findViewById(R.id.first_tv);
        secondLabel = (TextView) findViewById(R.id.second_tv);
        resultLabel = (TextView) findViewById(R.id.frequency);

        //模式
        modeSpinner = (NiceSpinner) findViewById(R.id.mode);
        //电路类型
        circuitTypeSpinner = (NiceSpinner) findViewById(R.id.circuit_type);

        //单位
        firstUnitSpinner = (NiceSpinner) findViewById(R.id.first_unit);
        secondUnitSpinner = (NiceSpinner) findViewById(R.id.second_unit);
        thirdUnitSpinner = (NiceSpinner) findViewById(R.id.third_unit);
        resultUnitSpinner = (NiceSpinner) findViewById(R.id.fc_unit);

        //复选框
        firstCheck = (CheckBox) findViewById(R.id.checkbox1);
        secondCheck = (CheckBox) findViewById(R.id.checkbox2);
        thirdCheck = (CheckBox) findViewById(R.id.checkbox3);

        //电路图
        circuitImage = (ImageView) findViewById(R.id.image_circuit);
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initViews() {
        super.initViews();
        // titleView and backButton come from DefaultActivity. This screen shows the back button.
        titleView.setText(getResources().getString(R.string.passive));

        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUi needs the inflated layout and must run before setupReceiver, which uses the
        // views. setupReceiver runs before setListeners so that its default checks and selections
        // do not reach the listeners.
        super.onCreate(savedInstanceState);
        //加载布局
        setContentView(R.layout.activity_passive);
        //调用绑定方法
        initUi();
        //调用加载资源方法
        setupReceiver();
        //调用绑定事件方法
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
     * For the three input fields, this opens the value picker with the current text, the unit list
     * for that field's quantity and its unit spinner. For a unit spinner click, it stores the
     * field's number scaled by 1000^unit index in calculator. Example: text 2.5 at index 2 stores
     * 2.5 × 1000^2 = 2,500,000. The result field is registered here but has no case, so a click on
     * it does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                //第一电感电阻值
                case R.id.first_value:
                    // The list matches what the first field holds for the circuit type: resistance
                    // for RC (0) and RL (2), inductance for LC (1).
                    if (circuitTypeSpinner.getSelectedIndex() == 0) {
                        showSpinnerDialog(firstValue, firstValue.getText().toString(), resistanceValues, firstUnitSpinner);
                    } else if (circuitTypeSpinner.getSelectedIndex() == 1) {
                        showSpinnerDialog(firstValue, firstValue.getText().toString(), inductanceValues, firstUnitSpinner);
                    } else if (circuitTypeSpinner.getSelectedIndex() == 2) {
                        showSpinnerDialog(firstValue, firstValue.getText().toString(), resistanceValues, firstUnitSpinner);
                    }
                    break;
                //第二电感电阻值
                case R.id.second_value:
                    // The second field holds capacitance for RC and LC and inductance for RL,
                    // which matches the labels set in itemClickListener.
                    if (circuitTypeSpinner.getSelectedIndex() == 0) {
                        showSpinnerDialog(secondValue, secondValue.getText().toString(), capacitanceValues, secondUnitSpinner);
                    } else if (circuitTypeSpinner.getSelectedIndex() == 1) {
                        showSpinnerDialog(secondValue, secondValue.getText().toString(), capacitanceValues, secondUnitSpinner);
                    } else if (circuitTypeSpinner.getSelectedIndex() == 2) {
                        showSpinnerDialog(secondValue, secondValue.getText().toString(), inductanceValues, secondUnitSpinner);
                    }
                    break;
                //频率
                case R.id.third_value:
                    // The frequency list is used for every circuit type.
                    showSpinnerDialog(thirdValue, thirdValue.getText().toString(), frequencyValues, thirdUnitSpinner);
                    break;
                //单位
                case R.id.first_unit:
                    // Double.parseDouble throws NumberFormatException if the text is empty or not
                    // a number. The scaled value is only stored in calculator, and the field
                    // itself is left unchanged.
                    calculator.setValue(Double.parseDouble(firstValue.getText().toString()) * Math.pow(1000, firstUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.second_unit:
                    calculator.setValue(Double.parseDouble(secondValue.getText().toString()) * Math.pow(1000, secondUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.third_unit:
                    calculator.setValue(Double.parseDouble(thirdValue.getText().toString()) * Math.pow(1000, thirdUnitSpinner.getSelectedIndex()));
                    break;
                case R.id.fc_unit:
                    calculator.setValue(Double.parseDouble(resultValue.getText().toString()) * Math.pow(1000, resultUnitSpinner.getSelectedIndex()));
                    break;
            }
        }
    };

    //下拉框，数组
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // This runs for every spinner, including mode and circuit type, so calculator's unit
            // index follows the last item picked on any spinner.
            calculator.setUnitIndex(position);
            switch (adapterView.getId()) {
                //单位
                case R.id.first_unit:
                    // The number in the field is kept and read in the newly chosen unit.
                    // onInputConfirmed scales it by 1000^(selected index), binds it back and
                    // recomputes the ticked quantity.
                    onInputConfirmed(firstUnitSpinner.getSelectedIndex(), Double.parseDouble(firstValue.getText().toString()), firstValue);
                    break;
                case R.id.second_unit:
                    onInputConfirmed(secondUnitSpinner.getSelectedIndex(), Double.parseDouble(secondValue.getText().toString()), secondValue);
                    break;
                case R.id.third_unit:
                    onInputConfirmed(thirdUnitSpinner.getSelectedIndex(), Double.parseDouble(thirdValue.getText().toString()), thirdValue);
                    break;
                case R.id.fc_unit:
                    // The result row is not recomputed here. It shows calculator's formatted text,
                    // which uses the value stored by clickListener's fc_unit case and the unit
                    // index set just above.
                    resultValue.setText(calculator.format());
                    break;
                //电路类型
                case R.id.circuit_type:
                    //RC电路
                    if (position == 0) {
                        //标签
                        firstLabel.setText("R:");
                        secondLabel.setText("C:");
                        //数组
                        firstUnitSpinner.attachDataSource(resistanceValues);
                        // The new lists are attached before the defaults further down set index 4,
                        // so that index is chosen in the new list.
                        secondUnitSpinner.attachDataSource(capacitanceValues);
                        //默认图片
                        if (modeSpinner.getSelectedIndex() == 0) {
                            // The picture depends on both spinners: mode 0 shows the complete
                            // drawing and mode 1 the simple one. The mode case below makes the
                            // same choice.
                            circuitImage.setImageResource(R.mipmap.passive_r_c_complete);
                        } else if (modeSpinner.getSelectedIndex() == 1) {
                            circuitImage.setImageResource(R.mipmap.passive_r_c_simple);
                        }
                        //LC电路
                    } else if (position == 1) {
                        //标签
                        firstLabel.setText("L:");
                        secondLabel.setText("C:");
                        //数组
                        firstUnitSpinner.attachDataSource(inductanceValues);
                        secondUnitSpinner.attachDataSource(capacitanceValues);
                        //默认图片
                        if (modeSpinner.getSelectedIndex() == 0) {
                            circuitImage.setImageResource(R.mipmap.passive_l_c_complete);
                        } else if (modeSpinner.getSelectedIndex() == 1) {
                            circuitImage.setImageResource(R.mipmap.passive_l_c_simple);
                        }
                        //RL电路
                    } else if (position == 2) {
                        //标签
                        firstLabel.setText("R:");
                        secondLabel.setText("L:");
                        //数组
                        firstUnitSpinner.attachDataSource(resistanceValues);
                        secondUnitSpinner.attachDataSource(inductanceValues);
                        //默认图片
                        if (modeSpinner.getSelectedIndex() == 0) {
                            circuitImage.setImageResource(R.mipmap.passive_r_l_complete);
                        } else if (modeSpinner.getSelectedIndex() == 1) {
                            circuitImage.setImageResource(R.mipmap.passive_r_l_simple);
                        }
                    }
                    //默认电感电阻值
                    firstValue.setText("1.0");
                    // Changing the circuit resets both component fields to 1.0 at unit index 4 and
                    // makes frequency the computed quantity. setChecked(true) reaches
                    // checkedListener only if the third box was not already ticked, because
                    // CompoundButton calls the listener only on a change. onInputConfirmed then
                    // recomputes the frequency from the two reset values.
                    secondValue.setText("1.0");
                    firstUnitSpinner.setSelectedIndex(4);
                    secondUnitSpinner.setSelectedIndex(4);
                    //默认复选框
                    thirdCheck.setChecked(true);
                    //默认计算值
                    onInputConfirmed(thirdUnitSpinner.getSelectedIndex(), Double.parseDouble(thirdValue.getText().toString()), thirdValue);
                    break;
                //模式
                case R.id.mode:
                    // Mode only changes the picture. onInputConfirmed uses the same formulas for
                    // mode 0 and 1, so nothing is recomputed here.
                    if (position == 0) {
                        //RC电路
                        if (circuitTypeSpinner.getSelectedIndex() == 0) {
                            circuitImage.setImageResource(R.mipmap.passive_r_c_complete);
                            //LC电路
                        } else if (circuitTypeSpinner.getSelectedIndex() == 1) {
                            circuitImage.setImageResource(R.mipmap.passive_l_c_complete);
                            //RL电路
                        } else if (circuitTypeSpinner.getSelectedIndex() == 2) {
                            circuitImage.setImageResource(R.mipmap.passive_r_l_complete);
                        }
                    } else if (position == 1) {
                        //RC电路
                        if (circuitTypeSpinner.getSelectedIndex() == 0) {
                            circuitImage.setImageResource(R.mipmap.passive_r_c_simple);
                            //LC电路
                        } else if (circuitTypeSpinner.getSelectedIndex() == 1) {
                            circuitImage.setImageResource(R.mipmap.passive_l_c_simple);
                            //RL电路
                        } else if (circuitTypeSpinner.getSelectedIndex() == 2) {
                            circuitImage.setImageResource(R.mipmap.passive_r_l_simple);
                        }
                    }
                    break;
            }
        }
    };


    //复选框
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Only a box being ticked is handled. The setChecked(false) calls inside each case
            // re-enter this listener with isChecked false and are ignored. setChecked(true) on the
            // box that is already ticked does not call it again.
            if (isChecked) {
                switch (compoundButton.getId()) {
                    case R.id.checkbox1:
                        firstCheck.setChecked(true);
                        secondCheck.setChecked(false);
                        thirdCheck.setChecked(false);

                        // Disabling the ticked box stops the user from unticking it, so one box
                        // stays ticked. Its value field and unit spinner are disabled too, because
                        // that quantity is computed.
                        firstCheck.setEnabled(false);
                        secondCheck.setEnabled(true);
                        thirdCheck.setEnabled(true);

                        firstValue.setEnabled(false);
                        secondValue.setEnabled(true);
                        thirdValue.setEnabled(true);

                        firstUnitSpinner.setEnabled(false);
                        secondUnitSpinner.setEnabled(true);
                        thirdUnitSpinner.setEnabled(true);

                        // The first field is inductance only for LC (type 1) and resistance for RC
                        // and RL, so the result row takes that label and list.
                        if (circuitTypeSpinner.getSelectedIndex() == 1) {
                            resultLabel.setText("L:");
                            resultUnitSpinner.attachDataSource(inductanceValues);
                        } else {
                            resultLabel.setText("R:");
                            resultUnitSpinner.attachDataSource(resistanceValues);
                        }

                        // The result row starts as a copy of the field's text and unit index, and
                        // the list must be attached before the index is set. Nothing is recomputed
                        // until the next onInputConfirmed.
                        resultValue.setText(firstValue.getText().toString());
                        resultUnitSpinner.setSelectedIndex(firstUnitSpinner.getSelectedIndex());

                        // gray_normal_press marks the computed field, and the other two fields get
                        // gray_normal.
                        firstValue.setBackgroundColor(getResources().getColor(R.color.gray_normal_press));
                        secondValue.setBackgroundColor(getResources().getColor(R.color.gray_normal));
                        thirdValue.setBackgroundColor(getResources().getColor(R.color.gray_normal));
                        break;
                    case R.id.checkbox2:
                        firstCheck.setChecked(false);
                        secondCheck.setChecked(true);
                        thirdCheck.setChecked(false);

                        firstCheck.setEnabled(true);
                        secondCheck.setEnabled(false);
                        thirdCheck.setEnabled(true);

                        firstValue.setEnabled(true);
                        secondValue.setEnabled(false);
                        thirdValue.setEnabled(true);

                        firstUnitSpinner.setEnabled(true);
                        secondUnitSpinner.setEnabled(false);
                        thirdUnitSpinner.setEnabled(true);

                        // The second field is inductance only for RL (type 2) and capacitance
                        // otherwise.
                        if (circuitTypeSpinner.getSelectedIndex() == 2) {
                            resultLabel.setText("L:");
                            resultUnitSpinner.attachDataSource(inductanceValues);
                        } else {
                            resultLabel.setText("C:");
                            resultUnitSpinner.attachDataSource(capacitanceValues);
                        }

                        resultValue.setText(secondValue.getText().toString());
                        resultUnitSpinner.setSelectedIndex(secondUnitSpinner.getSelectedIndex());

                        firstValue.setBackgroundColor(getResources().getColor(R.color.gray_normal));
                        secondValue.setBackgroundColor(getResources().getColor(R.color.gray_normal_press));
                        thirdValue.setBackgroundColor(getResources().getColor(R.color.gray_normal));
                        break;
                    case R.id.checkbox3:
                        firstCheck.setChecked(false);
                        secondCheck.setChecked(false);
                        thirdCheck.setChecked(true);

                        firstCheck.setEnabled(true);
                        secondCheck.setEnabled(true);
                        thirdCheck.setEnabled(false);

                        firstValue.setEnabled(true);
                        secondValue.setEnabled(true);
                        thirdValue.setEnabled(false);

                        firstUnitSpinner.setEnabled(true);
                        secondUnitSpinner.setEnabled(true);
                        thirdUnitSpinner.setEnabled(false);

                        // With the third box ticked, frequency is the unknown, so the result row
                        // switches to the frequency list and label.
                        resultLabel.setText("F3db:");
                        resultUnitSpinner.attachDataSource(frequencyValues);
                        resultValue.setText(thirdValue.getText().toString());
                        resultUnitSpinner.setSelectedIndex(thirdUnitSpinner.getSelectedIndex());

                        firstValue.setBackgroundColor(getResources().getColor(R.color.gray_normal));
                        secondValue.setBackgroundColor(getResources().getColor(R.color.gray_normal));
                        thirdValue.setBackgroundColor(getResources().getColor(R.color.gray_normal_press));
                        break;
                }
            }
        }
    };

    //绑定事件
    @Override
    protected void setListeners() {
        // All six spinners share itemClickListener and branch on the view id. The three boxes
        // share checkedListener.
        super.setListeners();
        //下拉框，数组
        modeSpinner.addOnItemClickListener(itemClickListener);
        circuitTypeSpinner.addOnItemClickListener(itemClickListener);
        firstUnitSpinner.addOnItemClickListener(itemClickListener);
        secondUnitSpinner.addOnItemClickListener(itemClickListener);
        thirdUnitSpinner.addOnItemClickListener(itemClickListener);
        resultUnitSpinner.addOnItemClickListener(itemClickListener);
        //复选框
        firstCheck.setOnCheckedChangeListener(checkedListener);
        secondCheck.setOnCheckedChangeListener(checkedListener);
        thirdCheck.setOnCheckedChangeListener(checkedListener);
        //事件
        firstValue.setOnClickListener(clickListener);
        secondValue.setOnClickListener(clickListener);
        thirdValue.setOnClickListener(clickListener);
        resultValue.setOnClickListener(clickListener);

        // Each unit spinner gets both a click listener, which stores the scaled value in
        // calculator, and an item listener, which applies the picked unit.
        firstUnitSpinner.setOnClickListener(clickListener);
        secondUnitSpinner.setOnClickListener(clickListener);
        thirdUnitSpinner.setOnClickListener(clickListener);
        resultUnitSpinner.setOnClickListener(clickListener);
    }

    //输入确认
    @Override
    protected void onInputConfirmed(int index, double value, TextView target) {
        // Checks a newly entered or re-unit-ed number and writes it into its field, then
        // recomputes the ticked quantity from all three fields. index is the unit index and value
        // is the plain number. Passing index -1 skips scaling, so value is used as given.
        String outOfRangeMessage = "输入内容超出范围";

        //换算为基本单位，超出范围时取边界值
        if (index != -1) {
            // Only the two ends of the unit range are clamped, each with a toast. At index 0
            // anything below 0.1, negatives included, becomes 0.1, so 0.05 turns into 0.1. At
            // index 7 anything above 1000 becomes 1000 × 1000^7 = 1e24. Other indexes only scale,
            // so 2.5 at index 3 becomes 2.5e9.
            switch (index) {
                case 0:
                    if (value < 0.1) {
                        showToast(outOfRangeMessage);
                        value = Double.parseDouble("0.1");
                        value = value * Math.pow(1000, index);
                    } else {
                        value = value * Math.pow(1000, index);
                    }
                    break;
                case 7:
                    if (value > 1000) {
                        showToast(outOfRangeMessage);
                        value = Double.parseDouble("1000");
                        value = value * Math.pow(1000, index);
                    } else {
                        value = value * Math.pow(1000, index);
                    }
                    break;
                default:
                    value = value * Math.pow(1000, index);
                    break;
            }
        }

        // Zero is rejected after scaling, before the field is changed or anything is recomputed.
        if (value == 0) {
            showToast("非法输入，值不能等于0");
            return;
        }

        // Only the target field is rewritten here. The formulas below read every input back from
        // the fields' text and unit spinners, not from value, so this binding has to come first.
        if (target.getId() == R.id.first_value) {
            NumberUnitFormatter.bindValue(value, target, firstUnitSpinner);
        } else if (target.getId() == R.id.second_value) {
            NumberUnitFormatter.bindValue(value, target, secondUnitSpinner);
        } else if (target.getId() == R.id.third_value) {
            NumberUnitFormatter.bindValue(value, target, thirdUnitSpinner);
        }

        // Each scaled input is text × 1000^unit index. The formulas treat a scaled value as the
        // plain-unit quantity times 1000^4, so index 4 is a factor of 1, and each formula carries
        // the matching power of 1000^4. Mode 1 uses the same formulas as mode 0, and any other
        // mode gives 0.
        double resultOriginal = 0;

        //模式一
        if (modeSpinner.getSelectedIndex() == 0) {
            //RC电路
            if (circuitTypeSpinner.getSelectedIndex() == 0) {
                // RC: f = 1/(2πRC), solved for whichever quantity is ticked. The two scaled inputs
                // and the result each bring one 1000^4, giving (1000^4)^3. Example with the
                // defaults R = C = 1.0 at index 4 and frequency ticked: 1/(1e12 × 1e12 × 2π) ×
                // 1e36 = 1e12/(2π), which is about 0.159 at index 4.
                if (firstCheck.isChecked()) {
                    resultOriginal = 1 / (Double.parseDouble(secondValue.getText().toString()) * Math.pow(1000, secondUnitSpinner.getSelectedIndex())
                            * (Double.parseDouble(thirdValue.getText().toString()) * Math.pow(1000, thirdUnitSpinner.getSelectedIndex())) * (2 * Math.PI)) * Math.pow(Math.pow(1000, 4), 3);
                } else if (secondCheck.isChecked()) {
                    resultOriginal = 1 / (Double.parseDouble(firstValue.getText().toString()) * Math.pow(1000, firstUnitSpinner.getSelectedIndex())
                            * (Double.parseDouble(thirdValue.getText().toString()) * Math.pow(1000, thirdUnitSpinner.getSelectedIndex())) * (2 * Math.PI)) * Math.pow(Math.pow(1000, 4), 3);
                } else if (thirdCheck.isChecked()) {
                    resultOriginal = 1 / (Double.parseDouble(secondValue.getText().toString()) * Math.pow(1000, secondUnitSpinner.getSelectedIndex())
                            * (Double.parseDouble(firstValue.getText().toString()) * Math.pow(1000, firstUnitSpinner.getSelectedIndex())) * (2 * Math.PI)) * Math.pow(Math.pow(1000, 4), 3);
                }
                //LC电路
            } else if (circuitTypeSpinner.getSelectedIndex() == 1) {
                // LC solved for L or C: 1/(4π²f²C). The squared frequency brings two 1000^4
                // factors, the other input one and the result one, giving (1000^4)^4.
                if (firstCheck.isChecked()) {
                    resultOriginal = 1 / (Math.pow(Math.PI, 2) * 4 * (Math.pow(Double.parseDouble(thirdValue.getText().toString()) * Math.pow(1000, thirdUnitSpinner.getSelectedIndex()), 2)
                            * (Double.parseDouble(secondValue.getText().toString()) * Math.pow(1000, secondUnitSpinner.getSelectedIndex())))) * Math.pow(Math.pow(1000, 4), 4);
                } else if (secondCheck.isChecked()) {
                    resultOriginal = 1 / (Math.pow(Math.PI, 2) * 4 * (Math.pow(Double.parseDouble(thirdValue.getText().toString()) * Math.pow(1000, thirdUnitSpinner.getSelectedIndex()), 2)
                            * (Double.parseDouble(firstValue.getText().toString()) * Math.pow(1000, firstUnitSpinner.getSelectedIndex())))) * Math.pow(Math.pow(1000, 4), 4);
                } else if (thirdCheck.isChecked()) {
                    // Frequency from 1/(2π√(LC)). The square root of the two scaled inputs brings
                    // one 1000^4 and the result another, giving (1000^4)^2.
                    resultOriginal = 1 / (Math.sqrt(Double.parseDouble(firstValue.getText().toString()) * Math.pow(1000, firstUnitSpinner.getSelectedIndex())
                            * (Double.parseDouble(secondValue.getText().toString()) * Math.pow(1000, secondUnitSpinner.getSelectedIndex()))) * (2 * Math.PI)) * Math.pow(Math.pow(1000, 4), 2);
                }
                //RL电路
            } else if (circuitTypeSpinner.getSelectedIndex() == 2) {
                // RL solved for R is R = 2πfL. Two scaled inputs over one scaled result leave one
                // 1000^4 to divide out.
                if (firstCheck.isChecked()) {
                    resultOriginal = Double.parseDouble(secondValue.getText().toString()) * Math.pow(1000, secondUnitSpinner.getSelectedIndex()) * (2 * Math.PI)
                            * (Double.parseDouble(thirdValue.getText().toString()) * Math.pow(1000, thirdUnitSpinner.getSelectedIndex())) / Math.pow(1000, 4);
                } else if (secondCheck.isChecked()) {
                    // For L = R/(2πf) and for f = R/(2πL), the 1000^4 factors in the ratio cancel
                    // and the result needs one, so the quotient is multiplied by 1000^4.
                    resultOriginal = Double.parseDouble(firstValue.getText().toString()) * Math.pow(1000, firstUnitSpinner.getSelectedIndex())
                            / (Double.parseDouble(thirdValue.getText().toString()) * Math.pow(1000, thirdUnitSpinner.getSelectedIndex()) * (2 * Math.PI)) * Math.pow(1000, 4);
                } else if (thirdCheck.isChecked()) {
                    resultOriginal = Double.parseDouble(firstValue.getText().toString()) * Math.pow(1000, firstUnitSpinner.getSelectedIndex())
                            / (Double.parseDouble(secondValue.getText().toString()) * Math.pow(1000, secondUnitSpinner.getSelectedIndex()) * (2 * Math.PI)) * Math.pow(1000, 4);
                }
            }
            //模式二
        } else if (modeSpinner.getSelectedIndex() == 1) {
            //RC电路
            if (circuitTypeSpinner.getSelectedIndex() == 0) {
                // Same RC formulas as the mode 0 branch.
                if (firstCheck.isChecked()) {
                    resultOriginal = 1 / (Double.parseDouble(secondValue.getText().toString()) * Math.pow(1000, secondUnitSpinner.getSelectedIndex())
                            * (Double.parseDouble(thirdValue.getText().toString()) * Math.pow(1000, thirdUnitSpinner.getSelectedIndex())) * (2 * Math.PI)) * Math.pow(Math.pow(1000, 4), 3);
                } else if (secondCheck.isChecked()) {
                    resultOriginal = 1 / (Double.parseDouble(firstValue.getText().toString()) * Math.pow(1000, firstUnitSpinner.getSelectedIndex())
                            * (Double.parseDouble(thirdValue.getText().toString()) * Math.pow(1000, thirdUnitSpinner.getSelectedIndex())) * (2 * Math.PI)) * Math.pow(Math.pow(1000, 4), 3);
                } else if (thirdCheck.isChecked()) {
                    resultOriginal = 1 / (Double.parseDouble(secondValue.getText().toString()) * Math.pow(1000, secondUnitSpinner.getSelectedIndex())
                            * (Double.parseDouble(firstValue.getText().toString()) * Math.pow(1000, firstUnitSpinner.getSelectedIndex())) * (2 * Math.PI)) * Math.pow(Math.pow(1000, 4), 3);
                }
                //LC电路
            } else if (circuitTypeSpinner.getSelectedIndex() == 1) {
                // Same LC formulas as the mode 0 branch.
                if (firstCheck.isChecked()) {
                    resultOriginal = 1 / (Math.pow(Math.PI, 2) * 4 * (Math.pow(Double.parseDouble(thirdValue.getText().toString()) * Math.pow(1000, thirdUnitSpinner.getSelectedIndex()), 2)
                            * (Double.parseDouble(secondValue.getText().toString()) * Math.pow(1000, secondUnitSpinner.getSelectedIndex())))) * Math.pow(Math.pow(1000, 4), 4);
                } else if (secondCheck.isChecked()) {
                    resultOriginal = 1 / (Math.pow(Math.PI, 2) * 4 * (Math.pow(Double.parseDouble(thirdValue.getText().toString()) * Math.pow(1000, thirdUnitSpinner.getSelectedIndex()), 2)
                            * (Double.parseDouble(firstValue.getText().toString()) * Math.pow(1000, firstUnitSpinner.getSelectedIndex())))) * Math.pow(Math.pow(1000, 4), 4);
                } else if (thirdCheck.isChecked()) {
                    resultOriginal = 1 / (Math.sqrt(Double.parseDouble(firstValue.getText().toString()) * Math.pow(1000, firstUnitSpinner.getSelectedIndex())
                            * (Double.parseDouble(secondValue.getText().toString()) * Math.pow(1000, secondUnitSpinner.getSelectedIndex()))) * (2 * Math.PI)) * Math.pow(Math.pow(1000, 4), 2);
                }
                //RL电路
            } else if (circuitTypeSpinner.getSelectedIndex() == 2) {
                // Same RL formulas as the mode 0 branch.
                if (firstCheck.isChecked()) {
                    resultOriginal = Double.parseDouble(secondValue.getText().toString()) * Math.pow(1000, secondUnitSpinner.getSelectedIndex()) * (2 * Math.PI)
                            * (Double.parseDouble(thirdValue.getText().toString()) * Math.pow(1000, thirdUnitSpinner.getSelectedIndex())) / Math.pow(1000, 4);
                } else if (secondCheck.isChecked()) {
                    resultOriginal = Double.parseDouble(firstValue.getText().toString()) * Math.pow(1000, firstUnitSpinner.getSelectedIndex())
                            / (Double.parseDouble(thirdValue.getText().toString()) * Math.pow(1000, thirdUnitSpinner.getSelectedIndex()) * (2 * Math.PI)) * Math.pow(1000, 4);
                } else if (thirdCheck.isChecked()) {
                    resultOriginal = Double.parseDouble(firstValue.getText().toString()) * Math.pow(1000, firstUnitSpinner.getSelectedIndex())
                            / (Double.parseDouble(secondValue.getText().toString()) * Math.pow(1000, secondUnitSpinner.getSelectedIndex()) * (2 * Math.PI)) * Math.pow(1000, 4);
                }
            }
        } else {
            // A mode index other than 0 or 1 leaves the result at 0, and it is still bound below.
            resultOriginal = 0;
        }

        // The ticked field and the result row both receive the result. If no box is ticked, only
        // the result row changes.
        if (firstCheck.isChecked()) {
            NumberUnitFormatter.bindValue(resultOriginal, firstValue, firstUnitSpinner);
        } else if (secondCheck.isChecked()) {
            NumberUnitFormatter.bindValue(resultOriginal, secondValue, secondUnitSpinner);
        } else if (thirdCheck.isChecked()) {
            NumberUnitFormatter.bindValue(resultOriginal, thirdValue, thirdUnitSpinner);
        }
        NumberUnitFormatter.bindValue(resultOriginal, resultValue, resultUnitSpinner);
    }

    @Override
    protected void setupReceiver() {
        // The value lists must be attached before the spinners' indexes are set. The checkboxes
        // are set before setListeners runs, so the enable states and highlight that
        // checkedListener would apply are set by hand below. The text of the first field must
        // already parse as a number for the first calculation.
        super.setupReceiver();

        //下拉框，数组
        circuitTypes = Arrays.asList(getResources().getStringArray(R.array.passive_circuit_type));
        // The first and second unit spinners start on the resistance and capacitance lists, the RC
        // arrangement. The result row starts on the frequency list because the third box starts
        // ticked.
        resistanceValues = Arrays.asList(getResources().getStringArray(R.array.values_resistance));
        frequencyValues = Arrays.asList(getResources().getStringArray(R.array.values_frequency));
        capacitanceValues = Arrays.asList(getResources().getStringArray(R.array.values_capacitance));
        inductanceValues = Arrays.asList(getResources().getStringArray(R.array.values_inductance));
        modeValues = Arrays.asList(getResources().getStringArray(R.array.fliter_mode));

        //下拉框，初始化数组
        modeSpinner.attachDataSource(modeValues);
        circuitTypeSpinner.attachDataSource(circuitTypes);
        firstUnitSpinner.attachDataSource(resistanceValues);
        secondUnitSpinner.attachDataSource(capacitanceValues);
        thirdUnitSpinner.attachDataSource(frequencyValues);
        resultUnitSpinner.attachDataSource(frequencyValues);

        //复选框
        firstCheck.setChecked(false);
        secondCheck.setChecked(false);
        thirdCheck.setChecked(true);
        thirdCheck.setEnabled(false);

        //默认单位
        firstUnitSpinner.setSelectedIndex(4);
        // Index 4 is the factor of 1 in onInputConfirmed's formulas, so the default 1.0 values
        // take part in them unscaled.
        secondUnitSpinner.setSelectedIndex(4);
        thirdUnitSpinner.setSelectedIndex(4);
        resultUnitSpinner.setSelectedIndex(4);

        //默认前两个值可以修改文本
        firstValue.setEnabled(true);
        secondValue.setEnabled(true);
        thirdValue.setEnabled(false);
        thirdUnitSpinner.setEnabled(false);

        //初始化
        calculator = new NumberUnitFormatter();
        //单位
        onInputConfirmed(firstUnitSpinner.getSelectedIndex(), Double.parseDouble(firstValue.getText().toString()), firstValue);

        firstValue.setBackgroundColor(getResources().getColor(R.color.gray_normal));
        secondValue.setBackgroundColor(getResources().getColor(R.color.gray_normal));
        thirdValue.setBackgroundColor(getResources().getColor(R.color.gray_normal_press));
    }


    @Override
    public void onMsgReceived(Context context, Intent intent) {
        // Messages go to DefaultActivity unchanged, and this screen adds no handling of its own.
        super.onMsgReceived(context, intent);
    }
}
