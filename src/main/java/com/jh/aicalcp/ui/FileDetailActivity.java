/*
 * Shows a PDF from a local cache and records reading progress. setupReceiver names the cache file
 * after the last path segment of the "fileUrl" extra. If that file is missing it asks
 * RequestController to fetch it; otherwise it shows a loading dialog and requests the saved
 * reading log. A download reply opens the file at page 1, a log reply at the saved page, and
 * onDestroy posts currentPage with the file and user ids to the log endpoint.
 */
package com.jh.aicalcp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.jh.aicalcp.R;
import com.jh.aicalcp.data.json.JsonObject;
import com.jh.aicalcp.data.json.JsonUtils;
import com.jh.aicalcp.request.RequestController;
import com.jh.aicalcp.utils.AppConstants;
import com.jh.aicalcp.utils.MyApplication;
import com.jh.aicalcp.utils.TimedDialogManager;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;

import org.xutils.http.HttpMethod;

public class FileDetailActivity extends DefaultActivity {

    /**
     * For a URL ending in "/docs/a.pdf" this is infoDirectory + "a.pdf".
     */
    private File cacheFile;
    private PDFView pdfView;
    private OnPageChangeListener pageListener;
    /**
     * Last page shown; starts at 1, then takes the saved page from a log reply and each page
     * change after that.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_detail);
        initUi();
        setupReceiver();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // The page reached is posted before super.onDestroy removes the activity from the app's
        // list and unregisters its receiver.
        pdfView.recycle();
        JsonObject params = new JsonObject();
        params.put("fileId", getIntent().getStringExtra("fileId"));
        params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        params.put("page", currentPage);
        RequestController.getInstance(activity).dispatch("https://api.example/app/files/log", HttpMethod.POST, params, "FileDetailActivity");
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
    protected void setListeners() {
        super.setListeners();
        // Created here, after setupReceiver has sent its request; the configurators read
        // pageListener only when a reply arrives.
        pageListener = new OnPageChangeListener() {
            @Override
            public void onPageChanged(int page, int pageCount) {
                showToast(page + " / " + pageCount);
                currentPage = page;
            }
        };
    }

    @Override
    protected void setupReceiver() {
        super.setupReceiver();
        String[] fileSplit = getIntent().getStringExtra("fileUrl").split("/");
        cacheFile = new File(AppConstants.infoDirectory + fileSplit[fileSplit.length-1]);
        if (!cacheFile.exists()) {
            if (fileSplit[fileSplit.length-1] == null) {
                showToast("下载链接为空");
                return;
            }
            JsonObject params = new JsonObject();
            params.put("fileName", fileSplit[fileSplit.length-1]);
            RequestController.getInstance(this).request2(getIntent().getStringExtra("fileUrl"), params, "FileDetailActivity");
        } else {
            // The loading dialog shows for at most 5000 ms and is dismissed 500 ms after the log
            // reply reloads the document.
            TimedDialogManager.getInstance(activity).showFor("loading", false, 5000);
            JsonObject params = new JsonObject();
            params.put("fileId", getIntent().getStringExtra("fileId"));
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
            RequestController.getInstance(activity).dispatch("https://api.example/app/files/log", HttpMethod.GET, params, "FileDetailActivity");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initUi() {
        super.initUi();
        pdfView = findViewById(R.id.pdfView);
        titleView.setText(getResources().getString(R.string.file_detail));
    }

    @Override
    public void onMsgReceived(Context context, Intent intent) {
        super.onMsgReceived(context, intent);
        String result = intent.getStringExtra("result");
        JsonObject object = JsonUtils.parseObject(result);
        String tag = intent.getExtras().getString("tag");
        // Replies to other screens' requests stop here, after the base class's expired-login
        // check.
        if (!tag.equals("FileDetailActivity")) return;
        String purpose = intent.getExtras().getString("purpose");
        if (purpose.equals("https://api.example/app/files/download")) {
            if (cacheFile != null) {
                PDFView.Configurator configurator = pdfView.fromFile(cacheFile);
                configurator.defaultPage(1);
                configurator.swipeVertical(false);
                configurator.enableSwipe(true);
                configurator.onPageChange(pageListener);
                configurator.load();
            }
        } else if (intent.getExtras().getString("purpose").equals("https://api.example/app/files/log")) {
            Log.d("FileDetailActivity", result);
            // A saved page is used only when the reply has a non-empty data.fileReadingLog;
            // otherwise currentPage keeps its value, which is 1 on a fresh open.
            if (object.getJSONObject("data") != null && object.getJSONObject("data").getJSONObject("fileReadingLog").size() > 0) {
                currentPage = object.getJSONObject("data").getJSONObject("fileReadingLog").getInteger("page");
            }
            PDFView.Configurator configurator = pdfView.fromFile(cacheFile);
            configurator.defaultPage(currentPage);
            configurator.swipeVertical(false);
            configurator.enableSwipe(true);
            configurator.onPageChange(pageListener);
            // The document is loaded only in this branch; when the storage permission is not
            // granted, only a toast is shown.
            boolean permission = getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.jh.aicalcp")
                    == PackageManager.PERMISSION_GRANTED;
            if (permission) {
                // reload the document at the saved page
                pdfView.recycle();
                try {
                    Thread.sleep(350);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                PDFView.Configurator reloadConfigurator = pdfView.fromFile(cacheFile);
                reloadConfigurator.defaultPage(currentPage);
                reloadConfigurator.onPageChange(pageListener);
                reloadConfigurator.load();
                TimedDialogManager.getInstance(activity).dismissAfter(500);
            } else Toast.makeText(this, "未授予文件读写权限", Toast.LENGTH_SHORT).show();
        }
    }
}
