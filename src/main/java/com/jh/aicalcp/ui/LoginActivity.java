/*
 * Signs the user in either with a user id and password or with a mobile number and SMS code,
 * switching between the two forms with loginMode. Each click builds a JSON request and sends it
 * through RequestController tagged "LoginActivity". Replies come back through onMsgReceived, which
 * ignores other tags and dispatches on the request URL. SMS login takes two steps: first the code
 * is verified, then a token request is sent with only the mobile. Both paths then share the
 * token-success handling, which saves the session in the application object and in preferences and
 * closes the screen. Sending a code starts a 60-second countdown that keeps the send button locked
 * until it ends.
 */
package com.jh.aicalcp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.aicalcp.R;
import com.jh.aicalcp.bean.LoginRequest;
import com.jh.aicalcp.data.json.JsonObject;
import com.jh.aicalcp.data.json.JsonUtils;
import com.jh.aicalcp.request.RequestController;
import com.jh.aicalcp.utils.CommonUtils;
import com.jh.aicalcp.utils.MyApplication;
import com.jh.aicalcp.utils.PrefsUtil;

import org.xutils.http.HttpMethod;

public class LoginActivity extends DefaultActivity {


	private EditText passwordInput;

	private EditText userIdInput;

	private TextView forgotPasswordLink;
	private EditText mobileInput;
	private EditText codeInput;

	private Button sendCodeButton;
	private LinearLayout accountLayout;
	private Button loginButton;
	private Button registerButton;
	private TextView loginModeLink;
	private CheckBox agreeCheckBox;
	private TextView userAgreementLink;
	private TextView privacyLink;
	/**
	 * 0 is account and password login, 1 is SMS login. The login click and the mode link both
	 * branch on it.
	 */
	private int loginMode = 0;

