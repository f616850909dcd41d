/*
 * Shows an agreement statement whose text and look are chosen by two intent extras: "type" picks
 * which strings fill the titles and paragraphs, and "style" 1 turns the screen into a smaller
 * window with detail and agree buttons, while any other style hides both buttons. In style 1,
 * agreeing stores "isAgreement" as true in preferences, returns result 0 and finishes. The detail
 * dialog's second action and the back key both call finishAllActivities. onCreate must apply the
 * theme, then set the layout, then run initUi, setupReceiver and setListeners in that order.
 */
package com.jh.aicalcp.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.aicalcp.R;
import com.jh.aicalcp.ui.dialog.ConfirmDialog;
import com.jh.aicalcp.utils.MyApplication;
import com.jh.aicalcp.utils.PrefsUtil;

/**
 * 应用声明页面
 */
public class AgreementActivity extends DefaultActivity implements DialogInterface
{
    private TextView titleText;
    private TextView firstText;
    private TextView thirdText;

    private RelativeLayout contentLayout;
    private Button detailButton;
    private Button agreeButton;
    // 样式代码，默认为0
    private Integer style = 0;

    /**
     * 按钮点击事件监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.agree_button:
                    // The flag is written before finish so it is already stored when this screen
                    // closes, and result code 0 goes back to a caller that started this screen for
                    // a result.
                    PrefsUtil.putBoolean(activity, "isAgreement", true);
                    setResult(0);
                    finish();
                    break;
                case R.id.detail_button:
                    showDetailDialog(getResources().getString(R.string.agreement_detail));
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(getResources().getString(R.string.agreement));
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initUi() {
        super.initUi();
        firstText = (TextView) findViewById(R.id.first_text);
        thirdText = (TextView) findViewById(R.id.third_text);
        titleText = (TextView) findViewById(R.id.title_text);
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);

        detailButton = (Button) findViewById(R.id.detail_button);
        agreeButton = (Button) findViewById(R.id.agree_button);
    }

    /**
     * Builds a cancelable ConfirmDialog with the given message; the first listener passed only
     * dismisses the dialog, while the second calls finishAllActivities on the application
     * instance.
     */
    public void showDetailDialog(String message) {
        final ConfirmDialog dialog = new ConfirmDialog();
        dialog.setCancelable(true);
        dialog.setContentLayout(R.layout.dialog_confirm);
        dialog.showDialog(getResources().getString(R.string.agreement_dismiss)
                , message
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
            , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyApplication.getInstance().finishAllActivities();
                        }
                    }
            , getSupportFragmentManager());
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Bundle extras = getIntent().getExtras();
        // This needs the intent to carry extras; when the "style" key is missing it falls back to
        // 0.
        style = extras.getInt("style", 0);
        if(style == 1) {
            // The theme is set before setContentView so that it applies when the layout is
            // inflated.
            this.setTheme(R.style.custTheme);
        }
        setContentView(R.layout.activity_agreement);
        // initUi must come before setupReceiver and setListeners, since both of them use the views
        // it looks up.
        initUi();
        setupReceiver();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In style 1, back closes every activity of the app and not only this one; with
                // either style, the back key is consumed here.
                if(style == 1) {
                    MyApplication.getInstance().finishAllActivities();
                }
                finish();
                break;
        }
        // Only back is consumed here; other keys keep their usual handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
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
        Bundle bundle = getIntent().getExtras();
        // Type values other than 0 and 1 leave the titles and paragraphs as the layout defines
        // them.
        Integer type = bundle.getInt("type", 0);
        if(type == 0) {
            titleView.setText(getResources().getString(R.string.agreement));
            titleText.setText(getResources().getString(R.string.agreement));
            firstText.setText(getResources().getString(R.string.first_1));
        }
        else if(type == 1) {
            titleView.setText(getResources().getString(R.string.agreement_bottom));
            titleText.setText(getResources().getString(R.string.agreement_bottom));
            firstText.setText(getResources().getString(R.string.agreement1_));
            thirdText.setText(getResources().getString(R.string.agreement_3));
        }

        if(style == 1) {
            // In style 1 the content layout is hidden, and the window is shrunk by 40 dp on each
            // side and by 80 dp at the top and bottom.
            contentLayout.setVisibility(View.GONE);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // 净宽度和高度
            lp.width = getResources().getDisplayMetrics().widthPixels - (int)(getResources().getDisplayMetrics().density * 80);
            lp.height = getResources().getDisplayMetrics().heightPixels - (int)(getResources().getDisplayMetrics().density * 160);
            getWindow().setAttributes(lp);
        }
        else {
            detailButton.setVisibility(View.GONE);
            agreeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMsgReceived(Context context, Intent intent) {
        super.onMsgReceived(context, intent);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        detailButton.setOnClickListener(clickListener);
        agreeButton.setOnClickListener(clickListener);
    }

    /**
     * cancel and dismiss exist only to satisfy DialogInterface; calling them on this activity does
     * nothing.
     */
    @Override
    public void cancel() {

    }

    @Override
    public void dismiss() {

    }
}
