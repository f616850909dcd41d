/*
 * Hosts three pages (home, information, user center) in a pager that changes only when one of
 * three tab views is tapped, and routes broadcast request results to those pages. onCreate sets
 * the layout, then initUi finds the tabs and pager, setListeners wires the tabs, and setupReceiver
 * builds the pages and fills pageViews. The adapter's count is fixed at 3 while pageViews is
 * filled later, so pageViews must hold three views before the pager first lays out. Requests go
 * out through RequestController tagged "MainActivity", and onMsgReceived picks replies by their
 * tag and purpose extras.
 */
package com.jh.aicalcp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.jh.aicalcp.data.head.RequestHead;
import com.jh.aicalcp.data.json.JsonObject;
import com.jh.aicalcp.data.json.JsonUtils;
import com.jh.aicalcp.bean.LoginRequest;
import com.jh.aicalcp.request.RequestController;
import com.jh.aicalcp.ui.dialog.ConfirmDialog;
import com.jh.aicalcp.ui.views.HomePageView;
import com.jh.aicalcp.ui.views.InformationView;
import com.jh.aicalcp.ui.views.UserCenterView;
import com.jh.aicalcp.ui.widget.viewpager.ChildViewPager;
import com.jh.aicalcp.utils.CommonUtils;
import com.jh.aicalcp.utils.MyApplication;
import com.jh.aicalcp.utils.PrefsUtil;
import com.jh.aicalcp.utils.TimedFlag;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;

