/*
 * A four-function calculator screen built on DefaultActivity. onCreate inflates the layout, initUi
 * finds the buttons and gives them a typeface from assets, and setListeners attaches one shared
 * click listener to them. The listener edits the entry field and mirrors an expression line above
 * it. It keeps the pending calculation in fields: firstOperand and operator are captured when an
 * operator key is pressed, and secondOperand when equals is pressed. An empty expression means the
 * next equals reads a new second operand, while a non-empty one makes equals repeat the last
 * operation on the shown result, formatted through trimTrailingZeros.
 */
package com.jh.aicalcp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.aicalcp.R;

public class CaculatorActivity extends DefaultActivity {
	
	private EditText input;
	private TextView expressionView;
	private Button btnOne, btnTwo, btnThree;
	private Button btnFour, btnFive, btnSix;
	private Button btnSeven, btnEight, btnNine;
	private Button btnDot, btnZero, btnEquals;
	private Button btnPlus, btnMinus, btnMultiply;
	private Button btnDivide, btnClear, btnBackspace;
	private Button btnPlusMinus;

	/**
	 * Holds one of "+", "-", "*" or "/". It defaults to "+", so equals pressed before any operator
	 * adds the entry to firstOperand 0.
	 */
	private String operator = "+";
	/**
	 * firstOperand is set by an operator key and, on a repeated equals, by the shown result;
	 * secondOperand is parsed on the first equals after an operator and reused by later repeats.
	 */
	private double firstOperand = 0, secondOperand = 0;
	/**
	 * Set after equals so the next digit replaces the shown result instead of appending to it.
	 */
	protected boolean resultShown = false;
	/**
	 * Empty until an equals succeeds; operator keys and Clear reset it, which routes the next
	 * equals to the branch that parses a new second operand.
	 */
	private String expression = "";
	
    @Override
	protected void initViews() {
		super.initViews();
		
		titleView.setText(this.getResources().getString(R.string.app_caculator));
	}
    
    
    @Override
	protected void initUi() {
		super.initUi();
		initViews();

		// Loaded once and shared by every button styled below.
		Typeface myFont = Typeface.createFromAsset(getAssets(), "Helvetica LT 35 Thin.ttf");

		btnOne = (Button) findViewById(R.id.btnOne);
		btnPlus = (Button) findViewById(R.id.btnPlus);
		btnTwo = (Button) findViewById(R.id.btnTwo);
		btnEquals = (Button) findViewById(R.id.btnEquals);
		btnThree = (Button) findViewById(R.id.btnThree);
		btnFour = (Button) findViewById(R.id.btnFour);
		btnFive = (Button) findViewById(R.id.btnFive);
		btnSix = (Button) findViewById(R.id.btnSix);
		btnSeven = (Button) findViewById(R.id.btnSeven);
		btnEight = (Button) findViewById(R.id.btnEight);
		btnNine = (Button) findViewById(R.id.btnNine);
		btnZero = (Button) findViewById(R.id.btnZero);
		btnDot = (Button) findViewById(R.id.btnDot);
		btnDivide = (Button) findViewById(R.id.btnDivide);
		btnMultiply = (Button) findViewById(R.id.btnMultiply);
		btnMinus = (Button) findViewById(R.id.btnMinus);
		btnClear = (Button) findViewById(R.id.btnClear);
		btnBackspace = (Button) findViewById(R.id.btnBackspace);
		btnPlusMinus = (Button) findViewById(R.id.btnPlusMinus);
		
		
		btnOne.setTypeface(myFont); // 1
		btnPlus.setTypeface(myFont); // +
		btnTwo.setTypeface(myFont); // 2
		btnEquals.setTypeface(myFont); // =
		btnThree.setTypeface(myFont); // 3
		btnFour.setTypeface(myFont); // 4
		btnFive.setTypeface(myFont); // 5
		btnSix.setTypeface(myFont); // 6
		btnSeven.setTypeface(myFont); // 7
		btnEight.setTypeface(myFont); // 8
		btnNine.setTypeface(myFont); // 9
		btnZero.setTypeface(myFont); // 0
		btnDot.setTypeface(myFont); // .
		btnDivide.setTypeface(myFont); // /
		btnMultiply.setTypeface(myFont); // *
		btnMinus.setTypeface(myFont); // -
		btnClear.setTypeface(myFont); // Clear
		btnBackspace.setTypeface(myFont); // <
		btnPlusMinus.setTypeface(myFont);

	}
	