	@Override
	protected void initViews() {
		super.initViews();
		titleView.setText(getResources().getString(R.string.btn_login));
		backButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initUi() {
		super.initUi();
		// Calls initViews itself to set the title and show the back button before looking up the
		// views.
		initViews();
		accountLayout = (LinearLayout) findViewById(R.id.account_layout);
		smsLayout = (LinearLayout) findViewById(R.id.sms_layout);
		userIdInput = (EditText) findViewById(R.id.et_user_id);
		passwordInput = (EditText) findViewById(R.id.et_password);
		mobileInput = (EditText) findViewById(R.id.et_mobile);
		codeInput = (EditText) findViewById(R.id.et_code);
		forgotPasswordLink = (TextView) findViewById(R.id.tv_forgot_password);
		loginModeLink = (TextView) findViewById(R.id.tv_login_link);
		userAgreementLink = (TextView) findViewById(R.id.tv_user_agreement);
		privacyLink = (TextView) findViewById(R.id.tv_privacy_statement);
		loginButton = (Button) findViewById(R.id.btn_login);
		registerButton = (Button) findViewById(R.id.btn_register);
		sendCodeButton = (Button) findViewById(R.id.btn_get_code);
		agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initUi();
		// setListeners must run after initUi, because it attaches listeners to views that initUi
		// looks up.
		setListeners();
		setupReceiver();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its callbacks no longer update the send button after the screen
		// is gone. The timer is null until the first code is sent.
		if (countdownTimer != null) countdownTimer.cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	protected void setupReceiver() {
		super.setupReceiver();
		// Prefills the id saved by the last successful login, or an empty string.
		userIdInput.setText(PrefsUtil.getStringOrDefault(LoginActivity.this, "userId", ""));
	}

	
	@Override
	public void onMsgReceived(Context context, Intent intent) {
		super.onMsgReceived(context, intent);
		JsonObject receivedJsonObject = JsonUtils.parseObject(intent.getStringExtra("result"));
		if (!intent.getExtras().getString("tag").equals("LoginActivity")) return;
		if (intent.getExtras().getString("purpose").equals("https://api.example/app/core/token")) {
			// The login button was disabled when the request was sent and is re-enabled on any
			// reply, success or not.
			loginButton.setEnabled(true);
			if (receivedJsonObject.getInteger("code") == 0) {
				MyApplication.getInstance().userInfo.setLogin(true);
				MyApplication.getInstance().setToken(receivedJsonObject.getJSONObject("data").getString("token"));
				MyApplication.getInstance().setUserInfo(receivedJsonObject.getJSONObject("data").getJSONObject("userInfo"));
				// These saved values later prefill the user id and mobile fields and restore the
				// session.
				PrefsUtil.putString(LoginActivity.this, "userId", MyApplication.getInstance().userInfo.getUserId());
				PrefsUtil.putString(LoginActivity.this, "mobile", MyApplication.getInstance().userInfo.getMobile());
				PrefsUtil.putString(LoginActivity.this, "token", receivedJsonObject.getJSONObject("data").getString("token"));
				PrefsUtil.putBoolean(LoginActivity.this, "isLogin", true);
				showToast(receivedJsonObject.getString("msg"));
				finish();


			} else {
				showToast(receivedJsonObject.getString("msg"));
			}
		} else if (intent.getExtras().getString("purpose").equals("https://api.example/app/sms/sendMsm")) {

			if (receivedJsonObject.getInteger("code") == 0) {
				showToast(receivedJsonObject.getString("msg"));
				// Counts down 60000 ms in 1000 ms ticks. Each successful send replaces the
				// previous timer object.
				countdownTimer = new SmsCountdownTimer(60000, 1000, sendCodeButton);
				countdownTimer.start();
				showToast(getResources().getString(R.string.notice_scss_success));
			} else {
				// The send button was made unclickable when the request went out, and only a
				// failed reply makes it clickable again here.
				sendCodeButton.setClickable(true);
				showToast(receivedJsonObject.getString("msg"));
			}
		} else if (intent.getExtras().getString("purpose").equals("https://api.example/app/sms/verification")) {
			loginButton.setEnabled(true);
			if (receivedJsonObject.getInteger("code") == 0) {
				// Once the code is verified, the token is requested with only the mobile and role
				// 1. Its reply goes through the token branch above, just like a password login.
				LoginRequest loginRequest = new LoginRequest();
				loginRequest.setMobile(mobileInput.getText().toString());
				loginRequest.setCurRole(1);
				JsonObject jsonObject = (JsonObject) JsonUtils.toJSON(loginRequest);
				RequestController.getInstance(LoginActivity.this).dispatch("https://api.example/app/core/token", HttpMethod.GET, jsonObject, "LoginActivity");

			} else {
				showToast(receivedJsonObject.getString("msg"));
			}
		}


	}

	

	@Override
	protected void setListeners() {
		super.setListeners();
		clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btn_login:
						// Both login modes are blocked until the agreement box is ticked.
						if (!agreeCheckBox.isChecked()) {
							showToast("请确认阅读协议后，勾选同意框");
						} else {
							LoginRequest loginRequest = new LoginRequest();
							if (loginMode == 0) {
								// The id is checked after trimming: both fields must be filled,
								// the id must be 16 characters or fewer, and it must have no inner
								// space. The password is only checked for being empty.
								if (userIdInput.getText().toString().trim().equals("")
										|| passwordInput.getText().toString().trim().equals("")) {
									showToast(getResources().getString(R.string.notice_ilup_empty));
								} else if (userIdInput.getText().toString().trim().length() > 16) {

									showToast(getResources().getString(R.string.notice_inss_error));
								} else if (userIdInput.getText().toString().trim().contains(" ")) {

									showToast(getResources().getString(R.string.notice_insn_error));
								} else {
									// Disabled until the token reply arrives, which blocks
									// repeated taps.
									loginButton.setEnabled(false);
									loginRequest.setUserId(userIdInput.getText().toString().trim());
									loginRequest.setCurRole(1);
									loginRequest.setPwd(passwordInput.getText().toString().trim());
									JsonObject jsonObject = (JsonObject) JsonUtils.toJSON(loginRequest);
									RequestController.getInstance(LoginActivity.this).dispatch("https://api.example/app/core/token", HttpMethod.GET, jsonObject, "LoginActivity");

								}
							} else {
								if (!CommonUtils.isValidMobile(mobileInput.getText().toString().trim())) {
									showToast(getResources().getString(R.string.notice_ikm_error));
								} else if (codeInput.getText().toString().trim().equals("")) {
									showToast(getResources().getString(R.string.notice_ics_error));
								} else {
									// This request only verifies the code. The token request
									// follows from the reply in onMsgReceived.
									loginButton.setEnabled(false);
									JsonObject jsonObject = new JsonObject();
									jsonObject.put("mobile", mobileInput.getText().toString().trim());
									jsonObject.put("code", codeInput.getText().toString().trim());
									RequestController.getInstance(LoginActivity.this).dispatch("https://api.example/app/sms/verification", HttpMethod.GET, jsonObject, "LoginActivity");

								}
							}
						}

						break;
					case R.id.tv_forgot_password:
						startActivity(new Intent(LoginActivity.this, FindPwdActivity.class));
						break;
					case R.id.btn_register:
						startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
						break;
					case R.id.btn_get_code:

						if (!CommonUtils.isValidMobile(mobileInput.getText().toString().trim())) {
							showToast(getResources().getString(R.string.notice_ikm_error));
						} else {
							JsonObject jsonObject = new JsonObject();
							jsonObject.put("mobile", mobileInput.getText().toString().trim());
							// smsType 2 marks this code request as the login kind. The send button
							// stays locked until the reply fails or the countdown ends.
							jsonObject.put("smsType", 2);
							RequestController.getInstance(LoginActivity.this).dispatch("https://api.example/app/sms/sendMsm", HttpMethod.GET, jsonObject, "LoginActivity");
							sendCodeButton.setClickable(false);
						}

						break;
					case R.id.tv_login_link:
						if (loginMode == 0) {
							loginMode = 1;
							// INVISIBLE keeps the hidden form's space in the layout, so the screen
							// does not shift when switching. Each switch refills the shown field
							// from preferences and discards what was typed.
							smsLayout.setVisibility(View.VISIBLE);
							accountLayout.setVisibility(View.INVISIBLE);
							mobileInput.setText(PrefsUtil.getStringOrDefault(LoginActivity.this, "mobile", ""));
							mobileInput.setHint(R.string.label_mobile);
							loginModeLink.setText(R.string.label_sms_login);

						} else {
							loginMode = 0;
							smsLayout.setVisibility(View.INVISIBLE);
							accountLayout.setVisibility(View.VISIBLE);
							userIdInput.setText(PrefsUtil.getStringOrDefault(LoginActivity.this, "userId", ""));
							userIdInput.setHint(R.string.label_uid);
							loginModeLink.setText(R.string.label_pw_login);
						}

						break;
					case R.id.tv_user_agreement:
						// AgreementActivity shows the user agreement for type 0 and the privacy
						// statement for type 1.
						Intent agreementIntent = new Intent(activity, AgreementActivity.class);
						agreementIntent.putExtra("type", 0);
						activity.startActivity(agreementIntent);
						break;
					case R.id.tv_privacy_statement:
						Intent privacyIntent = new Intent(activity, AgreementActivity.class);
						privacyIntent.putExtra("type", 1);
						activity.startActivity(privacyIntent);
						break;
				}
			}

		};
		checkedListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			}
		};
		// clickListener is created above, in this method, so listeners can only be attached after
		// that.
		loginButton.setOnClickListener(clickListener);
		registerButton.setOnClickListener(clickListener);
		sendCodeButton.setOnClickListener(clickListener);
		forgotPasswordLink.setOnClickListener(clickListener);
		loginModeLink.setOnClickListener(clickListener);
		userAgreementLink.setOnClickListener(clickListener);
		privacyLink.setOnClickListener(clickListener);
		agreeCheckBox.setOnCheckedChangeListener(checkedListener);
	}

	// 点击事件监听器
	View.OnClickListener clickListener;
	CompoundButton.OnCheckedChangeListener checkedListener;
    private LinearLayout smsLayout;
    private CountDownTimer countdownTimer = null;


	class SmsCountdownTimer extends CountDownTimer {
		/**
		 * Holds the remaining milliseconds from the latest tick and goes back to 60000 when the
		 * countdown finishes.
		 */
		long timing = 60000;

		/**
		 * @param millisInFuture    毫秒数
		 * @param countDownInterval 表示间隔 毫秒
		 */
		public SmsCountdownTimer(long millisInFuture, long countDownInterval, Button button) {
			super(millisInFuture, countDownInterval);
		}


		public long updateButtonText(long millisUntilFinished) {
			// The seconds come from the remainder of the minute. For example, 45300 ms gives
			// minute 0 and second 45, so the button shows "45秒". Values of 60000 or more would
			// show only the seconds part.
			long minute = millisUntilFinished / (1000 * 60);
			long second = millisUntilFinished % (1000 * 60) / 1000;
			if (second < 10) {
				sendCodeButton.setText(second + "秒");
			} else {
				sendCodeButton.setText(second + "秒");
			}
			return minute;

		}

		@Override
		public void onFinish() {
			// Unlocks the send button and restores its label, so another code can be requested.
			sendCodeButton.setClickable(true);
			sendCodeButton.setText(getResources().getString(R.string.btn_get_code));
			timing = 60000;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Called about every 1000 ms with the time left, which drives the button label.
			timing = millisUntilFinished;
			// 每隔countDownInterval毫秒会回调一次onTick()方法
			updateButtonText(millisUntilFinished);

		}
	}

}
