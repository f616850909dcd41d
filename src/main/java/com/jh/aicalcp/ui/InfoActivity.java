/*
 * Shows the signed-in user's profile and, when opened in edit mode, saves changes to it. Views
 * found in initUi are filled from the shared user info in setupReceiver, and the intent's "type"
 * extra decides between a read-only preview and an editable form. Saving runs as a chain: the save
 * click stores the edited fields and requests an upload token; onMsgReceived takes the token and
 * uploads the picked avatar or skips the upload; the handler then posts the whole user info to the
 * user endpoint. That response, also routed through onMsgReceived, closes the screen on success.
 */
package com.jh.aicalcp.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.jh.aicalcp.R;
import com.jh.aicalcp.data.json.JsonObject;
import com.jh.aicalcp.data.json.JsonUtils;
import com.jh.aicalcp.request.RequestController;
import com.jh.aicalcp.utils.AppConstants;
import com.jh.aicalcp.utils.CommonUtils;
import com.jh.aicalcp.utils.MyApplication;

import java.util.Random;

import org.xutils.http.HttpMethod;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class InfoActivity extends DefaultActivity {


	/**
	 * Rebuilt before each avatar bind: circular, default head icon while loading and on failure,
	 * memory cache on.
	 */
	private ImageOptions imageOptions;
	/**
	 * Write comes before read, and onRequestPermissionsResult reads grantResults in that same
	 * order.
	 */
	String[] storagePermissions = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE};



	/**
	 * 存储权限请求码
	 */
	private static final int REQUEST_STORAGE_PERMISSION = 100;
	private EditText userIdInput;

	private EditText mobileInput;

	private EditText companyInput;
	private ImageView avatarImage;
	private EditText nicknameInput;
	private EditText emailInput;
	private EditText positionInput;
	private EditText industryInput;
	private EditText addressInput;
	private LinearLayout uploadLayout;
	private LinearLayout actionLayout;
	private Button saveButton;


	@Override
	protected void initViews() {
		// backButton is inherited and is expected to be set by the base class before this runs.
		super.initViews();
		backButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initUi() {
		super.initUi();
		actionLayout = (LinearLayout) findViewById(R.id.actions_layout);
		uploadLayout = (LinearLayout) findViewById(R.id.upload_layout);
		avatarImage = (ImageView) findViewById(R.id.iv_avatar);
		userIdInput = (EditText) findViewById(R.id.et_user_id);
		nicknameInput = (EditText) findViewById(R.id.et_nickname);
		mobileInput = (EditText) findViewById(R.id.et_contact_mobile);
		emailInput = (EditText) findViewById(R.id.et_email);
		positionInput = (EditText) findViewById(R.id.et_position);
		companyInput = (EditText) findViewById(R.id.et_company);
		industryInput = (EditText) findViewById(R.id.et_industry);
		addressInput = (EditText) findViewById(R.id.et_address);
		saveButton = (Button) findViewById(R.id.btn_save);
	}

	private ImageOptions buildImageOptions() {
		return new ImageOptions.Builder()
				.setLoadingDrawableId(R.mipmap.icon_default_head)
				.setFailureDrawableId(R.mipmap.icon_default_head)
				.setUseMemCache(true)
				.setCircular(true).setIgnoreGif(false)
				.build();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave the avatar unchanged.
		if (resultCode != RESULT_OK) return;
		// Shows the newly picked image from the inherited imagePath at once, before any upload.
		if (requestCode == 11101) {
			imageOptions = buildImageOptions();
			x.image().bind(avatarImage, imagePath, imageOptions);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		// Order matters: setupReceiver and setListeners both use views that initUi looks up.
		initUi();
		setupReceiver();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the handler that setupReceiver registered with the application.
		MyApplication.getInstance().setHandler(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_STORAGE_PERMISSION) {
			// Both permissions must be granted. A short or empty grantResults array counts as
			// denied.
			boolean writePermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
			boolean readPermission = grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED;
			if (writePermission && readPermission) {
				pickImage();

			} else {
				Toast.makeText(this, "请设置必要权限", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	protected void setupReceiver() {
		super.setupReceiver();
		// Registers this screen's handler with the application. It stays registered until
		// onDestroy sets it to null.
		MyApplication.getInstance().setHandler(handler);

		imageOptions = buildImageOptions();

		// The form is left empty when no user is logged in.
		if (MyApplication.getInstance().userInfo.isLogin()) {
			Log.e("InfoActivity", "imgurl:" + MyApplication.getInstance().userInfo.getImgUrl());
			x.image().bind(avatarImage, MyApplication.getInstance().userInfo.getImgUrl(), imageOptions);
			userIdInput.setText(MyApplication.getInstance().userInfo.getUserId());
			nicknameInput.setText(MyApplication.getInstance().userInfo.getNickName());
			mobileInput.setText(MyApplication.getInstance().userInfo.getMobile());
			emailInput.setText(MyApplication.getInstance().userInfo.getEmail());
			positionInput.setText(MyApplication.getInstance().userInfo.getPosition());
			companyInput.setText(MyApplication.getInstance().userInfo.getCompany());
			industryInput.setText(MyApplication.getInstance().userInfo.getIndustry());
			addressInput.setText(MyApplication.getInstance().userInfo.getAddress());
		}

		// A missing "type" extra defaults to 0, the read-only preview: every input is disabled and
		// Save is hidden. Any other value opens the editable settings form with the upload and
		// action layouts hidden.
		if (getIntent().getIntExtra("type", 0) == 0) {
			titleView.setText(getResources().getString(R.string.label_info_preview));
			avatarImage.setEnabled(false);
			userIdInput.setEnabled(false);
			nicknameInput.setEnabled(false);
			mobileInput.setEnabled(false);
			emailInput.setEnabled(false);
			positionInput.setEnabled(false);
			companyInput.setEnabled(false);
			industryInput.setEnabled(false);
			addressInput.setEnabled(false);
			saveButton.setVisibility(View.GONE);
		} else {
			titleView.setText(getResources().getString(R.string.label_info_setting));
			uploadLayout.setVisibility(View.GONE);
			actionLayout.setVisibility(View.GONE);
		}

	}
	
	@Override
	public void onMsgReceived(Context context, Intent intent) {
		super.onMsgReceived(context, intent);
		// The result is parsed before the tag check, so every broadcast reaching this screen is
		// parsed, including those meant for other screens.
		JsonObject receivedJsonObject = JsonUtils.parseObject(intent.getStringExtra("result"));
		if (!intent.getExtras().getString("tag").equals("InfoActivity")) return;

		String token;
		if (intent.getExtras().getString("purpose").equals("https://api.example/app/qiniu-token")) {
			// A non-zero code stops the chain, and neither the upload nor the profile post
			// happens.
			if (receivedJsonObject.getInteger("code") != 0) {
				showToast(receivedJsonObject.getString("msg"));
				return;
			}
			token = receivedJsonObject.getJSONObject("data").getString("uploadToken");
			// The returned domain is stored globally, and the handler later puts it in front of
			// the upload key to build the image URL.
			AppConstants.fileServerUrl = receivedJsonObject.getJSONObject("data").getString("domain");
			// 以随机生成的key上传头像
			int randomSuffix = new Random().nextInt(900001) + 100000;
			// When no image was picked, handler case 0 runs with no data. The key defaults to
			// empty, so the stored image URL is kept and the profile is posted directly.
			if (imagePath != null) {
				CommonUtils.uploadImage(imagePath, "HE" + System.currentTimeMillis() + randomSuffix, token);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("key", MyApplication.getInstance().userInfo.getImgUrl());
				Message msg = new Message();
				msg.what = 0;
				msg.setData(bundle);
				handler.sendEmptyMessage(0);
			}


		} else if (intent.getExtras().getString("purpose").equals("https://api.example/app/user")) {
			if (receivedJsonObject.getInteger("code") == 0) {
				// A successful profile save closes the screen. A failure shows the server message
				// and leaves the form open for another try.
				finish();
			} else {
				showToast(receivedJsonObject.getString("msg"));
			}
		}

	}

	


	@Override
	protected void setListeners() {
		super.setListeners();
		avatarImage.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
	}



	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.btn_save:
					// Save does nothing in preview mode, where the button is also hidden.
					if (getIntent().getIntExtra("type", 0) != 0) {

						// The nickname is checked after trimming: it must not be empty, must be 16
						// characters or fewer, and must have no inner space. The email must then
						// pass isValidEmail. The first failing check shows its toast and nothing
						// is sent.
						if (nicknameInput.getText().toString().trim().equals("")) {
							showToast(getResources().getString(R.string.notice_inms_error));
						} else if (nicknameInput.getText().toString().trim().length() > 16) {
							showToast(getResources().getString(R.string.notice_inss_error));
						} else if (nicknameInput.getText().toString().trim().contains(" ")) {
							showToast(getResources().getString(R.string.notice_insn_error));
						} else if (!CommonUtils.isValidEmail(emailInput.getText().toString().trim())) {
							showToast(getResources().getString(R.string.notice_ifam_error));
						} else {
							// The values are stored untrimmed, so surrounding spaces are kept. The
							// user id and mobile fields are never copied back.
							MyApplication.getInstance().userInfo.setNickName(nicknameInput.getText().toString());
							MyApplication.getInstance().userInfo.setEmail(emailInput.getText().toString());
							MyApplication.getInstance().userInfo.setPosition(positionInput.getText().toString());
							MyApplication.getInstance().userInfo.setCompany(companyInput.getText().toString());
							MyApplication.getInstance().userInfo.setIndustry(industryInput.getText().toString());
							MyApplication.getInstance().userInfo.setAddress(addressInput.getText().toString());
							// Starts the save chain. The upload token reply comes back through
							// onMsgReceived, not here.
							RequestController.getInstance(InfoActivity.this).dispatch("https://api.example/app/qiniu-token", HttpMethod.GET, null, "InfoActivity");

							
						}
					}
					break;
				case R.id.iv_avatar:
					// Picking an avatar waits for the permission result, where pickImage runs only
					// if both permissions are granted.
					ActivityCompat.requestPermissions(InfoActivity.this, storagePermissions, REQUEST_STORAGE_PERMISSION);

					break;

			}
		}
	};


    /**
     * A Handler created with no Looper argument is bound to the thread that builds the activity.
     * What 0 and what 1 both end by posting the serialized user info to the user endpoint.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Bundle bundle;
            String key;
            JsonObject json;
            switch (message.what) {
                case 0:
                    bundle = message.getData();
                    key = bundle.getString("key", "");
                    // An empty key leaves the current image URL unchanged. Any other key becomes
                    // fileServerUrl plus the key.
                    if (!"".equals(key)) {
                        MyApplication.getInstance().userInfo.setImgUrl(AppConstants.fileServerUrl + bundle.getString("key", ""));
                    }
                    json = (JsonObject) JsonUtils.toJSON(MyApplication.getInstance().userInfo);
                    RequestController.getInstance(InfoActivity.this).dispatch("https://api.example/app/user", HttpMethod.POST, json, "InfoActivity");
                    break;
                case 1:
                    // Even after an upload failure, the profile is still posted. The image URL is
                    // set to fileServerUrl plus the key, which is just the domain when the key is
                    // empty.
                    showToast("头像上传失败");
                    bundle = message.getData();
                    key = bundle.getString("key", "");
                    MyApplication.getInstance().userInfo.setImgUrl(AppConstants.fileServerUrl + key);
                    json = (JsonObject) JsonUtils.toJSON(MyApplication.getInstance().userInfo);
                    RequestController.getInstance(InfoActivity.this).dispatch("https://api.example/app/user", HttpMethod.POST, json, "InfoActivity");
                    break;
            }
        }
    };





}
