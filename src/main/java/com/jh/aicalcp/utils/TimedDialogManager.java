package com.jh.aicalcp.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Singleton. getInstance replaces the static context on every call, so dialogs appear in the
 * Activity passed most recently; that context must be an Activity.
 */
public class TimedDialogManager {

	private int callbackCode;
	private DismissCallback callback;

	public static Context context;

	protected MessageDialog dialog;
	private static TimedDialogManager instance = null;
	// Dismissal runs on the main thread; one pending dismissal at a time.
	private final Handler handler = new Handler(Looper.getMainLooper());

	public TimedDialogManager(Context context) {
		TimedDialogManager.context = context;
	}

	public static TimedDialogManager getInstance(Context context) {
		if (instance == null) {
			instance = new TimedDialogManager(context);
			return instance;
		}
		TimedDialogManager.context = context;
		return instance;
	}

	private void showDialog(String message, boolean iscancelable) {
		if (!((Activity) context).isFinishing()) {
			// A dialog still showing is replaced, not left without a reference. One whose activity
			// was destroyed has lost its window already, and dismissing it would throw.
			if (dialog != null && dialog.getWindow().getDecorView().isAttachedToWindow())
				dialog.dismiss();
			dialog = MessageDialog.create(context, message, iscancelable);
			dialog.show();
		}
	}

	public void dismissDialog() {
		if (!((Activity) context).isFinishing()) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}

	/**
	 * The argument goes to postDelayed, so it is in milliseconds.
	 */
	public void dismissAfter(int delayMillis) {
		if (!((Activity) context).isFinishing()) {
			if (dialog != null) {
				handler.removeCallbacks(dismissTask);
				handler.postDelayed(dismissTask, delayMillis);
			}
		}
	}

	/**
	 * Dismissal is scheduled even when showDialog skipped showing because the activity was
	 * finishing. The task acts only if a dialog is set when it runs. A dismissal still pending
	 * from an earlier call is replaced by this one.
	 */
	public void showFor(String message, boolean iscancelable, int timeToShow) {
		showDialog(message, iscancelable);
		handler.removeCallbacks(dismissTask);
		handler.postDelayed(dismissTask, timeToShow);
	}

	/**
	 * 定时取消任务
	 */
	private Runnable dismissTask = new Runnable() {
		// Runs on the main thread. The callback fires only after a dialog was actually dismissed.
		public void run() {
			if (!((Activity) context).isFinishing()) {
				if (dialog != null) {
					dismissDialog();
					if (callback != null) {
						callback.onDismiss(callbackCode);
					}
				}
			}
		}
	};

	public interface DismissCallback {
		public void onDismiss(int callbackCode);
	}

}
