/*
 * Collects stateless helpers for formatting, input checks, package info and the status bar, plus
 * two with wider reach: an upload that reports back through MyApplication's handler as a Message,
 * and a tap filter that keeps one timestamp shared by every caller.
 */
package com.jh.aicalcp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Patterns;

import androidx.core.content.FileProvider;

import com.jh.aicalcp.R;
import com.jh.aicalcp.request.RequestController;

import java.io.File;
import java.text.DecimalFormat;

import javax.net.ssl.SSLContext;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CommonUtils {

	/** The file storage's form upload (multipart token, key, file). */
	private static final String UPLOAD_URL = "https://api.example/storage/upload";

	/**
	 * Shared by all callers, so taps on two different buttons within a second also count as fast.
	 */
	private static long lastClickTime;

	/**
	 * The number shown for value at the unit of index: values carry 1000^index (index 4 is the base
	 * unit), so 2500 × 1000^4 at index 5 gives "2.5". The text is read back with Double.parseDouble.
	 */
	public static String formatWithUnit(int index, double value) {
		// The pattern keeps one to eight decimals: 3 at index 0 gives "3.0" and 1/3 gives
		// "0.33333333".
		return new DecimalFormat("#0.0#######").format(value / Math.pow(1000, index));
	}

	/** A mainland mobile number: 11 digits, 1 then 3–9. */
	public static boolean isValidMobile(String mobile) {
		// matches needs the whole string, so a leading +86 or any spaces make it fail.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** The installed versionCode, 0 if unknown. */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** Opens the package installer for fileName, a download saved in AppConstants.infoDirectory. */
	public static void installApk(Context context, String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// infoDirectory is joined to fileName without a separator, so it must end with one; the
		// provider authority is the package name plus ".fileprovider" and must cover that folder,
		// or FileProvider throws IllegalArgumentException.
		Uri apk = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
				new File(AppConstants.infoDirectory + fileName));
		intent.setDataAndType(apk, "application/vnd.android.package-archive");
		// NEW_TASK lets a non-activity context start the installer; the read grant lets it open
		// the file's content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	/**
	 * Uploads the file at path to the storage under key with the upload token, over the pinned
	 * certificate. Then MyApplication's handler gets message 0 (uploaded) or 1 (failed), "key" in
	 * its data either way.
	 */
	public static void uploadImage(String path, final String key, String token) {
		SSLContext sslContext = RequestController.createSslContext(x.app());
		if (sslContext == null) {
			// Without the pinned SSL context nothing is sent; the failure is reported at once,
			// before uploadImage returns.
			report(1, key);
			return;
		}
		RequestParams params = new RequestParams(UPLOAD_URL);
		params.setSslSocketFactory(sslContext.getSocketFactory());
		params.setMultipart(true);
		params.addBodyParameter("token", token);
		params.addBodyParameter("key", key);
		params.addBodyParameter("file", new File(path));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				report(0, key);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				report(1, key);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				report(1, key);
			}

			// Left empty: every outcome above already reports itself once.
			@Override
			public void onFinished() {
			}
		});
	}

	private static void report(int what, String key) {
		Handler handler = MyApplication.getInstance().getHandler();
		// With no handler set, the result is dropped.
		if (handler == null) return;
		Bundle data = new Bundle();
		data.putString("key", key);
		Message message = handler.obtainMessage(what);
		message.setData(data);
		// obtainMessage makes the handler the target, so sendToTarget queues the message there.
		message.sendToTarget();
	}

	/** Gives the status bar the top bar's colour (API 21 and up). */
	public static void setStatusBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.top_bar));
		}
	}

	/** The app's name and version, e.g. "名称 V1.0". */
	public static String getAboutInfo(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()) + " " + AppConstants.versionName;
	}

	/** True when called again less than a second after the last call (a double tap to ignore). */
	public static boolean isFastClick() {
		long now = System.currentTimeMillis();
		// The first call finds lastClickTime 0 and is not fast; every call, fast or not, moves the
		// mark, so taps 900 ms apart all count as fast after the first.
		boolean fast = now - lastClickTime < 1000;
		lastClickTime = now;
		return fast;
	}
}