   // Strips trailing zeros and a dangling decimal point when the dot is not the first character
   public String trimTrailingZeros(String number) {
      // No dot, a dot at index 0 or an exponent returns the text unchanged; otherwise the trailing
      // zeros go first and then a dangling dot, so "12.50" gives "12.5" and "3.0" gives "3".
      if (number.indexOf(".") <= 0 || number.contains("E")) {
         // Double.toString writes values from 10^7 up, or below 10^-3, in scientific form such as
         // "1.0E10", where stripping zeros would change the exponent.
         return number;
      }
      // The reluctant 0+? still takes every trailing zero because it must reach the end anchor,
      // and the dot goes only in the second pass, so "10.0" becomes "10." and then "10"; zeros
      // before the dot are never reached.
      return number.replaceAll("0+?$", "").replaceAll("[.]$", "");
   }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caculator_main);
		// The layout must be set before initUi looks up views, and initUi must run before
		// setListeners registers on the buttons it finds.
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
	
	@Override
	protected void setupReceiver() {
		super.setupReceiver();
	}
	
	@Override
	public void onMsgReceived(Context context, Intent intent) {
		super.onMsgReceived(context, intent); 
	}
	
	/**
	 * One listener serves every registered key, telling them apart by view id.
	 */
	View.OnClickListener buttonClickListener;

	@Override
	protected void setListeners() {
		super.setListeners();
		
		  buttonClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// input and expressionView are assigned here on each click, so they stay null
					// until the first press.
					input = (EditText) findViewById(R.id.editText1);
					expressionView = (TextView) findViewById(R.id.textView1);
					String currentEntry = input.getText().toString();
					Button button = (Button) view;
					// parseDouble on an empty or non-numeric entry throws NumberFormatException,
					// which the empty catch discards. Each operator and equals branch parses
					// before assigning anything, so such a press leaves all state unchanged.
					try {
						switch (button.getId()) {
						case R.id.btnZero:
							if (resultShown) {
								input.setText("0");
								expressionView.setText("");
								resultShown = false;
							}
							expressionView.setText(firstOperand + operator + "10");
							// A lone "0" stays "0", so leading zeros never pile up.
							if (input.getText().toString().equals("0")) {
								input.setText("0");
							} else {
								input.setText(input.getText().toString() + "0");
							}
							currentEntry = input.getText().toString();
							expressionView.setText(currentEntry);
							break;
						// Each digit case below follows the same steps. After a result, start from
						// "0" and clear the expression line; then replace a lone "0" or append, so
						// "0" then 7 gives "7" and "12" then 7 gives "127".
						case R.id.btnOne:
							if (resultShown) {
								input.setText("0");
								expressionView.setText("");
								resultShown = false;
							}
							if (input.getText().toString().equals("0")) {
								input.setText("1");
							} else {
								input.setText(input.getText().toString() + "1");
							}
							currentEntry = input.getText().toString();
							expressionView.setText(currentEntry);
							break;
						case R.id.btnFour:
							if (resultShown) {
								input.setText("0");
								expressionView.setText("");
								resultShown = false;
							}
							if (input.getText().toString().equals("0")) {
								input.setText("4");
							} else {
								input.setText(input.getText().toString() + "4");
							}
							currentEntry = input.getText().toString();
							expressionView.setText(currentEntry);
							break;
						case R.id.btnFive:
							if (resultShown) {
								input.setText("0");
								expressionView.setText("");
								resultShown = false;
							}
							if (input.getText().toString().equals("0")) {
								input.setText("5");
							} else {
								input.setText(input.getText().toString() + "5");
							}
							currentEntry = input.getText().toString();
							expressionView.setText(currentEntry);
							break;
						case R.id.btnSix:
							if (resultShown) {
								input.setText("0");
								expressionView.setText("");
								resultShown = false;
							}
							if (input.getText().toString().equals("0")) {
								input.setText("6");
							} else {
								input.setText(input.getText().toString() + "6");
							}
							currentEntry = input.getText().toString();
							expressionView.setText(currentEntry);
							break;
						case R.id.btnSeven:
							if (resultShown) {
								input.setText("0");
								expressionView.setText("");
								resultShown = false;
							}
							if (input.getText().toString().equals("0")) {
								input.setText("7");
							} else {
								input.setText(input.getText().toString() + "7");
							}
							currentEntry = input.getText().toString();
							expressionView.setText(currentEntry);
							break;
						case R.id.btnTwo:
							if (resultShown) {
								input.setText("0");
								expressionView.setText("");
								resultShown = false;
							}
							if (input.getText().toString().equals("0")) {
								input.setText("2");
							} else {
								input.setText(input.getText().toString() + "2");
							}
							currentEntry = input.getText().toString();
							expressionView.setText(currentEntry);
							break;
						case R.id.btnThree:
							if (resultShown) {
								input.setText("0");
								expressionView.setText("");
								resultShown = false;
							}
							if (input.getText().toString().equals("0")) {
								input.setText("3");
							} else {
								input.setText(input.getText().toString() + "3");
							}
							currentEntry = input.getText().toString();
							expressionView.setText(currentEntry);
							break;
						case R.id.btnEight:
							if (resultShown) {
								input.setText("0");
								expressionView.setText("");
								resultShown = false;
							}
							if (input.getText().toString().equals("0")) {
								input.setText("8");
							} else {
								input.setText(input.getText().toString() + "8");
							}
							currentEntry = input.getText().toString();
							expressionView.setText(currentEntry);
							break;
						case R.id.btnNine:
							if (resultShown) {
								input.setText("0");
								expressionView.setText("");
								resultShown = false;
							}
							if (input.getText().toString().equals("0")) {
								input.setText("9");
							} else {
								input.setText(input.getText().toString() + "9");
							}
							currentEntry = input.getText().toString();
							expressionView.setText(currentEntry);
							break;
						case R.id.btnDot:
							// A second dot is ignored. "0" becomes "0.", and an empty entry, such
							// as right after an operator, ignores the dot until a digit is typed.
							// resultShown is not cleared here, so a digit after "15." still starts
							// over from "0".
							if (currentEntry.indexOf(".") != -1) {
								break;
							} else {
								if (currentEntry.equals("0")) {
									input.setText("0.");
									break;
								} else if (currentEntry.equals("")) {
									break;
								}
							}
							input.setText(currentEntry + ".");
							break;
						case R.id.btnClear:
							// Clear acts only on a non-empty entry. It keeps firstOperand and
							// operator, and by emptying expression it makes the next equals parse
							// a fresh second operand.
							if (input.getText().toString().length() > 0) {
								expression = "";
								input.setText("0");
								expressionView.setText("");
							}
							break;
						case R.id.btnBackspace:
							String entry = input.getText().toString();
							// Backspace can leave the entry empty; a digit then appends to "", and
							// operators or equals on "" throw and are ignored.
							if (entry.length() > 0)
								input.setText(entry.substring(0, entry.length() - 1));
							break;
						// With "12" entered, firstOperand becomes 12.0 and the line shows "12.0+",
						// since a double prints with ".0". Pressing another operator at once
						// parses the now empty entry and throws, so the first operator stays in
						// effect.
						case R.id.btnPlus:
							currentEntry = input.getText().toString();
							firstOperand = Double.parseDouble(currentEntry);
							expression = "";
							operator = "+";
							expressionView.setText(firstOperand + operator);
							input.setText("");
							break;
						case R.id.btnMinus:
							currentEntry = input.getText().toString();
							firstOperand = Double.parseDouble(currentEntry);
							expression = "";
							operator = "-";
							input.setText("");
							expressionView.setText(firstOperand + operator);
							break;
						case R.id.btnDivide:
							currentEntry = input.getText().toString();
							firstOperand = Double.parseDouble(currentEntry);
							expression = "";
							operator = "/";
							input.setText("");
							// The line shows "÷" and "×" while operator keeps "/" and "*" for the
							// comparisons in the equals case.
							expressionView.setText(firstOperand + "÷");
							break;
						case R.id.btnMultiply:
							currentEntry = input.getText().toString();
							firstOperand = Double.parseDouble(currentEntry);
							expression = "";
							operator = "*";
							input.setText("");
							expressionView.setText(firstOperand + "×");
							break;
						case R.id.btnEquals:
							// This is the first equals after an operator: the entry becomes
							// secondOperand. For example, 12 + 3 gives the line "12.0+3.0=" and
							// the result "15.0", trimmed to "15".
							if (expression.equals("")) {
								// operator is only ever assigned string literals, which Java
								// interns, so == matches here as equals does in the repeat branch.
								if (operator == "+") {
									currentEntry = input.getText().toString();
									secondOperand = Double.parseDouble(currentEntry);
									expression = firstOperand + operator + secondOperand + "=";
									expressionView.setText(expression);
									input.setText(trimTrailingZeros(firstOperand + secondOperand + ""));
								} else if (operator == "-") {
									currentEntry = input.getText().toString();
									secondOperand = Double.parseDouble(currentEntry);
									expression = firstOperand + operator + secondOperand + "=";
									expressionView.setText(expression);
								 	input.setText(trimTrailingZeros(firstOperand - secondOperand + ""));
								} else if (operator == "*") {
									currentEntry = input.getText().toString();
									secondOperand = Double.parseDouble(currentEntry);
									expression = firstOperand + "×" + secondOperand + "=";
									expressionView.setText(expression);
							        input.setText(trimTrailingZeros((firstOperand * secondOperand) + ""));
								} else if (operator == "/") {
									currentEntry = input.getText().toString();
									secondOperand = Double.parseDouble(currentEntry);
									// A zero divisor (0.0 or -0.0) clears the entry and shows a
									// message, then leaves the switch before resultShown is set.
									// expression stays empty, so another equals re-reads the
									// entry.
									if (secondOperand == 0) {
										input.setText("");
										expressionView.setText("除数不能为0");
										break;
									}
									expression = firstOperand + "÷" + secondOperand + "=";
									expressionView.setText(expression);
									input.setText(trimTrailingZeros((firstOperand / secondOperand) + ""));
								}
							} else {
								currentEntry = input.getText().toString();
								firstOperand = Double.parseDouble(currentEntry);
								if (operator.equals("+")) {
									expression = firstOperand + operator + secondOperand + "=";
									expressionView.setText(expression);
									input.setText(trimTrailingZeros(firstOperand + secondOperand + ""));
								} else if (operator.equals("-")) {
									expression = firstOperand + operator + secondOperand + "=";
									expressionView.setText(expression);
									input.setText(trimTrailingZeros(firstOperand - secondOperand + ""));
								} else if (operator.equals("*")) {
									expression = firstOperand + "×" + secondOperand + "=";
									expressionView.setText(expression);
								    input.setText(trimTrailingZeros((firstOperand * secondOperand) + ""));
								} else if (operator.equals("/")) {
									expression = firstOperand + "÷" + secondOperand + "=";
									expressionView.setText(expression);
									input.setText(trimTrailingZeros((firstOperand / secondOperand) + ""));
								}
							}
							// An operator pressed now parses the shown result as its firstOperand,
							// which chains calculations. A digit instead starts a new entry.
							resultShown = true;
							break;
						}
					} catch (Exception e) {
					}
				}
			};

			// Registration needs the buttons found in initUi; each one listed shares the single
			// listener defined above.
			btnOne.setOnClickListener(buttonClickListener);
			btnPlus.setOnClickListener(buttonClickListener);
			btnTwo.setOnClickListener(buttonClickListener);
			btnEquals.setOnClickListener(buttonClickListener);
			btnThree.setOnClickListener(buttonClickListener);
			btnFour.setOnClickListener(buttonClickListener);
			btnFive.setOnClickListener(buttonClickListener);
			btnSix.setOnClickListener(buttonClickListener);
			btnSeven.setOnClickListener(buttonClickListener);
			btnEight.setOnClickListener(buttonClickListener);
			btnNine.setOnClickListener(buttonClickListener);
			btnZero.setOnClickListener(buttonClickListener);
			btnDot.setOnClickListener(buttonClickListener);
			btnDivide.setOnClickListener(buttonClickListener);
			btnMultiply.setOnClickListener(buttonClickListener);
			btnMinus.setOnClickListener(buttonClickListener);
			btnClear.setOnClickListener(buttonClickListener);
			btnBackspace.setOnClickListener(buttonClickListener);

	}

}
