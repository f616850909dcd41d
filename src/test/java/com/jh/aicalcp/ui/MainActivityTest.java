/*
 * Robolectric tests of MainActivity: the home and information lists, the user centre, logout, the
 * update check and install, double back to exit, restoring a saved login, and the login and role
 * rules for tool rows. The data comes from the server at api.example, whose version code and SMS
 * codes the tests set and read through ApiServer. Each test starts through start, which accepts
 * the agreement in prefs and clears the intents started during setup, so getNextStartedActivity
 * only returns what the test's own clicks launched. Login lives both in MyApplication (userInfo
 * and token) and in PrefsUtil, and the tests set or check both. timerThreads is shared with
 * FileDetailActivityTest.
 */
package com.jh.aicalcp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.jh.aicalcp.R;
import com.jh.aicalcp.TestSupport;
import com.jh.aicalcp.data.json.JsonUtils;
import com.jh.aicalcp.request.RequestController;
import com.jh.aicalcp.utils.AppConstants;
import com.jh.aicalcp.utils.CommonUtils;
import com.jh.aicalcp.utils.MyApplication;
import com.jh.aicalcp.utils.PrefsUtil;

import example.api.ApiServer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Application context used for prefs, string resources and the FileProvider URI.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@After
	public void finishRequests() throws Exception {
		TestSupport.finishRequests();
	}

	// the home tab lists the stand-in's tools and a calculator row opens its screen
	@Test
	public void homeTabListsToolsFromStandIn() throws Exception {
		MainActivity activity = start();
		ListView list = activity.findViewById(R.id.home_tool_list);
		// The list gets its adapter only once the tool list has arrived, so the test pumps until
		// one exists.
		assertTrue(TestSupport.pumpUntil(() -> list.getAdapter() != null));
		StringBuilder names = new StringBuilder();
		// Each name is followed by a comma, so one string comparison checks both the order and the
		// count of the rows.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.append(((TextView) row(list, i, R.id.ivi_tv1_text)).getText()).append(',');
		}
		assertEquals("标准计算器,科学计算器,程序员计算器,欧姆定律,电抗计算,无源滤波器,有源滤波器,DC/DC开关电源,", names.toString());
		row(list, 0, R.id.ll_tool_layout).performClick();
		assertEquals(CaculatorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	// the information tab lists the stand-in's files and a row opens FileDetailActivity
	@Test
	public void informationTabListsFilesAndOpensDetail() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.tab_info).performClick();
		ListView list = activity.findViewById(R.id.info_file_list);
		assertTrue(TestSupport.pumpUntil(() -> list.getAdapter() != null));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("电阻色环速查", ((TextView) row(list, 0, R.id.ivi_tv1_text)).getText().toString());
		assertEquals("技术部", ((TextView) row(list, 0, R.id.fi_tv2_text)).getText().toString());
		// Row 1 is the second file; its URL and id must reach FileDetailActivity as the fileUrl
		// and fileId extras.
		row(list, 1, R.id.ll_layout).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(FileDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("https://api.example/static/filter-notes.pdf", detail.getStringExtra("fileUrl"));
		assertEquals("2", detail.getStringExtra("fileId"));
	}

	// each user-centre row and the avatar open their screens; logged out, the button opens LoginActivity
	@Test
	public void userCentreRowsOpenTheirScreens() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.tab_mine).performClick();
		assertEquals("未登录", ((TextView) activity.findViewById(R.id.userId)).getText().toString());
		// The three arrays are parallel: clicking rows[i] must start screens[i] with a "type"
		// extra of types[i]. A value of -1 matches an intent with no such extra, because -1 is
		// also the default passed to getIntExtra. The agreement and privacy rows open the same
		// screen and differ only by type 0 or 1.
		int[] rows = {R.id.layoutAbout, R.id.layoutRegister, R.id.layoutSecurity, R.id.layoutInfo, R.id.layoutFeedback, R.id.layoutAgreement, R.id.layoutPrivacy, R.id.btnLogIn, R.id.ivAvatar};
		Class<?>[] screens = {AboutActivity.class, RegisterActivity.class, SecurityActivity.class, InfoActivity.class, FeedBackActivity.class, AgreementActivity.class, AgreementActivity.class, LoginActivity.class, InfoActivity.class};
		int[] types = {-1, -1, -1, -1, -1, 0, 1, -1, -1};
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes what it returns, so each pass sees only the intent
			// its own click started.
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(types[i], next.getIntExtra("type", -1));
		}
	}

	// logged in, the user centre shows the user and its logout confirmation clears the login
	@Test
	public void userCentreLogoutClearsLogin() throws Exception {
		// With version code 1 no update dialog is expected, so the only ConfirmDialog looked up
		// below is the logout confirmation.
		ApiServer.setVersionCode(1);
		MainActivity activity = start();
		// Login is set both in memory and in prefs, because logout must be seen to clear both.
		MyApplication.getInstance().userInfo.setLogin(true);
		MyApplication.getInstance().userInfo.setUserId("tester01");
		MyApplication.getInstance().userInfo.setNickName("小王");
		MyApplication.getInstance().userInfo.setCurRole(1);
		MyApplication.getInstance().setToken("t1");
		PrefsUtil.putBoolean(app, "isLogin", true);
		PrefsUtil.putString(app, "token", "t1");
		activity.findViewById(R.id.tab_mine).performClick();
		// With role 1 the role field shows 高级用户, and while logged in the login button offers 退出登录.
		assertEquals("tester01 小王 高级用户 退出登录", texts(activity, R.id.userId, R.id.nickname, R.id.role, R.id.btnLogIn));
		activity.findViewById(R.id.btnLogIn).performClick();
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
		dialog.getView().findViewById(R.id.dialog_ok).performClick();
		assertFalse(MyApplication.getInstance().userInfo.isLogin());
		// Logout leaves an empty token, not a missing one. The defaults true and "x" make the
		// checks fail if the keys were removed rather than written.
		assertEquals("", MyApplication.getInstance().getToken());
		assertFalse(PrefsUtil.getBooleanOrDefault(app, "isLogin", true));
		assertEquals("", PrefsUtil.getStringOrDefault(app, "token", "x"));
		assertEquals("未登录 登录", texts(activity, R.id.userId, R.id.btnLogIn));
	}

	// a higher version on the stand-in brings the update dialog, the download and the installer
	@Test
	public void updateCheckDownloadsAndInstallsApk() throws Exception {
		// One above the installed version code makes the server offer an update.
		ApiServer.setVersionCode(CommonUtils.getVersionCode(app) + 1);
		MainActivity activity = start();
		// The update check answers asynchronously after start, so the dialog is awaited instead of
		// read at once.
		assertTrue(TestSupport.pumpUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog") != null));
		View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog")).getView();
		assertEquals(app.getString(R.string.update_title), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		dialog.findViewById(R.id.dialog_ok).performClick();
		// The install intent only starts once the APK download has finished, so it is awaited.
		assertTrue(TestSupport.pumpUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent install = shadowOf(activity).getNextStartedActivity();
		// The APK is saved under AppConstants.infoDirectory. The install intent must point at it
		// through the app's FileProvider authority, with the package-archive MIME type.
		File apk = new File(AppConstants.infoDirectory + "aicalcp-2.0.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(FileProvider.getUriForFile(app, "com.jh.aicalcp.fileprovider", apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(apk.length() > 0);
		assertEquals(app.getString(R.string.download_finished), ShadowToast.getTextOfLatestToast());
	}

	// back once toasts, back again within 5 s finishes every activity
	// the 5 s guard starts no thread; a destroyed activity leaves the app's list
	@Test
	public void backTwiceFinishesEveryActivity() throws Exception {
		MainActivity activity = start();
		// A second live activity registers with MyApplication. A third is created and destroyed at
		// once, to show that a destroyed activity leaves the list.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		Robolectric.buildActivity(AboutActivity.class).setup().destroy();
		// The private activities list is read by reflection; it must hold exactly the live
		// activities, in creation order.
		Field list = MyApplication.class.getDeclaredField("activities");
		list.setAccessible(true);
		assertEquals(List.of(activity, about), list.get(MyApplication.getInstance()));
		long threads = timerThreads();
		// The first back press only toasts and opens the 5 s window: it starts no thread and does
		// not finish anything.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
		assertEquals(threads, timerThreads());
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The second back press within the window finishes every listed activity, not only the one
		// that got the key.
		assertTrue(activity.isFinishing() && about.isFinishing());
	}

	// a saved login is restored at start and the user refreshed from user/info
	@Test
	public void loggedInStartRestoresLoginAndRefreshesUser() throws Exception {
		// The mobile number is built from the nanosecond clock, so repeated runs do not register
		// the same user twice.
		String mobile = "139" + (10000000 + System.nanoTime() % 90000000), userId = "u" + mobile;
		// A full sign-up runs through the server: check the mobile, verify it with the code
		// ApiServer last issued for it, register, then fetch a token from the data object of the
		// JSON reply.
		call("GET", "sms/checkUser?mobile=" + mobile);
		call("GET", "sms/verification?mobile=" + mobile + "&code=" + ApiServer.lastCode(mobile));
		call("POST", "user/register?userId=" + userId + "&pwd=abc123&mobile=" + mobile + "&nickName=Tester");
		String token = JsonUtils.parseObject(call("GET", "core/token?userId=" + userId + "&pwd=abc123")).getJSONObject("data").getString("token");
		// Only prefs are set before start, so the in-memory token and user must come from
		// MainActivity restoring them.
		PrefsUtil.putBoolean(app, "isLogin", true);
		PrefsUtil.putString(app, "userId", userId);
		PrefsUtil.putString(app, "token", token);
		MainActivity activity = start();
		assertEquals(token, MyApplication.getInstance().getToken());
		// The nickname is known only to the server, so reaching "Tester" proves the user was
		// refreshed from user/info.
		assertTrue(TestSupport.pumpUntil(() -> "Tester".equals(MyApplication.getInstance().userInfo.getNickName())));
		activity.findViewById(R.id.tab_mine).performClick();
		assertEquals(userId + " Tester 高级用户", texts(activity, R.id.userId, R.id.nickname, R.id.role));
		assertTrue(MyApplication.getInstance().userInfo.isLogin());
	}

	// tool rows follow the login and role rules of ToolListAdapter
	@Test
	public void toolRowsFollowLoginAndRoleRules() throws Exception {
		MainActivity activity = start();
		ListView list = activity.findViewById(R.id.home_tool_list);
		assertTrue(TestSupport.pumpUntil(() -> list.getAdapter() != null));
		// Row 3 needs a login; logged out, clicking it opens LoginActivity.
		row(list, 3, R.id.ll_tool_layout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		MyApplication.getInstance().userInfo.setLogin(true);
		MyApplication.getInstance().userInfo.setCurRole(2);
		// CommonUtils drops clicks that follow too closely on the last one, so the guard is reset
		// before each click that must count.
		allowTap();
		// Row 7 needs role 1: role 2 gets the upgrade toast and no screen starts.
		row(list, 7, R.id.ll_tool_layout).performClick();
		assertEquals("请升级至高级用户", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		MyApplication.getInstance().userInfo.setCurRole(1);
		allowTap();
		row(list, 7, R.id.ll_tool_layout).performClick();
		Intent dc = shadowOf(activity).getNextStartedActivity();
		assertEquals(DCActivity.class.getName(), dc.getComponent().getClassName());
		// The DC/DC row passes toolId 8 and its own name as extras.
		assertEquals(8, dc.getIntExtra("toolId", 0));
		assertEquals("DC/DC开关电源", dc.getStringExtra("toolName"));
		// allowTap is not called before this click, so the guard drops it and nothing starts.
		row(list, 7, R.id.ll_tool_layout).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Marks the agreement as accepted before setup, then drops the intents started during setup.
	 */
	private MainActivity start() {
		PrefsUtil.putBoolean(app, "isAgreement", true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(activity).clearNextStartedActivities();
		return activity;
	}

	/**
	 * Builds a fresh row view for position with no recycled view; its click listeners work even
	 * though it is never attached to the list.
	 */
	private static View row(ListView list, int position, int id) {
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	/**
	 * Joins the texts of ids with single spaces and no leading space.
	 */
	private static String texts(MainActivity activity, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) s.append(s.length() == 0 ? "" : " ").append(((TextView) activity.findViewById(id)).getText());
		return s.toString();
	}

	/** Live threads named "doTask", the name the timers gave their own threads. */
	static long timerThreads() {
		// Counts over every thread in the JVM, so tests compare before and after counts rather
		// than expecting zero.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("doTask")).count();
	}

	private static void allowTap() throws Exception {
		// Setting the static lastClickTime to 0 makes the next click look far from the last one.
		Field last = CommonUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.set(null, 0L);
	}

	private String call(String method, String pathAndQuery) throws Exception {
		// Paths are relative to the app API root, and query values are not URL-encoded, so callers
		// must pass plain ones.
		HttpsURLConnection connection = (HttpsURLConnection) new URL("https://api.example/app/" + pathAndQuery).openConnection();
		// The app's own SSL context gives this connection the same trust as the app's requests.
		connection.setSSLSocketFactory(RequestController.createSslContext(app).getSocketFactory());
		connection.setRequestMethod(method);
		// The whole body is read as UTF-8; an HTTP error status makes getInputStream throw, which
		// fails the test.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
