/*
 * Base activity for the app's screens: a shared top bar, an image picker, numeric input dialogs,
 * centered toasts and a broadcast receiver. The subclasses shown call initUi first, then
 * setupReceiver and setListeners, and override the empty hooks onInputConfirmed and onMsgReceived.
 * Each instance is added to MyApplication's activity list in onCreate and removed in onDestroy,
 * which also unregisters the receiver if one was registered. pickImage and onActivityResult share
 * request code 11101, and a successful pick leaves the file's path in imagePath.
 */
package com.jh.aicalcp.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.jh.aicalcp.R;
import com.jh.aicalcp.data.json.JsonObject;
import com.jh.aicalcp.data.json.JsonUtils;
import com.jh.aicalcp.ui.dialog.ConfirmDialog;
import com.jh.aicalcp.utils.AppConstants;
import com.jh.aicalcp.utils.CommonUtils;
import com.jh.aicalcp.utils.MyApplication;
import com.jh.aicalcp.utils.PathUtils;

import java.util.List;

import org.angmarch.views.NiceSpinner;

public class DefaultActivity extends FragmentActivity {
    /**
     * Same object as this, kept so anonymous listeners and runnables can use the activity as a
     * Context.
     */
    protected Activity activity;
    /**
     * Set only by setupReceiver; null means no receiver was registered, which is why onDestroy
     * checks it before unregistering.
     */
    private MsgReceiver msgReceiver;
    protected TextView titleView;
    protected ImageView backButton;
    /**
     * Path resolved by PathUtils from the picked image's URI in onActivityResult; unset until a
     * pick returns data.
     */
    protected String imagePath;
    protected TextView rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (msgReceiver != null) unregisterReceiver(msgReceiver);
        MyApplication.getInstance().removeActivity(this);
    }

    @Override
    public Resources getResources() {
        // 还原字体
        Resources res = super.getResources();
        // setToDefaults sets fontScale to 1, so applying this configuration on every call keeps
        // text at its default size whatever the system font-size setting is.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void onBackClick() {
        finish();
    }
    protected void setListeners() {}

    /**
     * Needs the top-bar views in the current content view, so it must run after setContentView;
     * without a back button view findViewById returns null and the next call throws.
     */
    protected void initViews() {
        backButton = findViewById(R.id.viewTopBarBack);
        rightButton = findViewById(R.id.viewTopBarRight);
        titleView = findViewById(R.id.viewTopBarTitle);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
    }

    protected void initUi() {
        initViews();
        CommonUtils.setStatusBar(this);
    }

    protected void pickImage() {
        // Below KitKat the gallery is queried with ACTION_PICK; from KitKat on, ACTION_GET_CONTENT
        // with CATEGORY_OPENABLE limits results to URIs that can be opened as streams.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // pick from gallery
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
            startActivityForResult(intent, 11101);

        } else {
            // pick from file
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, 11101);
        }
    }

    /**
     * A confirmed number reaches onInputConfirmed with index -1, since this dialog has no spinner,
     * together with the target textView.
     */
    public void showInputDialog(TextView textView, String text) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setCancelable(true);
        dialog.setContentLayout(R.layout.dialog_input_double);
        dialog.showInput(getResources().getString(R.string.hint), text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text, or text that is no number (a lone sign or dot), keeps the dialog open
                // with a toast.
                if (!dialog.getInputText().equals("")) {
                    Double value = parseInput(dialog);
                    if (value == null) return;
                    dialog.dismiss();
                    onInputConfirmed(-1, value, textView);
                } else showToast("数值不能为空");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, getSupportFragmentManager());
    }

    /** The dialog's text as a number; null, with a toast, when it is none (a lone sign or dot). */
    private Double parseInput(ConfirmDialog dialog) {
        try {
            return Double.parseDouble(dialog.getInputText());
        } catch (NumberFormatException e) {
            showToast("数值格式不正确");
            return null;
        }
    }

    /**
     * Empty hook for subclasses; idx is -1 from showInputDialog or the dialog spinner's selection
     * from showSpinnerDialog.
     */
    protected void onInputConfirmed(int idx, double val, TextView textView) { }

    /**
     * Like showInputDialog, but the dialog also shows a spinner over items that starts at the
     * outer spinner's selection, and its chosen index is passed to onInputConfirmed.
     */
    public void showSpinnerDialog(TextView textView, String text, List<String> items, NiceSpinner spinner) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setCancelable(true);
        dialog.setContentLayout(R.layout.dialog_input_double);
        dialog.showSpinnerInput(getResources().getString(R.string.hint), text,
                spinner.getSelectedIndex(), items,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!dialog.getInputText().equals("")) {
                            Double value = parseInput(dialog);
                            if (value == null) return;
                            dialog.dismiss();
                            onInputConfirmed(dialog.getSpinner().getSelectedIndex(), value, textView);
                            dialog.getSpinner().setSelectedIndex(spinner.getSelectedIndex());
                            spinner.setSelectedIndex(dialog.getSpinner().getSelectedIndex());
                        } else showToast("数值不能为空");
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, getSupportFragmentManager());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored; for the picker's request code a null data Intent
        // gets a toast asking the user to choose another image.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11101:
                    if (data != null) {
                        imagePath = PathUtils.getPath(this, data.getData());

                    } else {
                        Toast.makeText(this, "图片损坏，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    // 广播接收器
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onMsgReceived(context, intent);
        }
    }

    private void registerMsgReceiver() {
        msgReceiver = new MsgReceiver();
        IntentFilter queryFilter = new IntentFilter();
        queryFilter.addAction(AppConstants.actionQueryReceiver);
        registerReceiver(msgReceiver, queryFilter);
    }

    protected void setupReceiver() {
        registerMsgReceiver();
    }

    /**
     * Expects the "result" extra to be JSON; when its "msg" is the expired-login text, the user is
     * marked logged out and LoginActivity is started. Subclasses call this first, then filter by
     * the "tag" and "purpose" extras.
     */
    public void onMsgReceived(Context context, Intent intent) {
        JsonObject response = JsonUtils.parseObject(intent.getStringExtra("result"));
        if (response != null&&response.getString("msg")!=null) {
            if(response.getString("msg").equals("登录信息已过期")) {
                MyApplication.getInstance().userInfo.setLogin(false);
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
    }

    /**
     * Accepts a string resource id as an Integer, or a String; any other type shows an empty
     * toast. Posting through runOnUiThread lets callers on any thread use it.
     */
    public void showToast(Object text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                if (text instanceof Integer) {
                  result = getResources().getString((int) text);
                } else if (text instanceof String) {
                    result = (String) text;
                }
                Toast toast = Toast.makeText(activity, result, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setText(result);
                toast.show();
            }
        });
    }
}
