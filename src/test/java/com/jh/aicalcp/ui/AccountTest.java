/*
 * Walks the account screens end to end against ApiServer. It covers two-step register, login by
 * password or SMS code, password reset and change, the security and profile screens, feedback,
 * about and the agreements, plus each form's input checks and toasts. Every test gets a random
 * mobile and a time-based userId, which keeps its account apart from those earlier tests left on
 * the server. Most tests build on register, which leaves an account logged in with PWD; those that
 * need a logged-out start clear the user info afterwards. SMS codes are read from
 * ApiServer.lastCode, and avatars are fed in as a picked content Uri whose stream is registered on
 * the shadow resolver.
 */
package com.jh.aicalcp.ui;

import static com.jh.aicalcp.TestSupport.pumpUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jh.aicalcp.R;
import com.jh.aicalcp.TestSupport;
import com.jh.aicalcp.data.json.JsonObject;
import com.jh.aicalcp.data.json.JsonUtils;
import com.jh.aicalcp.request.RequestController;
import com.jh.aicalcp.utils.AppConstants;
import com.jh.aicalcp.utils.MyApplication;
import com.jh.aicalcp.utils.PrefsUtil;

import example.api.ApiServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.HttpMethod;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Six characters of letters and digits, which passes the register password rules.
	 */
	private static final String PWD = "abc123";
	private static final Random RANDOM = new Random();
	/**
	 * Image bytes given to the avatar pickers; register checks that the saved file holds exactly
	 * these bytes.
	 */
	private static final byte[] PNG = Base64.decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAYAAAAECAIAAAAiZtkUAAAAEUlEQVR42mM4ISeHhhjIFQIArqkYYeqNIwAAAAAASUVORK5CYII=", Base64.DEFAULT);
	/**
	 * mobile is set anew for each test; registerRules replaces it once the first one is
	 * registered.
	 */
	private String mobile;
	private String userId;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		mobile = newMobile();
		// At most 13 base-36 digits after 'u', so the id stays within the 16-character account
		// limit.
		userId = "u" + Long.toString(System.nanoTime(), 36);
	}

	@After
	public void finishRequests() throws Exception {
		TestSupport.finishRequests();
	}

	// login by password, a wrong one refused
	@Test
	public void loginByPassword() throws Exception {
		register(null);
		// clearUserInfo logs out locally; the login screen still shows the registered id, as the
		// next assertion checks.
		MyApplication.getInstance().clearUserInfo(RuntimeEnvironment.getApplication());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(userId, text(login, R.id.et_user_id));
		type(login, R.id.et_password, "wrong1");
		// Without the agree box ticked, login stops at the agreement toast (see loginRules).
		login.findViewById(R.id.cb_agree).performClick();
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(pumpUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
		// A wrong password keeps the screen open for another try.
		assertFalse(login.isFinishing());
		type(login, R.id.et_password, PWD);
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(pumpUntil(login::isFinishing));
		assertTrue(MyApplication.getInstance().userInfo.isLogin());
		assertEquals(mobile, MyApplication.getInstance().userInfo.getMobile());
		// The token held in memory is the same one that was persisted.
		assertEquals(MyApplication.getInstance().getToken(), PrefsUtil.getString(login, "token"));
		assertEquals(mobile, PrefsUtil.getString(login, "mobile"));
		assertTrue(PrefsUtil.getBoolean(login, "isLogin"));
	}

	// login by SMS code
	@Test
	public void loginBySms() throws Exception {
		register(null);
		MyApplication.getInstance().clearUserInfo(RuntimeEnvironment.getApplication());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The link switches to SMS mode: sms_layout shown and account_layout made invisible.
		login.findViewById(R.id.tv_login_link).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.sms_layout).getVisibility());
		assertEquals(View.INVISIBLE, login.findViewById(R.id.account_layout).getVisibility());
		type(login, R.id.et_mobile, mobile);
		Button getCode = login.findViewById(R.id.btn_get_code);
		getCode.performClick();
		// Waits until the server has recorded a code and the button's countdown, ending in
		// seconds, has started.
		assertTrue(pumpUntil(() -> ApiServer.lastCode(mobile) != null && getCode.getText().toString().endsWith("秒")));
		// idleFor moves the looper clock: one second in, the countdown reads 59; after 60 more it
		// has ended and the button can be clicked again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒", getCode.getText().toString());
		assertFalse(getCode.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", getCode.getText().toString());
		assertTrue(getCode.isClickable());
		login.findViewById(R.id.cb_agree).performClick();
		// Whichever of the two codes the server did not issue, so it is surely wrong.
		type(login, R.id.et_code, "000000".equals(ApiServer.lastCode(mobile)) ? "111111" : "000000");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(pumpUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		type(login, R.id.et_code, ApiServer.lastCode(mobile));
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(pumpUntil(login::isFinishing));
		assertTrue(MyApplication.getInstance().userInfo.isLogin());
		assertEquals(userId, MyApplication.getInstance().userInfo.getUserId());
	}

	// register in two steps with an avatar, then logged in
	@Test
	public void register() throws Exception {
		RegisterActivity activity = register(PNG);
		// imagePath points at a file that must hold exactly the picked bytes.
		assertArrayEquals(PNG, Files.readAllBytes(new File(activity.imagePath).toPath()));
		ImageView avatar = activity.findViewById(R.id.avatar);
		// The drawable is polled until it is a bitmap 4 pixels high, the decoded picked image.
		assertTrue(pumpUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight() == 4));
		assertTrue(MyApplication.getInstance().userInfo.isLogin());
		assertEquals(mobile, MyApplication.getInstance().userInfo.getMobile());
		assertEquals("user@example.com", MyApplication.getInstance().userInfo.getEmail());
		assertFalse(MyApplication.getInstance().getToken().isEmpty());
		assertEquals(userId, PrefsUtil.getString(activity, "userId"));
	}

	// reset the password from Login's forgot link
	@Test
	public void resetPassword() throws Exception {
		register(null);
		MyApplication.getInstance().clearUserInfo(RuntimeEnvironment.getApplication());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forgot_password).performClick();
		// The forgot link's intent is fed to a real build, so FindPwdActivity sees the same
		// extras.
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(FindPwdActivity.class.getName(), started.getComponent().getClassName());
		FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class, started).setup().get();
		// Without a type extra the screen resets the password, so the old-password field is gone.
		assertEquals(View.GONE, find.findViewById(R.id.etOldPass).getVisibility());
		type(find, R.id.cetMobileOrEmail, mobile);
		find.findViewById(R.id.btnGetCode).performClick();
		assertTrue(pumpUntil(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast())));
		type(find, R.id.etAuthCode, ApiServer.lastCode(mobile));
		type(find, R.id.etNewPass, "new456");
		type(find, R.id.etConfirmPass, "new456");
		find.findViewById(R.id.btnSubmit).performClick();
		assertTrue(pumpUntil(find::isFinishing));
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		// Logging in with the new password shows the server stored it.
		login(userId, "new456");
	}

	// change the password; a failed request (no login: 401) is reported, a refusal toasts no success
	@Test
	public void changePassword() throws Exception {
		// type 1 puts the screen in change mode: old password asked, mobile field hidden.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindPwdActivity.class).putExtra("type", 1);
		FindPwdActivity loggedOut = Robolectric.buildActivity(FindPwdActivity.class, intent).setup().get();
		type(loggedOut, R.id.etOldPass, PWD);
		type(loggedOut, R.id.etNewPass, "new456");
		type(loggedOut, R.id.etConfirmPass, "new456");
		loggedOut.findViewById(R.id.btnSubmit).performClick();
		// Before any register there is no token, so the server answers 401 and the screen toasts
		// it.
		assertTrue(pumpUntil(() -> "Unauthorized".equals(ShadowToast.getTextOfLatestToast())));
		register(null);
		FindPwdActivity change = Robolectric.buildActivity(FindPwdActivity.class, intent).setup().get();
		assertEquals(View.GONE, change.findViewById(R.id.cetMobileOrEmail).getVisibility());
		type(change, R.id.etOldPass, "wrong1");
		type(change, R.id.etNewPass, "new456");
		type(change, R.id.etConfirmPass, "new456");
		change.findViewById(R.id.btnSubmit).performClick();
		assertTrue(pumpUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
		// showedToast checks every toast shown, not only the last one.
		assertFalse(ShadowToast.showedToast(change.getString(R.string.pwd_changed)));
		assertFalse(change.isFinishing());
		type(change, R.id.etOldPass, PWD);
		change.findViewById(R.id.btnSubmit).performClick();
		assertTrue(pumpUntil(change::isFinishing));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		login(userId, "new456");
	}

	// the security rows
	@Test
	public void securityRows() throws Exception {
		register(null);
		SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(security);
		security.findViewById(R.id.phone_item).performClick();
		Intent phone = shadow.getNextStartedActivity();
		assertEquals(FindPwdActivity.class.getName(), phone.getComponent().getClassName());
		// The phone row opens FindPwdActivity with type 1; the password row passes no type.
		assertEquals(1, phone.getIntExtra("type", -1));
		security.findViewById(R.id.password_item).performClick();
		Intent password = shadow.getNextStartedActivity();
		assertEquals(FindPwdActivity.class.getName(), password.getComponent().getClassName());
		assertFalse(password.hasExtra("type"));
		security.findViewById(R.id.info_item).performClick();
		Intent info = shadow.getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(1, info.getIntExtra("type", -1));
		MyApplication.getInstance().clearUserInfo(security);
		security.findViewById(R.id.info_item).performClick();
		// null means no start was recorded, since the logged-out click was refused.
		assertNull(shadow.getNextStartedActivity());
		assertEquals("请先登录账号", ShadowToast.getTextOfLatestToast());
	}

	// preview and edit the profile with a new avatar
	@Test
	public void profile() throws Exception {
		register(null);
		// Without a type extra InfoActivity only previews: the fields are disabled and there is no
		// save button.
		ActivityController<InfoActivity> previewController = Robolectric.buildActivity(InfoActivity.class).setup();
		InfoActivity preview = previewController.get();
		EditText previewNick = preview.findViewById(R.id.et_nickname);
		assertEquals("nick", previewNick.getText().toString());
		assertFalse(previewNick.isEnabled());
		assertEquals(mobile, text(preview, R.id.et_contact_mobile));
		assertEquals(View.GONE, preview.findViewById(R.id.btn_save).getVisibility());
		previewController.pause().stop().destroy();
		InfoActivity edit = Robolectric.buildActivity(InfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class).putExtra("type", 1)).setup().get();
		assertEquals(userId, text(edit, R.id.et_user_id));
		// a save the server refuses is reported and the screen stays open
		edit.sendBroadcast(new Intent(AppConstants.actionQueryReceiver).setPackage(edit.getPackageName())
				.putExtra("tag", "InfoActivity").putExtra("purpose", "https://api.example/app/user")
				.putExtra("result", "{\"code\":1,\"msg\":\"保存失败\"}"));
		// Replies reach screens as broadcasts carrying tag, purpose and result, the same extras
		// reply reads. A refusal with code 1 can therefore be given straight to InfoActivity.
		assertTrue(pumpUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(edit.isFinishing());
		type(edit, R.id.et_nickname, "newnick");
		type(edit, R.id.et_email, "new@example.com");
		type(edit, R.id.et_company, "ACME");
		// Runs the whole permission and picker flow with the PNG bytes.
		pick(edit, R.id.iv_avatar, PNG);
		edit.findViewById(R.id.btn_save).performClick();
		assertTrue(pumpUntil(edit::isFinishing));
		// The screen has finished after upload and save, and no upload-failure toast may have
		// appeared on the way.
		assertFalse(ShadowToast.showedToast("头像上传失败"));
		// A unique tag, so reply finds only this request's broadcast among all those sent in the
		// test.
		String tag = "AccountTest" + System.nanoTime();
		// Reads the stored profile back from the server through RequestController to confirm the
		// save.
		RequestController.getInstance(RuntimeEnvironment.getApplication())
				.dispatch("https://api.example/app/user/info", HttpMethod.GET, null, tag);
		assertTrue(pumpUntil(() -> reply(tag) != null));
		JsonObject user = reply(tag).getJSONObject("data").getJSONObject("userInfo");
		assertEquals("newnick", user.getString("nickName"));
		assertEquals("new@example.com", user.getString("email"));
		assertEquals("ACME", user.getString("company"));
		assertTrue(user.getString("imgUrl").startsWith("https://api.example/storage/HE"));
	}

	// feedback
	@Test
	public void feedback() throws Exception {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		type(feedback, R.id.etName, "标题");
		// Two spaces count as empty content, so the title alone is refused.
		type(feedback, R.id.etOpinion, "  ");
		feedback.findViewById(R.id.btnSubmit).performClick();
		assertEquals("标题和内容不能为空", ShadowToast.getTextOfLatestToast());
		// A refused submit leaves the button enabled.
		assertTrue(feedback.findViewById(R.id.btnSubmit).isEnabled());
		type(feedback, R.id.etOpinion, "内容");
		feedback.findViewById(R.id.btnSubmit).performClick();
		assertTrue(pumpUntil(feedback::isFinishing));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	// about
	@Test
	public void about() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The info line is the app name, a space and versionName.
		assertEquals(about.getString(R.string.app_name) + " " + AppConstants.versionName, text(about, R.id.info_text));
	}

	// agreement, privacy and the first-run agreement
	@Test
	public void agreementAndPrivacy() {
		// agreement(type, style): type 0 shows the agreement text, type 1 the privacy text; style
		// 1 is the first-run form with an agree button.
		AgreementActivity agreement = agreement(0, 0);
		assertEquals(agreement.getString(R.string.first_1), text(agreement, R.id.first_text));
		assertEquals(View.GONE, agreement.findViewById(R.id.agree_button).getVisibility());
		AgreementActivity privacy = agreement(1, 0);
		assertEquals(privacy.getString(R.string.agreement_bottom), text(privacy, R.id.title_text));
		assertEquals(privacy.getString(R.string.agreement1_), text(privacy, R.id.first_text));
		assertEquals(privacy.getString(R.string.agreement_3), text(privacy, R.id.third_text));
		AgreementActivity firstRun = agreement(0, 1);
		assertEquals(View.VISIBLE, firstRun.findViewById(R.id.agree_button).getVisibility());
		firstRun.findViewById(R.id.detail_button).performClick();
		// The detail button shows a DialogFragment found by the tag "ConfirmDialog".
		DialogFragment dialog = (DialogFragment) firstRun.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
		assertEquals(firstRun.getString(R.string.agreement_detail),
				((TextView) dialog.requireView().findViewById(R.id.dialog_message)).getText().toString());
		firstRun.findViewById(R.id.agree_button).performClick();
		assertTrue(PrefsUtil.getBoolean(firstRun, "isAgreement"));
		assertTrue(firstRun.isFinishing());
		// Agreeing stores isAgreement and finishes with result code 0, the value of
		// RESULT_CANCELED.
		assertEquals(0, shadowOf(firstRun).getResultCode());
	}

	// login checks
	@Test
	public void loginRules() {
		// Every click here is stopped by an input check with its own toast; no account is needed.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_user_id, "someone");
		type(login, R.id.et_password, PWD);
		assertEquals("请确认阅读协议后，勾选同意框", toastAfterClick(login, R.id.btn_login));
		login.findViewById(R.id.cb_agree).performClick();
		type(login, R.id.et_password, " ");
		assertEquals("账号和密码不能为空", toastAfterClick(login, R.id.btn_login));
		type(login, R.id.et_password, PWD);
		type(login, R.id.et_user_id, "abcdefghijklmnopq");
		// Seventeen letters exceed the 16-character limit.
		assertEquals("长度不能超过16位", toastAfterClick(login, R.id.btn_login));
		type(login, R.id.et_user_id, "ab cd");
		assertEquals("不能包含空格", toastAfterClick(login, R.id.btn_login));
		login.findViewById(R.id.tv_login_link).performClick();
		// This 11-digit number is refused by the mobile check; 13800000000 passes it.
		type(login, R.id.et_mobile, "12345678901");
		assertEquals("请输入正确的手机号", toastAfterClick(login, R.id.btn_get_code));
		// A refused get-code click leaves the button clickable, and a refused login leaves login
		// enabled.
		assertTrue(login.findViewById(R.id.btn_get_code).isClickable());
		assertEquals("请输入正确的手机号", toastAfterClick(login, R.id.btn_login));
		type(login, R.id.et_mobile, "13800000000");
		assertEquals("请输入验证码", toastAfterClick(login, R.id.btn_login));
		assertTrue(login.findViewById(R.id.btn_login).isEnabled());
	}

	// register checks, step 1 then step 2 in order
	@Test
	public void registerRules() throws Exception {
		// The first mobile is registered, then reused to get the already-registered refusal.
		String taken = mobile;
		register(null);
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Seven digits fail the mobile check for both buttons.
		type(activity, R.id.mobile, "1380000");
		assertEquals("请输入正确的手机号", toastAfterClick(activity, R.id.send_code));
		assertEquals("请输入正确的手机号", toastAfterClick(activity, R.id.next));
		type(activity, R.id.mobile, taken);
		// A valid mobile without a code stops at the code check.
		assertEquals("请输入验证码", toastAfterClick(activity, R.id.next));
		activity.findViewById(R.id.send_code).performClick();
		// The mobile check passes, so the taken-number toast is the server's reply to the code
		// request.
		assertTrue(pumpUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(activity.findViewById(R.id.send_code).isClickable());
		// A new mobile so toStep2 can reach the info step.
		mobile = newMobile();
		toStep2(activity);
		// Each row breaks one rule, with the toast it expects. All four fields are retyped every
		// time, so no row depends on the one before.
		String[][] cases = {
				{"", "abc123", "abc123", "a@b.cn", "请填写完整信息"},
				{"abcdefghijklmnopq", "abc123", "abc123", "a@b.cn", "账号不能超过16位"},
				{"abcde", "abc123", "abc123", "a@b.cn", "账号不能少于6位"},
				{"abc def", "abc123", "abc123", "a@b.cn", "账号不能包含空格"},
				{userId, "abc123", "abc124", "a@b.cn", "两次输入的密码不一致"},
				{userId, "abc12", "abc12", "a@b.cn", "密码不能少于6位"},
				{userId, "abcdefgh12345678x", "abcdefgh12345678x", "a@b.cn", "密码不能超过16位"},
				{userId, "abcdefg", "abcdefg", "a@b.cn", "密码须为字母和数字的组合"},
				{userId, "abc123", "abc123", "a@b", "邮箱格式不正确"}};
		for (String[] c : cases) {
			type(activity, R.id.account, c[0]);
			type(activity, R.id.password, c[1]);
			type(activity, R.id.confirm_password, c[2]);
			type(activity, R.id.email, c[3]);
			assertEquals(c[4], toastAfterClick(activity, R.id.next));
		}
	}

	// password checks
	@Test
	public void passwordRules() {
		// No type extra: reset mode, so the mobile field is checked.
		FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		type(find, R.id.cetMobileOrEmail, "1380000");
		assertEquals("手机号格式不正确", toastAfterClick(find, R.id.btnGetCode));
		assertTrue(find.findViewById(R.id.btnGetCode).isClickable());
		// Each row breaks one rule among password length, letters-and-digits mix, confirmation and
		// mobile, with the toast it expects.
		String[][] cases = {
				{"abc12", "abc12", "13800000000", "密码不能少于6位"},
				{"abcdefgh12345678x", "abcdefgh12345678x", "13800000000", "密码不能超过16位"},
				{"123456", "123456", "13800000000", "密码须同时包含字母和数字"},
				{"abcdef", "abcdef", "13800000000", "密码须同时包含字母和数字"},
				{"abc123", "abc124", "13800000000", "两次输入的密码不一致"},
				{"abc123", "abc123", "", "请输入手机号"},
				{"abc123", "abc123", "1380000", "手机号格式不正确"}};
		for (String[] c : cases) {
			type(find, R.id.etNewPass, c[0]);
			type(find, R.id.etConfirmPass, c[1]);
			type(find, R.id.cetMobileOrEmail, c[2]);
			assertEquals(c[0] + "/" + c[2], c[3], toastAfterClick(find, R.id.btnSubmit));
		}
	}

	// nickname and email checks
	@Test
	public void profileRules() throws Exception {
		// Edit mode with no login at all.
		InfoActivity edit = Robolectric.buildActivity(InfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class).putExtra("type", 1)).setup().get();
		String[][] cases = {
				{" ", "a@b.cn", "昵称不能为空"},
				{"abcdefghijklmnopq", "a@b.cn", "长度不能超过16位"},
				{"ab cd", "a@b.cn", "不能包含空格"},
				{"nick", "a@b", "邮箱格式不正确"}};
		for (String[] c : cases) {
			type(edit, R.id.et_nickname, c[0]);
			type(edit, R.id.et_email, c[1]);
			assertEquals(c[2], toastAfterClick(edit, R.id.btn_save));
		}
		// None of the refused saves stored a nickname.
		assertNull(MyApplication.getInstance().userInfo.getNickName());
		// a refused upload token (no login: 401, a reply without data) is reported and the screen stays open
		type(edit, R.id.et_nickname, "nick");
		type(edit, R.id.et_email, "a@b.cn");
		edit.findViewById(R.id.btn_save).performClick();
		assertTrue(pumpUntil(() -> "Unauthorized".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(edit.isFinishing());
	}

	/**
	 * Registers userId with the current mobile through both steps, adding the avatar when one is
	 * given. It waits until RegisterActivity finishes, which leaves the account logged in, then
	 * takes the screen through pause, stop and destroy.
	 */
	private RegisterActivity register(byte[] avatar) throws Exception {
		ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
		RegisterActivity activity = controller.get();
		toStep2(activity);
		if (avatar != null) pick(activity, R.id.avatar, avatar);
		type(activity, R.id.account, userId);
		type(activity, R.id.nickName, "nick");
		type(activity, R.id.password, PWD);
		type(activity, R.id.confirm_password, PWD);
		type(activity, R.id.email, "user@example.com");
		activity.findViewById(R.id.next).performClick();
		assertTrue(pumpUntil(activity::isFinishing));
		controller.pause().stop().destroy();
		return activity;
	}

	/**
	 * Sends a code to mobile, types the code ApiServer issued and moves on. Then it checks that
	 * the info section is shown and the phone-and-code section is gone.
	 */
	private void toStep2(RegisterActivity activity) throws Exception {
		type(activity, R.id.mobile, mobile);
		Button sendCode = activity.findViewById(R.id.send_code);
		sendCode.performClick();
		// Waiting for the countdown too makes sure the code typed next is the one just issued.
		assertTrue(pumpUntil(() -> ApiServer.lastCode(mobile) != null && sendCode.getText().toString().endsWith("秒")));
		type(activity, R.id.code, ApiServer.lastCode(mobile));
		activity.findViewById(R.id.next).performClick();
		assertTrue(pumpUntil(() -> activity.findViewById(R.id.info).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, activity.findViewById(R.id.phone_code).getVisibility());
	}

	/**
	 * Logs in by password from a fresh LoginActivity and expects the success toast.
	 */
	private LoginActivity login(String id, String pwd) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_user_id, id);
		type(login, R.id.et_password, pwd);
		login.findViewById(R.id.cb_agree).performClick();
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(pumpUntil(login::isFinishing));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		return login;
	}

	/**
	 * Clicks the avatar, checks the two storage permissions and grants them, checks the image
	 * GET_CONTENT picker intent, then answers it with RESULT_OK and a content Uri whose stream
	 * returns image.
	 */
	private void pick(Activity activity, int avatarId, byte[] image) {
		activity.findViewById(avatarId).performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
				request.requestedPermissions);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		// nanoTime keeps each picked Uri distinct, so a stream registered by an earlier pick is
		// not reused.
		Uri picked = Uri.parse("content://picker.example/images/" + System.nanoTime());
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
	}

	private static String newMobile() {
		// 13 followed by nine zero-padded digits: for example 42 gives 13000000042, eleven digits
		// like the 13800000000 the rules accept.
		return "13" + String.format("%09d", RANDOM.nextInt(1000000000));
	}

	private static JsonObject reply(String tag) {
		// Scans every broadcast the application has sent and parses the result of the first one
		// with this tag; null until the reply arrives.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (tag.equals(intent.getStringExtra("tag"))) return JsonUtils.parseObject(intent.getStringExtra("result"));
		return null;
	}

	private static AgreementActivity agreement(int type, int style) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class)
				.putExtra("type", type).putExtra("style", style);
		return Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
	}

	private static String toastAfterClick(Activity activity, int id) {
		// The toast record is cleared first, so a click that shows no toast returns null, not an
		// earlier message.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
