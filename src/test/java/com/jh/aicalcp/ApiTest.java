/*
 * Runs screens under Robolectric against ApiServer and follows replies back to the screens. A
 * login sent from LoginActivity comes back as the server's toast. A request without a token comes
 * back 401 and wipes the stored login. An unknown token logs the user out and opens LoginActivity.
 * Each test starts from TestSupport.reset and ends in finishRequests, so no reply spills into the
 * next test.
 */
package com.jh.aicalcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jh.aicalcp.ui.LoginActivity;
import com.jh.aicalcp.ui.MainActivity;
import com.jh.aicalcp.utils.MyApplication;
import com.jh.aicalcp.utils.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@After
	public void finishRequests() throws Exception {
		TestSupport.finishRequests();
	}

	// a screen's request reaches the stand-in and the stand-in's reply reaches the screen's onMsgReceived
	// also before MainActivity has read the token (a screen restored first: none stored yet)
	@Test
	public void loginRequestReachesStandInAndReplyReachesScreen() throws Exception {
		// A null token, not the empty one that reset stores, covers a request sent before
		// MainActivity has read any token.
		MyApplication.getInstance().setToken(null);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
		((EditText) activity.findViewById(R.id.et_user_id)).setText("nobody01");
		((EditText) activity.findViewById(R.id.et_password)).setText("secret1");
		activity.findViewById(R.id.btn_login).performClick();
		// The button stays disabled while the request is open and is enabled again once the reply
		// is handled, checked in that order.
		assertFalse(activity.findViewById(R.id.btn_login).isEnabled());
		assertTrue(TestSupport.pumpUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
	}

	// a request that needs a login sent without a token gets 401, which clears the user info
	@Test
	public void unauthorizedClearsUserInfo() throws Exception {
		// The stored prefs say logged in but hold no token, so MainActivity's startup request goes
		// out without one.
		PrefsUtil.putBoolean(app, "isLogin", true);
		PrefsUtil.putString(app, "userId", "someone1");
		Robolectric.buildActivity(MainActivity.class).setup();
		// pumpUntil runs the main looper, where the 401 reply is handled.
		assertTrue(TestSupport.pumpUntil(() -> !PrefsUtil.getBoolean(app, "isLogin")));
		assertFalse(MyApplication.getInstance().userInfo.isLogin());
		// Cleared user info leaves the id as an empty string, not null.
		assertEquals("", MyApplication.getInstance().userInfo.getUserId());
	}

	// a token the stand-in does not know answers "登录信息已过期", which logs out and opens LoginActivity
	@Test
	public void expiredLoginLogsOutAndOpensLogin() throws Exception {
		PrefsUtil.putBoolean(app, "isLogin", true);
		PrefsUtil.putString(app, "userId", "someone1");
		// A token the server never issued.
		PrefsUtil.putString(app, "token", "stale-token");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(TestSupport.pumpUntil(() -> !MyApplication.getInstance().userInfo.isLogin()));
		// The logout starts LoginActivity from this MainActivity, so its shadow records that start
		// as the next one.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
