/*
 * Application subclass holding app-wide state: the user's profile and login flag in userInfo, a
 * token, a Handler slot and a list of open activities that can be finished together. onCreate
 * initialises xUtils, which the x.image() calls elsewhere need. setUserInfo fills the profile from
 * a JSON object, and clearUserInfo blanks it and persists the logged-out state through PrefsUtil.
 */
package com.jh.aicalcp.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.jh.aicalcp.bean.LoginRequest;
import com.jh.aicalcp.data.json.JsonObject;

import java.util.LinkedList;
import java.util.List;

import org.xutils.x;

public class MyApplication extends Application {

    private Handler handler = null;

    private static MyApplication instance;
    /**
     * Evaluated once, when the class loads.
     */
    public static final String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public LoginRequest userInfo;
    private List<Activity> activities;
    private String token;

    /**
     * userInfo starts as an empty LoginRequest; token stays null until setToken or clearUserInfo.
     */
    public MyApplication () {
        handler = null;
        activities = new LinkedList<>();
        userInfo = new LoginRequest();
    }

    /**
     * Creates the object on the first call when none is stored and returns that same object
     * afterwards.
     */
    public static MyApplication getInstance() {
        if (null == instance) {
            instance = new MyApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Each activity is removed again when it is destroyed (removeActivity).
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Resets every profile field, sets the role to 0 and the login flag to false, and clears the
     * token. The prefs writes make the logout survive a restart.
     */
    public void clearUserInfo(Context context) {
        userInfo.setUserId("");
        userInfo.setNickName("");
        userInfo.setImgUrl("");
        userInfo.setMobile("");
        userInfo.setPosition("");
        userInfo.setCompany("");
        userInfo.setEmail("");
        userInfo.setAddress("");
        userInfo.setIndustry("");
        userInfo.setCurRole(0);
        userInfo.setLogin(false);
        token = "";

        PrefsUtil.putBoolean(context, "isLogin", false);
        PrefsUtil.putString(context, "token", "");
    }

    /**
     * Activities already finishing are skipped so finish isn't requested twice.
     */
    public void finishAllActivities() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public String getToken() {
        return token;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Copies ten profile fields only; the login flag and token are set separately. UserCenterView
     * reads curRole values 1 and 2.
     */
    public void setUserInfo(JsonObject dataObject) {
        userInfo.setUserId(dataObject.getString("userId"));
        userInfo.setNickName(dataObject.getString("nickName"));
        userInfo.setMobile(dataObject.getString("mobile"));
        userInfo.setImgUrl(dataObject.getString("imgUrl"));
        userInfo.setPosition(dataObject.getString("position"));
        userInfo.setCompany(dataObject.getString("company"));
        userInfo.setEmail(dataObject.getString("email"));
        userInfo.setAddress(dataObject.getString("address"));
        userInfo.setIndustry(dataObject.getString("industry"));
        userInfo.setCurRole(dataObject.getInteger("curRole"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
