/*
 * Gives every Robolectric test the same start and end. reset starts ApiServer and sets the app's
 * static singletons and caches back through reflection. pumpUntil drives the main looper in 10 ms
 * steps until a condition holds. finishRequests repeats pumpUntil until xUtils' HTTP executor has
 * no active or queued task. Tests call reset in @Before and finishRequests in @After.
 */
package com.jh.aicalcp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.jh.aicalcp.utils.AppConstants;
import com.jh.aicalcp.utils.CommonUtils;
import com.jh.aicalcp.utils.MyApplication;
import com.jh.aicalcp.utils.PrefsUtil;
import com.jh.aicalcp.utils.TimedDialogManager;

import example.api.ApiServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

/**
 * Shared by the tests: the API stand-in, a fresh app state for each test, a looper pump, and the
 * wait for requests at a test's end.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Starts the API stand-in (once per JVM, after Robolectric's setup) and clears the app's
	 * static state that Robolectric keeps between tests: the login, the cached preferences, the
	 * double-tap guard and the download folder.
	 */
	public static void reset() throws Exception {
		ApiServer.start();
		ApiServer.setVersionCode(null);
		// The fields are found by name, so renaming any of them makes reset throw
		// NoSuchFieldException.
		setStatic(MyApplication.class, "instance", null);
		setStatic(PrefsUtil.class, "prefs", null);
		setStatic(PrefsUtil.class, "editor", null);
		setStatic(CommonUtils.class, "lastClickTime", 0L);
		setStatic(TimedDialogManager.class, "instance", null);
		// Tests start with an empty token, not null; ApiTest sets null itself where it needs one.
		MyApplication.getInstance().setToken("");
		// Storage is marked mounted before infoDirectory is built from the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppConstants.infoDirectory = Environment.getExternalStorageDirectory().getPath() + "/aicalc/info" + File.separator;
	}

	/** Runs the main looper until the condition holds; false when it did not within 10 s. */
	public static boolean pumpUntil(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			// The condition is tested after each idle, so one that already holds returns after a
			// single pass with no sleep.
			if (condition.getAsBoolean()) return true;
			Thread.sleep(10);
		}
		return false;
	}

	/**
	 * Called at the end of each test that starts screens: waits until xUtils' HTTP tasks are done
	 * and runs the main looper after them, so every reply is handled inside the test that asked
	 * for it and none reaches the next test's setup on a context that is gone.
	 */
	public static void finishRequests() throws Exception {
		Field field = HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
		field.setAccessible(true);
		// The PriorityExecutor in HttpTask's static HTTP_EXECUTOR is read through reflection; its
		// ThreadPoolExecutor gives the active and queued counts.
		ThreadPoolExecutor executor = ((PriorityExecutor) field.get(null)).getThreadPoolExecutor();
		BooleanSupplier done = () -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty();
		// A reply handled in the final idle may queue another request. The loop therefore ends
		// only when the pool is still idle after that idle, and pumpUntil's 10 s limit does not
		// end it.
		do {
			pumpUntil(done);
			shadowOf(Looper.getMainLooper()).idle();
		} while (!done.getAsBoolean());
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
