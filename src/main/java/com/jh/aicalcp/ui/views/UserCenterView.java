/*
 * Builds the user-centre screen and keeps its header in step with the login state held in
 * MyApplication.userInfo. init inflates content_user_center from the given context, which must be
 * an Activity (and a FragmentActivity for the logout dialog). It then looks up the header and menu
 * views and attaches one shared click listener. refresh redraws avatar, id, nickname, role and the
 * login button. The listener opens a screen for each menu row. The login button either opens login
 * or asks to log out, and a confirmed logout resets the header and clears the login flag and token
 * in memory and in PrefsUtil. init must run before refresh, getView or any click, because every
 * view is looked up there.
 */
package com.jh.aicalcp.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jh.aicalcp.R;
import com.jh.aicalcp.ui.AboutActivity;
import com.jh.aicalcp.ui.AgreementActivity;
import com.jh.aicalcp.ui.FeedBackActivity;
import com.jh.aicalcp.ui.FindPwdActivity;
import com.jh.aicalcp.ui.InfoActivity;
import com.jh.aicalcp.ui.LoginActivity;
import com.jh.aicalcp.ui.RegisterActivity;
import com.jh.aicalcp.ui.SecurityActivity;
import com.jh.aicalcp.ui.dialog.ConfirmDialog;
import com.jh.aicalcp.utils.MyApplication;
import com.jh.aicalcp.utils.PrefsUtil;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class UserCenterView {

    /**
     * Set once in init and used for starting activities and reading resources, and cast to
     * Activity and FragmentActivity.
     */
    private Context context;
    View rootView;

    private ImageView avatarView;

    private TextView nicknameView;
    private TextView userIdView;
    private TextView roleView;
    private RelativeLayout aboutLayout;
    private RelativeLayout registerLayout;
    private RelativeLayout securityLayout;
    private RelativeLayout infoLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout agreementLayout;
    private RelativeLayout privacyLayout;
    private Button loginButton;
    /**
     * Rebuilt on every updateUserInfo call and reused by the logout reset in showLogoutConfirm.
     */
    private ImageOptions imageOptions;

    /**
     * Reads the login flag first and fills every header view from one of two branches, so the
     * button and the texts always match the current state.
     */
    private void updateUserInfo() {

        imageOptions = buildImageOptions();

        if (MyApplication.getInstance().userInfo.isLogin()) {
            x.image().bind(avatarView, MyApplication.getInstance().userInfo.getImgUrl(), imageOptions);
            userIdView.setText(MyApplication.getInstance().userInfo.getUserId());
            nicknameView.setText(MyApplication.getInstance().userInfo.getNickName());
            // Role 1 shows text_core and role 2 shows text_vip; any other role value leaves the
            // role text as it was on the previous draw.
            if (MyApplication.getInstance().userInfo.getCurRole() == 1)
                roleView.setText(context.getResources().getText(R.string.text_core));
            else if (MyApplication.getInstance().userInfo.getCurRole() == 2)
                roleView.setText(context.getResources().getText(R.string.text_vip));

            // getView returns rootView, so this only works after init has inflated the layout.
            loginButton.setBackground(getView().getResources().getDrawable(R.drawable.bg_ui_exit));
            loginButton.setText(R.string.menuLogout);
        } else {
            // No url: the default picture, not the last user's avatar.
            x.image().bind(avatarView, "", imageOptions);
            userIdView.setText(R.string.userIdNa);
            nicknameView.setText(R.string.userNicknameNa);
            roleView.setText("会员等级");
            loginButton.setBackground(getView().getResources().getDrawable(R.drawable.bg_ui_login));
            loginButton.setText(R.string.menuLogin);
        }

    }

    /**
     * The default avatar is shown while the picture loads and when loading fails, and the bound
     * image is cropped to a circle and kept in the memory cache.
     */
    private ImageOptions buildImageOptions() {
        return new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.default_avatar) // 加载中的图片
                .setFailureDrawableId(R.drawable.default_avatar) // 加载失败的图片
                .setUseMemCache(true) // 使用内存缓存
                .setCircular(true) // 圆形图片
                .setIgnoreGif(false)
                .build();
    }

    /**
     * All nine clickable views share menuClickListener, which tells them apart by view id.
     */
    private void bindListeners(Context context) {
        aboutLayout.setOnClickListener(menuClickListener);
        registerLayout.setOnClickListener(menuClickListener);
        securityLayout.setOnClickListener(menuClickListener);
        infoLayout.setOnClickListener(menuClickListener);
        feedbackLayout.setOnClickListener(menuClickListener);
        agreementLayout.setOnClickListener(menuClickListener);
        privacyLayout.setOnClickListener(menuClickListener);
        loginButton.setOnClickListener(menuClickListener);
        avatarView.setOnClickListener(menuClickListener);
    }

    /**
     * Every lookup reads from rootView, so this must follow the inflate in init.
     */
    private void findViews() {
        avatarView = (ImageView) rootView.findViewById(R.id.ivAvatar);
        userIdView = (TextView)rootView.findViewById(R.id.userId);
        nicknameView = (TextView) rootView.findViewById(R.id.nickname);
        roleView = (TextView) rootView.findViewById(R.id.role);
        aboutLayout = (RelativeLayout) rootView.findViewById(R.id.layoutAbout);
        registerLayout = (RelativeLayout) rootView.findViewById(R.id.layoutRegister);
        securityLayout = (RelativeLayout) rootView.findViewById(R.id.layoutSecurity);
        infoLayout = (RelativeLayout) rootView.findViewById(R.id.layoutInfo);
        feedbackLayout = (RelativeLayout) rootView.findViewById(R.id.layoutFeedback);
        agreementLayout = (RelativeLayout) rootView.findViewById(R.id.layoutAgreement);
        privacyLayout = (RelativeLayout) rootView.findViewById(R.id.layoutPrivacy);
        loginButton = (Button) rootView.findViewById(R.id.btnLogIn);

        // Shows the stored nickname, or "昵称" when none is stored, until refresh overwrites it.
        nicknameView.setText(PrefsUtil.getStringOrDefault(context, "nickName", "昵称"));
    }

    public View getView() {
        return rootView;
    }

    /**
     * Re-reads MyApplication.userInfo so the header reflects a login or logout made elsewhere.
     */
    public void refresh() {
        updateUserInfo();
    }

    /**
     * context is stored before findViews, which passes it to PrefsUtil. Inflating with a null
     * parent means the root's layout_* attributes are not applied until a parent adds the view.
     */
    public void init(Context context) {
        this.context = context;
        rootView = ((Activity) context).getLayoutInflater()
                .inflate(R.layout.content_user_center, null);
        findViews();
        bindListeners(context);
    }

    public void onShow() {

    }

    public void onHide() {

    }


    /**
     * Ids with no case do nothing. The avatar and the info row both open InfoActivity.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layoutAbout:
                    context.startActivity(new Intent(context, AboutActivity.class));
                    break;
                case R.id.layoutRegister:
                    context.startActivity(new Intent(context, RegisterActivity.class));
                    break;
                // The button is a toggle: when logged in it asks to confirm logout, and otherwise
                // it opens LoginActivity.
                case R.id.btnLogIn:
                    if (MyApplication.getInstance().userInfo.isLogin()) {
                        showLogoutConfirm("是否确认退出登录");
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                    break;

                case R.id.layoutSecurity:
                    context.startActivity(new Intent(context, SecurityActivity.class));
                    break;
                case 2131231029:
                    context.startActivity(new Intent(context, FindPwdActivity.class));
                    break;
                case R.id.ivAvatar:
                    context.startActivity(new Intent(context, InfoActivity.class));
                    break;
                case R.id.layoutInfo:
                    context.startActivity(new Intent(context, InfoActivity.class));
                    break;
                case R.id.layoutFeedback:
                    context.startActivity(new Intent(context, FeedBackActivity.class));
                    break;
                case R.id.layoutAgreement:
                    // Agreement and privacy open the same activity; the "type" extra tells it
                    // which text to show, 0 here and 1 for privacy.
                    Intent agreementIntent = new Intent(context, AgreementActivity.class);
                    agreementIntent.putExtra("type", 0);
                    context.startActivity(agreementIntent);
                    break;
                case R.id.layoutPrivacy:
                    Intent privacyIntent = new Intent(context, AgreementActivity.class);
                    privacyIntent.putExtra("type", 1);
                    context.startActivity(privacyIntent);
                    break;
            }
        }

    };

    /**
     * The dialog can't be dismissed by back or an outside tap, so the user must pick a button. It
     * is shown through the support fragment manager of context, which must be a FragmentActivity.
     */
    public void showLogoutConfirm(String message) {
        ConfirmDialog dialog = new ConfirmDialog();

        dialog.setCancelable(false);

        dialog.showConfirm(context.getResources().getString(R.string.title_confirm),
                message,
                null,
                new DialogInterface.OnClickListener() {
                    // 确认退出登录：重置界面并清除登录状态
                    public void onClick(DialogInterface dialog, int which) {
                        // Resets the header views directly instead of through updateUserInfo; the
                        // avatar goes back to the default picture.
                        x.image().bind(avatarView, "", imageOptions);
                        // The reset mirrors the logged-out branch of updateUserInfo without
                        // calling it.
                        userIdView.setText(context.getResources().getString(R.string.userIdNa));
                        nicknameView.setText(context.getResources().getString(R.string.userNicknameNa));
                        roleView.setText("会员等级");
                        loginButton.setBackground(getView().getResources().getDrawable(R.drawable.bg_ui_login));
                        loginButton.setText(R.string.menuLogin);

                        // Only the login flag and token are cleared; the profile fields in
                        // userInfo keep their values, unlike MyApplication.clearUserInfo.
                        MyApplication.getInstance().userInfo.setLogin(false);
                        MyApplication.getInstance().setToken("");

                        // Persisting both values lets the logged-out state survive a restart.
                        PrefsUtil.putBoolean(context, "isLogin", false);
                        PrefsUtil.putString(context, "token", "");

                    }
                },
                new DialogInterface.OnClickListener() {
                    // Cancel leaves the login state untouched.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, ((FragmentActivity) context).getSupportFragmentManager());
    }
}