public class MainActivity
        extends DefaultActivity
        implements View.OnClickListener {

    HomePageView homePage;
    private TextView homeTab;
    InformationView infoPage;

    private TextView infoTab;
    UserCenterView minePage;
    private TextView mineTab;
    /**
     * Content views of the pages in tab order (home, information, user center); the adapter reads
     * them by position 0 to 2, matching the setCurrentItem calls in onClick.
     */
    List<View> pageViews = new ArrayList<>();
    private ChildViewPager viewPager;
    /**
     * Drives the double-back exit in onKeyDown: a second back press while this flag is busy
     * finishes all activities.
     */
    TimedFlag backPressHelper = new TimedFlag();

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep the
     * activity reachable.
     */
    private static class MainHandler extends Handler {

        WeakReference<MainActivity> activityRef;

        MainHandler(MainActivity activity) {
            activityRef = new WeakReference(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity act = activityRef.get();
            if (act == null) {
                new MainActivity();
            }
        }
    }

    @Override
    protected void initUi() {
        super.initUi();
        initViews();
        // The tabs and pager must be found here, before setListeners attaches onClick to the same
        // views and before onResume reads their selected state.
        homeTab = (TextView) findViewById(2131231220);
        infoTab = (TextView) findViewById(2131231221);
        mineTab = (TextView) findViewById(2131231222);
        viewPager = (ChildViewPager) findViewById(2131231280);
        if (viewPager != null) {
            viewPager.setOnTouchListener(new View.OnTouchListener() {

                // swiping between pages is disabled; pages change only through the tabs
                public boolean onTouch(View view, MotionEvent event) {
                    return true;
                }
            });

            // Hands out the prebuilt views from pageViews instead of creating a view for each
            // position.
            viewPager.setAdapter(new PagerAdapter() {
                public Object instantiateItem(ViewGroup container, int position) {

                    // A View can have only one parent, so a page still attached elsewhere is
                    // detached before addView, which would otherwise throw IllegalStateException.
                    if (pageViews.get(position).getParent() == null) {
                        container.addView(pageViews.get(position), 0);
                    } else {
                        ((ViewGroup) pageViews.get(position).getParent()).removeView(pageViews.get(position));
                        container.addView(pageViews.get(position));
                    }
                    return pageViews.get(position);
                }

                public boolean isViewFromObject(View view, Object object) {
                    return view.equals(object);
                }

                // pages are kept attached, so nothing is removed here
                public void destroyItem(View container, int position, Object object) {
                }

                // Must equal the size of pageViews; with fewer views, instantiateItem would throw
                // IndexOutOfBoundsException.
                public int getCount() {
                    return 3;
                }

            });
        }
        // Home starts selected, which is how onResume decides that the home page is the one to
        // resume.
        homeTab.setSelected(true);
        homeTab.setTextColor(getResources().getColor(2131034220));
    }

    /**
     * Shows a cancelable confirm dialog. Confirming requests the file at versionInfo's url,
     * passing its last path segment as fileName, tagged "MainActivity" so onMsgReceived accepts
     * the result. Cancelling only dismisses the dialog.
     */
    public void showUpdateDialog(String message, final JsonObject versionInfo) {
        // Splitting on "/" yields the path segments; for a url ending in "app.apk", the last
        // segment and so the fileName is "app.apk".
        final String[] urlParts = versionInfo.getString("url").split("/");
        final ConfirmDialog dialog = new ConfirmDialog();
        dialog.setCancelable(true);
        dialog.showDialog(getResources().getString(2131492998), message, 0, null, new View.OnClickListener() {
            public void onClick(View view) {
                JsonObject params = new JsonObject();
                params.put("fileName", urlParts[(urlParts.length - 1)]);
                RequestController.getInstance(MainActivity.this).request2(versionInfo
                        .getString("url"), params, "MainActivity");
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        }, getSupportFragmentManager());
    }

    /**
     * Request code 0 is the agreement screen started from setupReceiver. When it returns with
     * result code 0 on API 23 or later, where runtime permissions exist, storage write permission
     * is requested with code 101, as setupReceiver does.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 0) && (resultCode == 0) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            String[] permissions = new String[1];
            permissions[0] = "android.permission.WRITE_EXTERNAL_STORAGE";
            int index = 0;
            // Requests the whole array for each entry not yet granted; with one entry this makes
            // at most one request.
            while (index < permissions.length) {
                if (checkSelfPermission(permissions[index]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, 101);
                }
                index += 1;
            }
        }
    }

    /**
     * Each tab selects itself, moves the pager and wakes only the page it shows, while pausing or
     * hiding the other two, in the same pattern onResume and onPause follow. Ids other than the
     * three tabs are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                return;
            case 2131231222:
                homeTab.setSelected(false);
                infoTab.setSelected(false);
                mineTab.setSelected(true);
                viewPager.setCurrentItem(2);
                homePage.pause();
                infoPage.pause();
                // The user center is refreshed on every visit, not resumed.
                minePage.refresh();
                return;
            case 2131231221:
                homeTab.setSelected(false);
                infoTab.setSelected(true);
                mineTab.setSelected(false);
                viewPager.setCurrentItem(1);
                homePage.pause();
                infoPage.resume();
                minePage.onHide();
                return;
            case 2131231220:
                homeTab.setSelected(true);
                infoTab.setSelected(false);
                mineTab.setSelected(false);
                viewPager.setCurrentItem(0);
                homePage.resume();
                infoPage.pause();
                minePage.onHide();
                return;
        }

    }

    /**
     * Order matters: initUi needs the layout, and the login check below relies on setupReceiver
     * having copied the stored isLogin flag into userInfo.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361821);
        initUi();
        setListeners();
        setupReceiver();
        if (MyApplication.getInstance().userInfo.isLogin()) {
            LoginRequest body = new LoginRequest();
            // A missing userId is sent as an empty string.
            body.setUserId(PrefsUtil.getStringOrDefault(this, "userId", ""));
            JsonObject userJson = (JsonObject) JsonUtils.toJSON(body);
            RequestController.getInstance(this).dispatch("https://api.example/app/user/info",
                    HttpMethod.GET, userJson, "MainActivity");
        }
        // The version check is sent on every creation, logged in or not; a newer version in the
        // reply opens showUpdateDialog.
        RequestController.getInstance(this).dispatch("https://api.example/app/version",
                HttpMethod.GET, null, "MainActivity");
    }

    @Override
    protected void initViews() {
    }

    /**
     * The home and information pages are released, while the user center is only hidden, as in
     * onPause.
     */
    protected void onDestroy() {
        homePage.release();
        minePage.onHide();
        infoPage.release();
        super.onDestroy();
    }

    /**
     * Back is always consumed. The first press shows a toast and starts backPressHelper; a second
     * press while it is still busy finishes every activity through MyApplication.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backPressHelper.isBusy()) {
                MyApplication.getInstance().finishAllActivities();
            } else {
                Toast.makeText(this, 2131493003, Toast.LENGTH_SHORT).show();
                backPressHelper.start();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * All three pages are paused or hidden whatever the selected tab, so onResume has to wake
     * exactly one of them.
     */
    protected void onPause() {
        this.homePage.pause();
        this.minePage.onHide();
        this.infoPage.pause();
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        // Only the page of the selected tab is resumed, as the tab clicks do.
        if (homeTab.isSelected()) this.homePage.resume();
        if (mineTab.isSelected()) this.minePage.refresh();
        if (infoTab.isSelected()) this.infoPage.resume();
    }

    /**
     * Builds the pages, fills pageViews, restores the token and login flag from preferences, and
     * then either opens the agreement screen for a result or, once agreement is stored, asks for
     * storage permission.
     */
    protected void setupReceiver() {
        super.setupReceiver();
        if ((!PrefsUtil.getString(this, "username").equals(""))
                && (!PrefsUtil.getString(this, "password").equals(""))) {
            Map loginParams = new HashMap();
            JsonObject loginMessage = new JsonObject();
            JsonObject loginBody = new JsonObject();
            loginBody.put("username", PrefsUtil.getString(this, "username"));
            loginBody.put("password", PrefsUtil.getString(this, "password"));
            loginMessage.put("head", new RequestHead(this));
            loginMessage.put("body", loginBody);
            loginParams.put("json", loginMessage.toJSONString());
        }
        Map params;
        JsonObject message;
        JsonObject body;
        MainHandler mainHandler;
        LoginRequest user;
        boolean isLogin;
        Intent intent;

        params = new HashMap();
        message = new JsonObject();
        body = new JsonObject();
        message.put("head", new RequestHead(this));
        message.put("body", body);
        params.put("json", message.toJSONString());
        // Pages are created here and used directly by onClick, the lifecycle methods and
        // onMsgReceived, so this must run during onCreate before any of those.
        homePage = new HomePageView();
        homePage.init(this);
        infoPage = new InformationView();
        infoPage.init(this);
        minePage = new UserCenterView();
        minePage.init(this);
        // Order must match the tab positions 0, 1, 2 used in onClick.
        pageViews.add(homePage.getContentView());
        pageViews.add(infoPage.getContentView());
        pageViews.add(minePage.getView());
        mainHandler = new MainHandler(this);
        mainHandler.obtainMessage();
        // A missing token is stored as an empty string.
        MyApplication.getInstance().setToken(PrefsUtil.getStringOrDefault(this, "token", ""));
        user = MyApplication.getInstance().userInfo;
        isLogin = PrefsUtil.getBooleanOrDefault(this, "isLogin", false);
        user.setLogin(isLogin);
        // Until agreement is stored, the agreement screen runs first with request code 0, and the
        // permission request waits for onActivityResult.
        if (!PrefsUtil.getBoolean(activity, "isAgreement")) {
            intent = new Intent(activity, AgreementActivity.class);
            intent.putExtra("style", 1);
            activity.startActivityForResult(intent, 0);
            return;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] perms = new String[1];
                perms[0] = "android.permission.WRITE_EXTERNAL_STORAGE";
                int index = 0;
                while (index < perms.length) {
                    if (checkSelfPermission(perms[index]) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(perms, 101);
                    }
                    index++;
                }
                return;
            }
            return;
        }
    }

    @Override
    public void onMsgReceived(Context context, final Intent intent) {
        super.onMsgReceived(context, intent);
        // Broadcasts without extras are dropped before any tag lookup.
        if (intent.getExtras() == null) {
            return;
        }
        // The result is parsed before the tag is checked, so it is parsed even for broadcasts that
        // are then ignored.
        final JsonObject response = JsonUtils.parseObject(intent.getStringExtra("result"));
        if (!intent.getExtras().getString("tag").equals("MainActivity") && !intent.getExtras().getString("tag").equals("InfomationsAdapter")
                && !intent.getExtras().getString("tag").equals("Information") && !intent.getExtras().getString("tag").equals("HomePage")) {
            return;
        } else if (intent.getExtras().getString("tag").equals("Information")) {
            infoPage.handleResult(intent);
        } else if (intent.getExtras().getString("tag").equals("HomePage")) {
            homePage.handleResult(intent);
        } else if (intent.getExtras().getString("purpose").equals("https://api.example/app/core/token")) {
            if (response.getInteger("code") == 0) {
                MyApplication.getInstance().userInfo.setLogin(true);
                MyApplication.getInstance().setUserInfo(response.getJSONObject("data").getJSONObject("userInfo"));
                PrefsUtil.putString(this, "token", response.getJSONObject("data").getString("token"));
                minePage.refresh();
                showToast(response.getString("msg"));
            } else {
                showToast(response.getString("msg"));
            }
        } else if (intent.getExtras().getString("purpose").equals("https://api.example/app/version")) {
            // An update is offered only when the server versionCode is greater than the installed
            // one: installed 5 and server 6 shows the dialog, while server 5 does not.
            if ((response.getInteger("code") == 0) &&(CommonUtils.getVersionCode(this) < response.getJSONObject("data").getJSONObject("versionInfo").getInteger("versionCode"))) {
                showUpdateDialog("检查到新版本！请问需要更新吗?", response.getJSONObject("data").getJSONObject("versionInfo"));
            }
        } else if (intent.getExtras().getString("purpose").equals("https://api.example/app/files/download")) {
            showToast(getResources().getString(2131493001));
            if (intent.getExtras().getString("tag").equals("MainActivity")) {
                if (intent.getExtras().getString("path").contains(".apk")) {
                    CommonUtils.installApk(context, intent.getExtras().getString("path"));
                    return;
                }
            } else if (intent.getExtras().getString("tag").equals("InfomationsAdapter")) {
                return;
            }
        } else if (intent.getExtras().getString("purpose").equals("https://api.example/app/user/info")) {
            if (response.getInteger("code") == 0) {
                MyApplication.getInstance().setUserInfo(response.getJSONObject("data").getJSONObject("userInfo"));
                minePage.refresh();
            }
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        this.homeTab.setOnClickListener(this);
        this.infoTab.setOnClickListener(this);
        this.mineTab.setOnClickListener(this);
    }
}
