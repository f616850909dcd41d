/*
 * Shows an about screen whose body text comes from CommonUtils.getAboutInfo. onCreate sets the
 * layout, then initUi looks up the text view, then setupReceiver writes the about text into it.
 * initViews sets the title and shows the back button. The other overrides only pass through to the
 * parent class.
 */
package com.jh.aicalcp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jh.aicalcp.R;
import com.jh.aicalcp.utils.CommonUtils;

/**
 * 关于界面
 */
public class AboutActivity extends DefaultActivity
{
    private TextView infoText;

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(getResources().getString(R.string.about));
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initUi() {
        super.initUi();
        infoText = (TextView) findViewById(R.id.info_text);
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // initUi must run before setupReceiver, because setupReceiver writes into infoText, which
        // stays null until initUi finds it in the inflated layout.
        initUi();
        setupReceiver();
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
    protected void setupReceiver() {
        super.setupReceiver();
        infoText.setText(CommonUtils.getAboutInfo(AboutActivity.this));
    }

    @Override
    public void onMsgReceived(Context context, Intent intent) {
        super.onMsgReceived(context, intent);
    }
}
