/*
 * Builds the information tab's file list from the server: init inflates the view first, resume
 * sends the request, and handleResult hands the reply's array to a new FileListAdapter.
 */
package com.jh.aicalcp.ui.views;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.jh.aicalcp.R;
import com.jh.aicalcp.adapter.FileListAdapter;
import com.jh.aicalcp.data.json.JsonObject;
import com.jh.aicalcp.data.json.JsonUtils;
import com.jh.aicalcp.request.RequestController;

import org.xutils.http.HttpMethod;

/**
 * The information tab: the file list. Each time the tab is shown it asks files/alllist (tag
 * "Information"); MainActivity hands the reply to handleResult, which lists data.fileList. A row
 * opens FileDetailActivity (FileListAdapter's own click).
 */
public class InformationView {

    private Context context;
    private View rootView;
    private ListView fileList;

    public void init(Context context) {
        this.context = context;
        // No parent is given, so the root layout's layout_ attributes are not applied.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_information, null);
        fileList = rootView.findViewById(R.id.info_file_list);
    }

    public View getContentView() {
        return rootView;
    }

    public void resume() {
        // Sent on every resume, so each return to the tab reloads the list.
        RequestController.getInstance(context).dispatch("https://api.example/app/files/alllist",
                HttpMethod.GET, new JsonObject(), "Information");
    }

    public void pause() {
    }

    public void release() {
    }

    /** A failed reply keeps the list as it is. */
    public void handleResult(Intent intent) {
        JsonObject response = JsonUtils.parseObject(intent.getStringExtra("result"));
        // A numeric code of 0 means success; the reply must carry one.
        if (response == null || response.getInteger("code") != 0) return;
        // The array goes to the adapter unchanged, with no icon or other field added.
        fileList.setAdapter(new FileListAdapter(context,
                response.getJSONObject("data").getJSONArray("fileList")));
    }
}
