/*
 * Turns a numeric string into Chinese uppercase currency wording. format removes minus signs and
 * commas and splits at the first dot. It strips leading zeros from the integer part with
 * BigInteger and hands the digits to formatInteger, which adds place units, 零 and 万/亿 markers. Up
 * to three fraction digits become 角/分/厘, and 整 is added when they produce nothing. Integer parts
 * longer than sixteen digits come back unconverted.
 */
package com.jh.aicalcp.utils;

import java.math.BigInteger;

public class ChineseCurrencyFormatter {
	/**
	 * Set by every format call before it is read at the end of that call.
	 */
	private static boolean negative = false;

	// 数字
	private static final String[] digitNames = { "零", "壹", "贰", "叁", "肆", "伍",
			"陆", "柒", "捌", "玖" };
	// 大单位
	private static final String[] unitNames = { "元", "拾", "佰", "仟", "万", "拾",
			"佰", "仟", "亿", "拾", "佰", "仟", "万", "拾", "佰", "仟" };
	// 小单位
	private static final String[] fractionNames = { "角", "分", "厘" };

	/**
	 * 对小数部分进行转化工作(即处理数字和单位)，最多处理三位
	 * 
	 * @param d
	 *            小数部分中的每一位数字的数组
	 * @return 已经生成的小数部分汉字串； 例：new int[]{1,6,0}
	 *         => "壹角陆分"
	 */
	private static String formatFraction(int[] d) {
		StringBuffer fraction = new StringBuffer("");
		// Only the first three fraction digits are used, and zero digits add nothing, so {0,5}
		// gives "伍分".
		for (int i = 0; (i < d.length && i != 3); i++) {
			fraction.append((d[i] == 0) ? "" : digitNames[d[i]]
					+ fractionNames[i]);
		}
		return fraction.toString();
	}

	/**
	 * 对整数部分进行转化工作(即处理数字和单位)
	 * 
	 * @param d
	 *            整数部分中的每一位数字的数组
	 * @param hasWan
	 *            整数部分是否有"万"单位
	 * @return 已经生成的不包含小数部分的简化汉字串
	 */
	private static String formatInteger(int[] d, boolean hasWan) {
		StringBuffer integer = new StringBuffer("");
		int n = d.length;
		for (int i = 0; i < n; i++) {
			// n - i - 1 is the digit's place counted from the right, which indexes unitNames from
			// 元 upward.
			String ch1 = (d[i] == 0) ? "" : unitNames[n - i - 1];
			String ch2 = "";// 处理零出现的情况，以及万、亿这样的单位
			if (d[i] == 0) {
				// A zero still needs the group marker at places 13 (万), 9 (亿) and 1 (元); place 5
				// gets 万 only when that group is non-zero. For example, "1005" gives 壹仟, then
				// nothing, then 零, then 伍元, which makes 壹仟零伍元.
				switch (n - i) {
				case 13:
					ch2 = unitNames[4];
					break;
				case 9:
					ch2 = unitNames[8];
					break;
				case 5:
					ch2 = hasWan ? unitNames[4] : "";
					break;
				case 1:
					ch2 = unitNames[0];
					break;
				default:
					ch2 = ""; // 其他位不加单位
					break;
				}
				// n - i > 1 ensures d[i + 1] exists. 零 is added only before a non-zero digit, so a
				// run of zeros yields one 零.
				if (n - i > 1 && d[i + 1] != 0) {
					ch2 += digitNames[0]; // 下一个字符不是零，就加“零”
				}

			} else {
				ch2 = digitNames[d[i]];
			}
			integer.append(ch2 + ch1);
		}
		return integer.toString();
	}

	// 判断数字是否有万单位
	private static boolean hasWanUnit(String s) {
		// Reads the four digits just above the last four, or all leading digits when there are at
		// most eight. "100000000" reads "0000", so no 万 is added and the result is 壹亿元.
		int n = s.length();// 列出有"亿、万"的情况
		if (n > 4) {
			int two9WanNum;// 将"亿、万"之间的字符读成数字读入
			if (n > 8)
				two9WanNum = Integer.parseInt(s.substring(n - 8, n - 4));
			else
				two9WanNum = Integer.parseInt(s.substring(0, n - 4));

			if (two9WanNum > 0)// 万位段数值大于0时有"万"
				return true;
		}
		return false;
	}

	// 将字符串的每一字符存入数组
	private static int[] toDigitArray(String s) {
		// Each character must be a digit, or Integer.parseInt throws; an empty string gives an
		// empty array.
		int digit[] = new int[s.length()];
		for (int i = 0; i < s.length(); i++) {
			digit[i] = Integer.parseInt(s.substring(i, i + 1));
		}
		return digit;
	}

	/**
	 * 格式化一个数字
	 * 
	 * @param s
	 *            要转换的数字，以字符串的形式输入
	 * @return 返回转换完成的大写金额字符串
	 */
	public static String format(String s) {
		// Every minus sign is removed, so a minus anywhere in the string makes the result
		// negative.
		if (s.contains("-")) {

			negative = true;
			s = s.replaceAll("-", "");
		} else {
			negative = false;
		}
		String s1, s2;
		String removeComma = s.replaceAll(",", "");
		if (removeComma.indexOf(".") > 0) { // 正常流程处理 1,601.40
			s1 = removeComma.substring(0, removeComma.indexOf("."));
			s2 = removeComma.substring(removeComma.indexOf(".") + 1);
		} else if (removeComma.indexOf(".") == 0) { // 处理类似 .50这样的情况
			s1 = "";
			s2 = removeComma.substring(1);
		} else {
			s1 = removeComma; // 只传入整数部分 1601
			s2 = "";
		}
		if (!s1.equals("")) {
			// 去除整数开头部分的0。有的数字传入 0060206.60的情况
			// 整数部分为0时按空处理
			s1 = new BigInteger(s1).toString();
			if (s1.equals("0")) {
				s1 = "";
			}
		}
		// Sixteen digits is the length of unitNames; longer input is returned with commas removed.
		if (s1.length() > unitNames.length) {
			System.out.println(removeComma + ":超出处理能力");
			return removeComma;
		}

		int digit[] = toDigitArray(s1);// 将整数部分用数组来存储
		boolean hasWan = hasWanUnit(s1);
		int digitf[] = toDigitArray(s2);// 将小数部分用数组来存
		// "1,601.40" gives 壹仟陆佰零壹元肆角. Input "0" gives an empty integer part and no fraction, so
		// the result is just 整.
		if (negative)
			return "负" + formatInteger(digit, hasWan)
					+ ((!formatFraction(digitf).equals("")) ? formatFraction(digitf)
							: "整");
		else
			return formatInteger(digit, hasWan)
					+ ((!formatFraction(digitf).equals("")) ? formatFraction(digitf)
							: "整");
	}
}
