/*
 * Static helpers over the private SharedPreferences file "aicalc_info". The reader and the editor
 * are each fetched on first use from the context passed and kept in static fields, and later
 * contexts are used only while those are null. getBoolean defaults to false and getString to "".
 * Every write commits synchronously before returning.
 */
package com.jh.aicalcp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

	/**
	 * One shared Editor serves every write; each put commits at once, so no edit is left pending
	 * between calls.
	 */
	private static SharedPreferences prefs = null;
	private static SharedPreferences.Editor editor = null;

	/**
	 * 清除所有数据
	 * 
	 * @param ctx
	 */
	public static void clearAll(Context ctx) {
		if (editor == null)
			editor = ctx.getSharedPreferences("aicalc_info", Context.MODE_PRIVATE)
					.edit();
		// Removes every key in the file, including isLogin and token.
		editor.clear();
		editor.commit();
	}

	public static boolean getBoolean(Context ctx, String key) {
		if (prefs == null)
			prefs = ctx.getSharedPreferences("aicalc_info", Context.MODE_PRIVATE);
		return prefs.getBoolean(key, false);
	}

	public static boolean getBooleanOrDefault(Context ctx, String key,
			boolean defaultValue) {
		if (prefs == null)
			prefs = ctx.getSharedPreferences("aicalc_info", Context.MODE_PRIVATE);
		return prefs.getBoolean(key, defaultValue);
	}

	public static String getString(Context ctx, String key) {
		if (prefs == null)
			prefs = ctx.getSharedPreferences("aicalc_info", Context.MODE_PRIVATE);
		return prefs.getString(key, "");
	}

	public static String getStringOrDefault(Context ctx, String key,
			String defaultValue) {
		if (prefs == null)
			prefs = ctx.getSharedPreferences("aicalc_info", Context.MODE_PRIVATE);
		return prefs.getString(key, defaultValue);
	}

	/**
	 * value is unboxed by putBoolean, so passing null throws NullPointerException.
	 */
	public static void putBoolean(Context ctx, String key, Boolean value) {
		if (editor == null)
			editor = ctx.getSharedPreferences("aicalc_info", Context.MODE_PRIVATE)
					.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void putString(Context ctx, String key, String content) {
		if (editor == null)
			editor = ctx.getSharedPreferences("aicalc_info", Context.MODE_PRIVATE)
					.edit();
		editor.putString(key, content);
		editor.commit();
	}

}
