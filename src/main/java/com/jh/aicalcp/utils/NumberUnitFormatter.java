/*
 * Picks a unit index in thousand steps for a value and formats the value with
 * CommonUtils.formatWithUnit. bindValue does this onto a TextView and NiceSpinner, and an instance
 * does it with a value and index set beforehand.
 */
package com.jh.aicalcp.utils;

import android.widget.TextView;

import org.angmarch.views.NiceSpinner;

public class NumberUnitFormatter {
	private double value = 0;
	private int unitIndex;

	// 计算数字对应的单位索引
	public static int computeUnitIndex(int unitSize, double value) {
		int unitIndex = 0;
		double dValue = Math.abs(value);
		int uIndex = 0;
		while (dValue >= unitSize) {
			dValue = dValue / 1000;
			uIndex++;
		}
		while (dValue <= 0.001 && dValue != 0) {
			dValue = dValue * 1000;
			uIndex--;
		}
		if (uIndex >= 8) {
			unitIndex = 7;
		} else if (uIndex >= 0) {
			unitIndex = uIndex;
		}
		return unitIndex;
	}
	public void setValue(double value) {
		this.value = value;
	}

	public void setUnitIndex(int unitIndex) {
		this.unitIndex = unitIndex;
	}

	/**
	 * 根据数值自动计算单位索引，并根据单位索引格式化显示数值
	 * @param value 要格式化的数值
	 * @param tv 显示格式化结果的TextView
	 * @param unitSpinner 显示单位的NiceSpinner
	 */
	public static void bindValue(double value, TextView tv, NiceSpinner unitSpinner) {
		// The spinner's index is read back for formatting, so the text always uses the unit the
		// spinner shows.
		unitSpinner.setSelectedIndex(computeUnitIndex(1000, value));
		tv.setText(CommonUtils.formatWithUnit(unitSpinner.getSelectedIndex(),value));
	}

	public String format() {
			return CommonUtils.formatWithUnit(unitIndex,value);
	}
}
