/*
 * Shows the account security menu with three rows: the phone and password rows both open
 * FindPwdActivity, the phone one adding "type" 1, and the info row opens InfoActivity with "type"
 * 1 but only when MyApplication reports a logged-in user. The row fields are filled by xUtils
 * injection in onCreate, which has to happen after the layout is set and before setListeners
 * attaches the shared click listener.
 */
package com.jh.aicalcp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jh.aicalcp.R;
import com.jh.aicalcp.utils.MyApplication;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SecurityActivity extends DefaultActivity {
    @ViewInject(R.id.phone_item)
    private RelativeLayout phoneItem;

    @ViewInject(R.id.password_item)
    private RelativeLayout passwordItem;

    @ViewInject(R.id.info_item)
    private RelativeLayout infoItem;

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(getResources().getString(R.string.security));
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initUi() {
        super.initUi();
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        // Fills the @ViewInject fields from the layout just set; without it setListeners would
        // call methods on null rows.
        x.view().inject(this);
        initUi();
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
    public void onMsgReceived(Context context, Intent intent) {
        super.onMsgReceived(context, intent);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        passwordItem.setOnClickListener(clickListener);
        phoneItem.setOnClickListener(clickListener);
        infoItem.setOnClickListener(clickListener);

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.phone_item:
                    Intent phoneIntent = new Intent(activity, FindPwdActivity.class);
                    // The "type" extra is what tells FindPwdActivity the phone row was chosen; the
                    // password row starts it without any extra.
                    phoneIntent.putExtra("type", 1);
                    activity.startActivity(phoneIntent);
                    break;
                case R.id.password_item:
                    activity.startActivity(new Intent(activity, FindPwdActivity.class));
                    break;
                case R.id.info_item:
                    // Without a login the info screen is not opened and only a toast is shown.
                    if (!MyApplication.getInstance().userInfo.isLogin()) {
                        showToast("请先登录账号");
                        return;
                    }

                    Intent infoIntent = new Intent(activity, InfoActivity.class);
                    infoIntent.putExtra("type", 1);
                    activity.startActivity(infoIntent);
                    break;
            }
        }
    };

}
