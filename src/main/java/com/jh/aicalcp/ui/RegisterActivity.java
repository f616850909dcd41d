/*
 * Runs a two-step sign-up: the user first proves a mobile number with an SMS code, then fills in
 * account details that are posted for registration, and the same credentials are then used to
 * fetch a login token. Every network call goes through RequestController with the tag
 * "RegisterActivity", and onMsgReceived acts only on broadcasts carrying that tag, choosing its
 * branch by the request address in the "purpose" extra. The step field is the shared state: the
 * click handler, onResume and the verification reply read or set it to decide which checks run and
 * which layouts are shown. A SendCodeTimer keeps the send-code button disabled for a minute after
 * each accepted code request.
 */
package com.jh.aicalcp.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.jh.aicalcp.R;
import com.jh.aicalcp.bean.LoginRequest;
import com.jh.aicalcp.data.json.JsonObject;
import com.jh.aicalcp.data.json.JsonUtils;
import com.jh.aicalcp.request.RequestController;
import com.jh.aicalcp.utils.CommonUtils;
import com.jh.aicalcp.utils.MyApplication;
import com.jh.aicalcp.utils.PrefsUtil;

import org.xutils.http.HttpMethod;
import org.xutils.image.ImageOptions;
import org.xutils.x;

@SuppressLint("NonConstantResourceId")
public class RegisterActivity extends DefaultActivity {

    private Button nextButton;
    private Button sendCodeButton;
    private ImageView avatarView;

    private EditText accountInput;
    private EditText nickNameInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private EditText mobileInput;
    private EditText emailInput;
    private EditText codeInput;
    private EditText companyInput;
    private EditText positionInput;
    private EditText industryInput;
    private EditText addressInput;

    /**
     * phoneLayout is the step-1 panel; infoLayout and submitLayout are shown together in step 2.
     */
    private LinearLayout infoLayout;
    private LinearLayout phoneLayout;
    private LinearLayout submitLayout;

    // 请求权限码
    final int REQUEST_PERMISSIONS = 100;
    /**
     * The order matters: onRequestPermissionsResult reads grantResults[0] as the write permission
     * and grantResults[1] as the read permission.
     */
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * 1 while the mobile number is being verified, 2 once the verification reply succeeds; no
     * other value is ever assigned.
     */
    private int step = 1;
    /**
     * Created in setupReceiver and filled only when every step-2 check passes, right before the
     * register request.
     */
    private LoginRequest user;
    /**
     * Stays null until the first successful code request; each later success replaces it with a
     * new timer.
     */
    private SendCodeTimer sendCodeTimer = null;




