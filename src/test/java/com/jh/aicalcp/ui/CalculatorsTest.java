/*
 * drives the standard, scientific and programmer calculator screens under Robolectric by clicking
 * their button views in order and reading the entry field after each run of keys, then checks the
 * expression line, the four-base readout, the "history" pref, the history screen and the
 * oscilloscope screen. The calculators append finished calculations to the shared "history" pref,
 * and HistoryActivity lists and clears that same pref, so one test can fill history from two
 * activities and read it back. TestSupport is reset before each test and its requests are finished
 * after each one.
 */
package com.jh.aicalcp.ui;

import static com.jh.aicalcp.ui.ScreenInput.click;
import static com.jh.aicalcp.ui.ScreenInput.pick;
import static com.jh.aicalcp.ui.ScreenInput.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jh.aicalcp.R;
import com.jh.aicalcp.TestSupport;
import com.jh.aicalcp.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

	@Before
	public void setUp() throws Exception {
		// runs before every test; the history checks below expect an exact set of rows, so they
		// rely on each test starting from this reset state
		TestSupport.reset();
	}

	@After
	public void finishRequests() throws Exception {
		// runs after every test, failed ones included, so work left by a screen is finished before
		// the next test starts
		TestSupport.finishRequests();
	}

	@Test
	public void standardKeysComputeAndRefuseDivisionByZero() {
		CaculatorActivity calc = Robolectric.buildActivity(CaculatorActivity.class).setup().get();
		// digits build the entry "12", plus stores it, and equals shows 19 with no ".0", while
		// textView1 keeps both operands as doubles
		assertEquals("19", press(calc, R.id.btnOne, R.id.btnTwo, R.id.btnPlus, R.id.btnSeven, R.id.btnEquals));
		assertEquals("12.0+7.0=", text(calc, R.id.textView1));
		// a digit typed straight after a result replaces it, giving "5" and not "195"
		assertEquals("5", press(calc, R.id.btnFive));
		assertEquals("5", press(calc, R.id.btnClear, R.id.btnNine, R.id.btnMinus, R.id.btnFour, R.id.btnEquals));
		// 5 × 0.5 = 2.5; a result with a fraction keeps its decimals
		assertEquals("2.5", press(calc, R.id.btnClear, R.id.btnFive, R.id.btnMultiply, R.id.btnZero, R.id.btnDot, R.id.btnFive, R.id.btnEquals));
		assertEquals("3.5", press(calc, R.id.btnClear, R.id.btnSeven, R.id.btnDivide, R.id.btnTwo, R.id.btnEquals));
		// dividing by zero leaves the entry empty and puts the message in the expression line
		// instead of a number
		assertEquals("", press(calc, R.id.btnClear, R.id.btnSeven, R.id.btnDivide, R.id.btnZero, R.id.btnEquals));
		assertEquals("除数不能为0", text(calc, R.id.textView1));
	}

	// an operator after a result starts a new sum, "=" again repeats it, exponents stay whole
	@Test
	public void operatorAfterAResultStartsANewCalculation() {
		CaculatorActivity calc = Robolectric.buildActivity(CaculatorActivity.class).setup().get();
		assertEquals("5", press(calc, R.id.btnClear, R.id.btnTwo, R.id.btnPlus, R.id.btnThree, R.id.btnEquals));
		// the 4 replaces the earlier result 5, so this is 4 + 1 and not 5 + 4 + 1
		assertEquals("5", press(calc, R.id.btnFour, R.id.btnPlus, R.id.btnOne, R.id.btnEquals));
		assertEquals("4.0+1.0=", text(calc, R.id.textView1));
		// a second equals repeats the last "+1" on the result: 5 + 1 = 6
		assertEquals("6", press(calc, R.id.btnEquals));
		// 100000 × 100000 = 1e10 comes out as "1.0E10", the Double.toString form, so the dropping
		// of ".0" seen for 19 does not apply to exponent notation
		assertEquals("1.0E10", press(calc, R.id.btnClear, R.id.btnOne, R.id.btnZero, R.id.btnZero, R.id.btnZero, R.id.btnZero,
				R.id.btnZero, R.id.btnMultiply, R.id.btnOne, R.id.btnZero, R.id.btnZero, R.id.btnZero, R.id.btnZero, R.id.btnZero, R.id.btnEquals));
	}

	@Test
	public void scientificFunctionKeysApplyToTheEntryInDegrees() {
		ScientificCalcActivity calc = Robolectric.buildActivity(ScientificCalcActivity.class).setup().get();
		// sin(30) = 0.5 only holds in degrees; in radians it would be about -0.988
		assertEquals("0.5", press(calc, R.id.btnThree, R.id.btnZero, R.id.sci_sin));
		assertEquals("sin(30)=", text(calc, R.id.textView1));
		assertEquals("0.5", press(calc, R.id.btnClear, R.id.btnSix, R.id.btnZero, R.id.sci_cos));
		assertEquals("1", press(calc, R.id.btnClear, R.id.btnFour, R.id.btnFive, R.id.sci_tan));
		assertEquals("2", press(calc, R.id.btnClear, R.id.btnOne, R.id.btnZero, R.id.btnZero, R.id.sci_log));
		// ln 10 is 2.302585092994…, shown rounded to nine decimals
		assertEquals("2.302585093", press(calc, R.id.btnClear, R.id.btnOne, R.id.btnZero, R.id.sci_ln));
		assertEquals("4", press(calc, R.id.btnClear, R.id.btnOne, R.id.btnSix, R.id.sci_sqrt));
		assertEquals("144", press(calc, R.id.btnClear, R.id.btnOne, R.id.btnTwo, R.id.sci_square));
		assertEquals("12²=", text(calc, R.id.textView1));
		// a digit after a function result starts a fresh entry, as with the plain keys
		assertEquals("2", press(calc, R.id.btnClear, R.id.btnThree, R.id.btnZero, R.id.sci_sin, R.id.btnTwo));
	}

	// entries that give no number
	@Test
	public void functionKeysLeaveAnEntryWithoutAResult() {
		ScientificCalcActivity calc = Robolectric.buildActivity(ScientificCalcActivity.class).setup().get();
		// ln on a fresh screen gives no finite number, so the entry is left showing 0
		assertEquals("0", press(calc, R.id.sci_ln));
		// the square root of -4 has no real value, so the result of 4 - 8 stays in the entry
		assertEquals("-4", press(calc, R.id.btnFour, R.id.btnMinus, R.id.btnEight, R.id.btnEquals, R.id.sci_sqrt));
		assertEquals("", press(calc, R.id.btnPlus, R.id.sci_log));
		// only the finished 4 - 8 calculation was stored; the function keys that gave no number
		// added nothing
		assertEquals("4.0-8.0=-4", PrefsUtil.getString(calc, "history"));
	}

	@Test
	public void programmerShowsWholeNumbersInFourBases() {
		ProgramerCalcActivity calc = Robolectric.buildActivity(ProgramerCalcActivity.class).setup().get();
		press(calc, R.id.btnTwo, R.id.btnFive, R.id.btnFive);
		assertEquals("BIN 11111111\nOCT 377\nDEC 255\nHEX FF", text(calc, R.id.prog_bases));
		// 10 ÷ 4 = 2.5 is cut to the whole number 2, and the bases follow that whole value
		assertEquals("2", press(calc, R.id.btnClear, R.id.btnOne, R.id.btnZero, R.id.btnDivide, R.id.btnFour, R.id.btnEquals));
		assertEquals("BIN 10\nOCT 2\nDEC 2\nHEX 2", text(calc, R.id.prog_bases));
		assertEquals("10.0÷4.0=2", PrefsUtil.getString(calc, "history"));
	}

	@Test
	public void resultsAppearInHistoryUntilCleared() {
		ScientificCalcActivity sci = Robolectric.buildActivity(ScientificCalcActivity.class).setup().get();
		press(sci, R.id.btnOne, R.id.btnTwo, R.id.btnPlus, R.id.btnSeven, R.id.btnEquals, R.id.btnClear, R.id.btnNine, R.id.sci_square);
		ProgramerCalcActivity prog = Robolectric.buildActivity(ProgramerCalcActivity.class).setup().get();
		press(prog, R.id.btnSix, R.id.btnMultiply, R.id.btnSeven, R.id.btnEquals);
		click(prog, R.id.viewTopBarRight);
		// the programmer screen's history button passes its own title in the "data" extra
		assertEquals("程序员计算器", shadowOf(prog).getNextStartedActivity().getStringExtra("data"));
		click(sci, R.id.viewTopBarRight);
		Intent intent = shadowOf(sci).getNextStartedActivity();
		assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());

		// HistoryActivity is started from the scientific screen's intent and so shows that
		// screen's title
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
		assertEquals("科学计算器", text(history, R.id.tvTitle));
		// rows from both calculators appear in the order they were made, joined by "@"
		assertEquals("12.0+7.0=19@9²=81@6.0×7.0=42", rows(history));
		// login flags and token are set first to prove that clearing history removes only the
		// history rows
		PrefsUtil.putBoolean(history, "isLogin", true);
		PrefsUtil.putBoolean(history, "isAgreement", true);
		PrefsUtil.putString(history, "token", "t1");
		click(history, R.id.viewTopBarRight);
		assertEquals("", rows(history));
		assertTrue(PrefsUtil.getBoolean(history, "isLogin") && PrefsUtil.getBoolean(history, "isAgreement"));
		assertEquals("t1", PrefsUtil.getString(history, "token"));
		assertEquals("历史记录已清空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void oscShowsItsChartAndSpinners() {
		OSCActivity osc = Robolectric.buildActivity(OSCActivity.class).setup().get();
		assertEquals("示波器", text(osc, R.id.viewTopBarTitle));
		List<Entry> selected = new ArrayList<>();
		LineChart chart = osc.findViewById(R.id.dataLine2);
		chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, Highlight h) {
				selected.add(e);
			}

			@Override
			public void onNothingSelected() {
			}
		});
		// highlighting x 0 of data set 0 with the listener flag set makes the chart report the
		// entry to the listener above
		chart.highlightValue(0, 0, 0, true);
		assertEquals(1, selected.size());
		assertEquals(0f, selected.get(0).getX(), 0f);
		// the first point's y must lie between 40 inclusive and 105 exclusive
		assertTrue(selected.get(0).getY() >= 40 && selected.get(0).getY() < 105);
		NiceSpinner words = osc.findViewById(R.id.word_spinner);
		assertEquals("One", words.getText().toString());
		assertEquals("1", text(osc, R.id.number_spinner));
		// picking index 2 of the word spinner shows "Three"
		pick(osc, R.id.word_spinner, 2);
		assertEquals("Three", words.getText().toString());
	}

	/**
	 * clicks each view id in the given order and returns the entry field's text afterwards
	 */
	private static String press(Activity activity, int... keys) {
		for (int key : keys) activity.findViewById(key).performClick();
		return text(activity, R.id.editText1);
	}

	/**
	 * builds each row view from the adapter without a recycled view and reads its hy_text; rows
	 * are joined by "@", so an empty list gives ""
	 */
	private static String rows(HistoryActivity history) {
		ListView list = history.findViewById(R.id.lvHistory);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.hy_text)).getText().toString());
		}
		return String.join("@", rows);
	}
}
