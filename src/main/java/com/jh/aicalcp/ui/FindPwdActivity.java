/*
 * Password screen with two modes chosen by the "type" extra: 0 resets a forgotten password with
 * the mobile number and an SMS code, 1 changes it with the old password. setupReceiver reads the
 * mode, retitles the screen and hides the fields the mode does not use. The click listeners read
 * type only when tapped, so registering them before setupReceiver is harmless. Requests are tagged
 * "FindPwdActivity", and onMsgReceived handles their replies by purpose; a CodeCountDownTimer
 * locks the code button for 60 seconds and onDestroy cancels it.
 */
package com.jh.aicalcp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jh.aicalcp.R;
import com.jh.aicalcp.data.json.JsonObject;
import com.jh.aicalcp.data.json.JsonUtils;
import com.jh.aicalcp.request.RequestController;
import com.jh.aicalcp.utils.CommonUtils;

import org.xutils.http.HttpMethod;

public class FindPwdActivity extends DefaultActivity {

    private Button submitButton, cancelButton, getCodeButton;
    private EditText mobileEdit, codeEdit, newPwdEdit, confirmPwdEdit, oldPwdEdit;
    /**
     * Null until the first code request; kept so onDestroy can cancel a running countdown.
     */
    private CodeCountDownTimer countDownTimer = null;
    /**
     * 0 or 1 from the launching intent; for any other value no fields are hidden and submit sends
     * no request.
     */
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        initUi();
        setListeners();
        setupReceiver();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) countDownTimer.cancel();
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
    public Resources getResources() { return super.getResources(); }

    @Override
    protected void setListeners() {
        super.setListeners();
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A code is only requested for a number that CommonUtils.isValidMobile accepts.
                if (!CommonUtils.isValidMobile(mobileEdit.getText().toString().trim())) {
                    showToast(getResources().getString(R.string.alert_mobile_format));
                    return;
                }
                JsonObject params = new JsonObject();
                params.put("mobile", mobileEdit.getText().toString().trim());
                params.put("smsType", 3);
                RequestController.getInstance(FindPwdActivity.this).dispatch("https://api.example/app/sms/sendMsm",
                        HttpMethod.GET, params, "FindPwdActivity");
                // Taps are blocked until onFinish makes the button clickable again, after 60000 ms
                // with a tick every 1000 ms.
                getCodeButton.setClickable(false);
                countDownTimer = new CodeCountDownTimer(60000L, 1000L, getCodeButton);
                countDownTimer.start();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: shorter than 6, longer than
                // 16, then the pattern, which allows only letters and digits and needs at least
                // one of each, so "abc123" passes while "abcdef" and "123456" fail.
                if (newPwdEdit.getText().toString().trim().length() < 6) {
                    showToast(getResources().getString(R.string.pass_too_small));
                    return;
                }
                if (newPwdEdit.getText().toString().trim().length() > 16) {
                    showToast(getResources().getString(R.string.pass_too_big));
                    return;
                }
                if (!newPwdEdit.getText().toString().trim().matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$")) {
                    showToast(getResources().getString(R.string.pass_not_standard));
                    return;
                }
                // The two entries must match after trimming, so sending newPwd from the
                // confirmation field sends the same text.
                if (!newPwdEdit.getText().toString().trim().
                        equals(confirmPwdEdit.getText().toString().trim())) {
                    showToast(getResources().getString(R.string.pass_not_same));
                    return;
                }
                if (type == 0) {
                    // An empty mobile gets its own toast before the format check.
                    if (mobileEdit.getText().toString().trim().equals("")) {
                        showToast(getResources().getString(R.string.alert_tips3));
                        return;
                    }
                    if (!CommonUtils.isValidMobile(mobileEdit.getText().toString().trim())) {
                        showToast(getResources().getString(R.string.alert_mobile_format));
                        return;
                    }
                    JsonObject params = new JsonObject();
                    params.put("mobile", mobileEdit.getText().toString().trim());
                    params.put("code", codeEdit.getText().toString().trim());
                    params.put("newPwd", confirmPwdEdit.getText().toString().trim());
                    RequestController.getInstance(FindPwdActivity.this).dispatch(
                            "https://api.example/app/core/findpwd", HttpMethod.PUT, params, "FindPwdActivity");
                } else if (type == 1) {
                    JsonObject params = new JsonObject();
                    params.put("oldPwd", oldPwdEdit.getText().toString().trim());
                    params.put("newPwd", confirmPwdEdit.getText().toString().trim());
                    RequestController.getInstance(FindPwdActivity.this).dispatch(
                            "https://api.example/app/core/app-user/pwd", HttpMethod.PUT, params, "FindPwdActivity");
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setupReceiver() {
        super.setupReceiver();
        // Defaults to 0 when the extra is absent; modes 0 and 1 replace the generic title that
        // initViews set.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            titleView.setText(getResources().getString(R.string.find_pwd));
            oldPwdEdit.setVisibility(View.GONE);
        } else if (type == 1) {
            titleView.setText(getResources().getString(R.string.change_pwd));
            mobileEdit.setVisibility(View.GONE);
            codeEdit.setVisibility(View.GONE);
            getCodeButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(getResources().getString(R.string.pwd_title));
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initUi() {
        super.initUi();
        mobileEdit = findViewById(R.id.cetMobileOrEmail);
        oldPwdEdit = findViewById(R.id.etOldPass);
        codeEdit = findViewById(R.id.etAuthCode);
        newPwdEdit = findViewById(R.id.etNewPass);
        confirmPwdEdit = findViewById(R.id.etConfirmPass);
        getCodeButton = findViewById(R.id.btnGetCode);
        submitButton = findViewById(R.id.btnSubmit);
        cancelButton = findViewById(R.id.btnCancel);
    }

    @Override
    public void onMsgReceived(Context context, Intent intent) {
        super.onMsgReceived(context, intent);
        JsonObject response = JsonUtils.parseObject(intent.getStringExtra("result"));
        String tag = intent.getExtras().getString("tag");
        // Replies with another tag stop here, after the base class's expired-login check.
        if (!tag.equals("FindPwdActivity")) return;
        String purpose = intent.getExtras().getString("purpose");
        if (purpose.equals("https://api.example/app/sms/sendMsm")) {
            // Only a toast is shown for the SMS reply; the countdown keeps running even when the
            // server reports failure.
            if (response.getInteger("code") == 0) {
                showToast(getResources().getString(R.string.send_message_successfully));
            } else {
                showToast(response.getString("msg"));
            }
        } else if (purpose.equals("https://api.example/app/core/app-user/pwd")) {
            if (response.getInteger("code") == 0) {
                showToast(getResources().getString(R.string.change_password_successfully));
                finish();
            } else {
                showToast(response.getString("msg"));
            }
        } else if (purpose.equals("https://api.example/app/core/findpwd")) {
            // A successful reset closes the screen, and the server's "msg" is shown in a toast
            // either way.
            if (response.getInteger("code") == 0) {
                finish();
            }
            showToast(response.getString("msg"));
        }
    }

    /**
     * Inner class so onFinish and showRemaining can reach getCodeButton directly.
     */
    class CodeCountDownTimer extends CountDownTimer {
        /**
         * Remaining milliseconds from the latest tick, starting at 60000.
         */
        long millisLeft= 60000L;
        public CodeCountDownTimer(long millisInFuture, long countDownInterval, Button btn) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            millisLeft = millisUntilFinished;
            showRemaining(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            getCodeButton.setClickable(true);
            getCodeButton.setText(getResources().getString(R.string.get_verification_code));
        }
        /**
         * Shows the seconds left within the current minute on the button and returns the whole
         * minutes; for 45300 ms that is 45300 % 60000 / 1000 = 45 seconds shown, and 0 returned.
         */
        public long showRemaining(long millisUntilFinished) {
            long min = millisUntilFinished / 60000L;
            long second = (millisUntilFinished % 60000L) / 1000L;
            if (second < 10L) {
                getCodeButton.setText(second + "秒");
            } else {
                getCodeButton.setText(second + "秒");
            }
            return min;
        }
    }
}