    /**
     * Binds the image through xUtils with a circular crop, showing default_avatar while loading
     * and loadfail if the load fails.
     */
    private void loadAvatar(String avatarUrl) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.default_avatar)
                .setFailureDrawableId(R.drawable.loadfail)
                .setUseMemCache(true)
                .setCircular(true)
                .setIgnoreGif(false)
                .build();
        x.image().bind(avatarView, avatarUrl, imageOptions);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(getResources().getString(R.string.register));
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initUi() {
        super.initUi();
        // Must run after setContentView, or every findViewById here returns null.
        nextButton = findViewById(R.id.next);
        sendCodeButton = findViewById(R.id.send_code);

        avatarView = findViewById(R.id.avatar);

        accountInput = findViewById(R.id.account);
        nickNameInput = findViewById(R.id.nickName);
        passwordInput = findViewById(R.id.password);
        confirmPasswordInput = findViewById(R.id.confirm_password);
        mobileInput = findViewById(R.id.mobile);
        emailInput = findViewById(R.id.email);
        codeInput = findViewById(R.id.code);
        companyInput = findViewById(R.id.company);
        positionInput = findViewById(R.id.position);
        industryInput = findViewById(R.id.industry);
        addressInput = findViewById(R.id.address);

        infoLayout = findViewById(R.id.info);
        phoneLayout = findViewById(R.id.phone_code);
        submitLayout = findViewById(R.id.submit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // image picked for the avatar
                case 11101:
                    loadAvatar(imagePath);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initUi looks up views, and setListeners needs those
        // views, so this order cannot change.
        setContentView(R.layout.activity_register);
        initUi();
        setListeners();
        setupReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they no longer change the button's text after the activity is
        // gone.
        if (sendCodeTimer != null) sendCodeTimer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSIONS: {
                boolean writeGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean readGranted = grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED;
                // Both grants are needed; if either is denied or the result array is empty, a
                // toast is shown and the picker is not opened.
                if (grantResults.length > 0 && writeGranted && readGranted) {
                    pickImage();
                } else {
                    Toast.makeText(this, "请设置必要权限", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the panel visibility for the current step, so coming back to the screen after
        // step 2 does not show the phone panel again.
        switch (step) {
            case 1:
                infoLayout.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.VISIBLE);
                submitLayout.setVisibility(View.GONE);
                break;
            case 2:
                infoLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void setupReceiver() {
        super.setupReceiver();
        // The request bean must exist before the step-2 submit fills it; onCreate calls this after
        // setListeners, but before any click can run.
        user = new LoginRequest();
    }

    @Override
    public void onMsgReceived(Context context, Intent intent) {
        super.onMsgReceived(context, intent);
        JsonObject response = JsonUtils.parseObject(intent.getStringExtra("result"));
        // Broadcasts with any other tag are left to other screens; this is the same tag passed to
        // every dispatch call here.
        if (!intent.getExtras().getString("tag").equals("RegisterActivity")) {
            return;
        }

        // A successful registration is followed at once by a token request with the account and
        // password still in the inputs, so the new user is logged in without a separate login
        // screen.
        if (intent.getExtras().getString("purpose").equals("https://api.example/app/user/register")) {
            if (response.getInteger("code") == 0) {
                LoginRequest loginRequest = new LoginRequest();
                loginRequest.setUserId(accountInput.getText().toString().trim());
                // The role is fixed at 1 for this login.
                loginRequest.setCurRole(1);
                loginRequest.setPwd(passwordInput.getText().toString().trim());
                JsonObject params = (JsonObject) JsonUtils.toJSON(loginRequest);
                RequestController.getInstance(this).dispatch("https://api.example/app/core/token", HttpMethod.GET, params, "RegisterActivity");

            } else {
                showToast(response.getString("msg"));
            }
        } else if (intent.getExtras().getString("purpose").equals("https://api.example/app/files/fileUpload")) {
            // nothing to do for uploads
        } else if (intent.getExtras().getString("purpose").equals("https://api.example/app/core/token")) {

            if (response.getInteger("code") == 0) { // 登录成功

                // The token is kept both in MyApplication for this session and in preferences,
                // together with the account and a login flag, so it outlasts the process.
                MyApplication.getInstance().setUserInfo(response.getJSONObject("data").getJSONObject("userInfo"));
                MyApplication.getInstance().setToken(response.getJSONObject("data").getString("token"));
                MyApplication.getInstance().userInfo.setLogin(true);

                PrefsUtil.putString(this, "userId", accountInput.getText().toString().trim());
                PrefsUtil.putString(this, "token", response.getJSONObject("data").getString("token"));
                PrefsUtil.putBoolean(this, "isLogin", Boolean.TRUE);

                showToast(response.getString("msg"));

            } else {
                showToast(response.getString("msg"));
            }
            // Runs whether or not the token request succeeded, since the account already exists at
            // this point.
            finish();
        } else if (intent.getExtras().getString("purpose").equals("https://api.example/app/sms/checkUser")) {
            if (response.getInteger("code") == 0) {
                showToast(response.getString("msg"));
                // Counts down 60 seconds in 1-second ticks; the button stays unclickable until
                // onFinish.
                sendCodeTimer = new SendCodeTimer(60000, 1000, sendCodeButton);
                sendCodeTimer.start();
                showToast(getResources().getString(R.string.sendMsg));
            } else {
                // The send-code click disabled the button; a failed check must enable it again or
                // no new code could be requested.
                sendCodeButton.setClickable(true);
                showToast(response.getString("msg"));
            }
        } else if (intent.getExtras().getString("purpose").equals("https://api.example/app/sms/verification")) {
            if (response.getInteger("code") == 0) {
                // Setting step as well as the layouts keeps onResume and the next-button handler
                // in step 2.
                step = 2;
                infoLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);
                showToast(response.getString("msg"));
            } else {
                showToast(response.getString("msg"));
            }
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.next:
                    if (step == 1) {
                        // Step 1 needs a valid mobile number and a non-empty code before the
                        // server checks the pair.
                        if (!CommonUtils.isValidMobile(mobileInput.getText().toString().trim())) {
                            showToast(getResources().getString(R.string.no_mobile));
                        } else if (codeInput.getText().toString().trim().equals("")) {
                            showToast(getResources().getString(R.string.no_code));
                        } else {
                            JsonObject params = new JsonObject();
                            params.put("mobile", mobileInput.getText().toString().trim());
                            params.put("code", codeInput.getText().toString().trim());
                            RequestController.getInstance(RegisterActivity.this).dispatch("https://api.example/app/sms/verification", HttpMethod.GET, params, "RegisterActivity");
                        }
                    } else if (step == 2) {
                        // The checks run in order and only the first failure is shown; for example
                        // a 3-character account stops at the less_acount message.
                        if (accountInput.getText().toString().trim().equals("") ||
                                confirmPasswordInput.getText().toString().trim().equals("")) {
                            showToast(getResources().getString(R.string.not_filled));
                        } else if (accountInput.getText().toString().trim().length() > 16) {
                            showToast(getResources().getString(R.string.more_acount));
                        } else if (accountInput.getText().toString().trim().length() < 6) {

                            showToast(getResources().getString(R.string.less_acount));
                        } else if (accountInput.getText().toString().trim().contains(" ")) {
                            showToast(getResources().getString(R.string.acount_format));
                        } else if (!confirmPasswordInput.getText().toString().trim().equals(passwordInput.getText().toString().trim())) {
                            showToast(getResources().getString(R.string.confirm_error));
                        } else if (confirmPasswordInput.getText().toString().trim().length() < 6) {
                            showToast(getResources().getString(R.string.less_pwd));
                        } else if (confirmPasswordInput.getText().toString().trim().length() > 16) {
                            showToast(getResources().getString(R.string.less_pwd_more16));
                        } else if (!confirmPasswordInput.getText().toString().trim().matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$")) {
                            showToast(getResources().getString(R.string.pwd_format));
                        } else if (!CommonUtils.isValidEmail(emailInput.getText().toString().trim())) {
                            showToast(getResources().getString(R.string.no_email));
                        } else {
                            // The account and password are stored trimmed, as the checks read
                            // them; the other values as typed.
                            user.setUserId(accountInput.getText().toString().trim());
                            user.setNickName(nickNameInput.getText().toString());
                            user.setMobile(mobileInput.getText().toString());
                            user.setEmail(emailInput.getText().toString());
                            user.setPwd(passwordInput.getText().toString().trim());
                            user.setCompany(companyInput.getText().toString());
                            // Gender is always sent as 0 from this form.
                            user.setGender(0);
                            user.setPosition(positionInput.getText().toString());
                            user.setIndustry(industryInput.getText().toString());
                            user.setAddress(addressInput.getText().toString());

                            // The filled bean is turned into the JSON body of the POST.
                            JsonObject params = (JsonObject) JsonUtils.toJSON(user);

                            RequestController.getInstance(RegisterActivity.this).dispatch("https://api.example/app/user/register", HttpMethod.POST, params, "RegisterActivity");
                        }
                    }

                    break;
                case R.id.send_code:
                    if (!CommonUtils.isValidMobile(mobileInput.getText().toString().trim())) {
                        showToast(getResources().getString(R.string.no_mobile));
                    } else {
                        JsonObject params = new JsonObject();
                        params.put("mobile", mobileInput.getText().toString().trim());
                        RequestController.getInstance(RegisterActivity.this).dispatch("https://api.example/app/sms/checkUser", HttpMethod.GET, params, "RegisterActivity");
                        // Disabled until the reply arrives, so repeated taps cannot send several
                        // code requests.
                        sendCodeButton.setClickable(false);
                    }

                    break;
                case R.id.avatar:
                    // The image picker is opened only from onRequestPermissionsResult, after both
                    // storage permissions are granted.
                    ActivityCompat.requestPermissions(RegisterActivity.this, permissions, REQUEST_PERMISSIONS);
                    break;

            }
        }
    };

    @Override
    protected void setListeners() {
        super.setListeners();
        nextButton.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
    }

    /**
     * Shows the seconds left on the send-code button and restores the button when time runs out;
     * it works on the outer activity's button.
     */
    class SendCodeTimer extends CountDownTimer {

        long millisLeft = 60000;

        public SendCodeTimer(long millisInFuture, long countDownInterval, Button triggerView) {
            super(millisInFuture, countDownInterval);

        }

        /**
         * Example: 45300 ms left gives minute 0 and second 45, so the button reads 45 followed by
         * the seconds suffix; whole minutes are returned.
         */
        public long updateButtonText(long millisLeft) {
            long minute = millisLeft / 60000;
            long second = millisLeft % 60000 / 1000;

            if (second < 10) {
                sendCodeButton.setText(second + "秒");
            } else {
                sendCodeButton.setText(second + "秒");
            }

            return minute;
        }

        @Override
        public void onFinish() {
            sendCodeButton.setClickable(true);
            sendCodeButton.setText(getResources().getString(R.string.send_code));
            // Puts the counter back to the full minute so a later countdown starts from 60000.
            millisLeft = 60000;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Called once per second with the remaining milliseconds.
            millisLeft = millisUntilFinished;
            updateButtonText(millisUntilFinished);
        }
    }
}
