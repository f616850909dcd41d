/*
 * Feedback form: the submit button posts the title and detail to the feedback endpoint once both
 * are non-blank. The reply arrives as a broadcast tagged with this class's name and either closes
 * the screen or shows the server's message. onCreate runs initUi before setListeners because the
 * listener is attached to the button that initUi finds.
 */
package com.jh.aicalcp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jh.aicalcp.R;
import com.jh.aicalcp.data.json.JsonObject;
import com.jh.aicalcp.data.json.JsonUtils;
import com.jh.aicalcp.request.RequestController;

import org.xutils.http.HttpMethod;

public class FeedBackActivity extends DefaultActivity {

    /**
     * The fully qualified class name serves both as the request tag and as the filter in
     * onMsgReceived, so replies to other screens are ignored.
     */
    private static final String feedbackTag = FeedBackActivity.class.getName();
    private Button submitButton;
    private EditText detailEdit, titleEdit;
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnSubmit) {
                // Blank checks use trimmed text, but the values sent are the fields' untrimmed
                // contents.
                if (titleEdit.getText().toString().trim().equals("")
                        || detailEdit.getText().toString().trim().equals("")) {
                    showToast(getResources().getString(R.string.alert_feedback_info));
                    return;
                }
                // Stays disabled until the reply arrives, so a second tap cannot send a duplicate;
                // onMsgReceived enables it again after both success and failure.
                submitButton.setEnabled(false);
                JsonObject params = new JsonObject();
                params.put("title", titleEdit.getText().toString());
                params.put("detail", detailEdit.getText().toString());
                RequestController.getInstance(activity).dispatch("https://api.example/app/feedback",
                        HttpMethod.POST, params, feedbackTag);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initUi();
        setupReceiver();
        setListeners();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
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
    protected void onBackClick() {
        super.onBackClick();
    }
    @Override
    public Resources getResources() { return super.getResources(); }

    @Override
    protected void setListeners() {
        super.setListeners();
        submitButton.setOnClickListener(submitListener);
    }
    @Override
    protected void setupReceiver() {
        super.setupReceiver();
    }
    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(getResources().getString(R.string.feedback));
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initUi() {
        super.initUi();
        titleEdit = findViewById(R.id.etName);
        detailEdit = findViewById(R.id.etOpinion);
        submitButton = findViewById(R.id.btnSubmit);
    }

    @Override
    public void onMsgReceived(Context context, Intent intent) {
        super.onMsgReceived(context, intent);
        JsonObject response = JsonUtils.parseObject(intent.getStringExtra("result"));
        String tag = intent.getExtras().getString("tag");
        // Broadcasts with other tags stop here, after the base class has already checked them for
        // an expired login.
        if (!tag.equals(feedbackTag)) return;

        String purpose = intent.getExtras().getString("purpose");
        if (purpose.equals("https://api.example/app/feedback")) {
            submitButton.setEnabled(true);
            // Code 0 means success: a toast, then finish; any other code shows the server's "msg".
            if (response.getInteger("code") == 0) {
                showToast(getResources().getString(R.string.successfully));
                finish();
            } else showToast(response.getString("msg"));
        }
    }
}
