/*
 * Builds the home tab's tool list from the server. init inflates the view and must come first;
 * resume sends the request, and the reply later arrives through handleResult, which tags each tool
 * with an icon and sets a new adapter.
 */
package com.jh.aicalcp.ui.views;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.jh.aicalcp.R;
import com.jh.aicalcp.adapter.ToolListAdapter;
import com.jh.aicalcp.data.json.JsonList;
import com.jh.aicalcp.data.json.JsonObject;
import com.jh.aicalcp.data.json.JsonUtils;
import com.jh.aicalcp.request.RequestController;

import org.xutils.http.HttpMethod;

/**
 * The home tab: the tool list. Each time the tab is shown it asks tool/all (tag "HomePage");
 * MainActivity hands the reply to handleResult, which lists data.toolList.
 */
public class HomePageView {

    /**
     * TOOL_NAMES and TOOL_ICONS are parallel: index k pairs a tool name with its picture, so both
     * must grow together.
     */
    private static final int[] TOOL_NAMES = {R.string.title_tool_wqdlx, R.string.title_tool_dlj,
            R.string.title_tool_wkdc};
    private static final int[] TOOL_ICONS = {R.mipmap.passive_r_c_simple, R.mipmap.apf_2a_left,
            R.mipmap.dccontrol1};

    private Context context;
    private View rootView;
    private ListView toolList;

    public void init(Context context) {
        this.context = context;
        // Inflated without a parent, so the root layout's layout_ attributes are not applied.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_home_page, null);
        toolList = rootView.findViewById(R.id.home_tool_list);
    }

    public View getContentView() {
        return rootView;
    }

    public void resume() {
        RequestController.getInstance(context).dispatch("https://api.example/app/tool/all",
                HttpMethod.GET, new JsonObject(), "HomePage");
    }

    public void pause() {
    }

    public void release() {
    }

    /**
     * A failed reply keeps the list as it is. Each row gets its icon as resId: the tool's circuit
     * picture where it has one, else the default icon.
     */
    public void handleResult(Intent intent) {
        JsonObject response = JsonUtils.parseObject(intent.getStringExtra("result"));
        // The reply must hold a numeric code; 0 means success.
        if (response == null || response.getInteger("code") != 0) return;
        JsonList tools = response.getJSONObject("data").getJSONArray("toolList");
        for (int i = 0; i < tools.size(); i++) {
            JsonObject tool = tools.getJSONObject(i);
            int resId = R.mipmap.icon_default_head;
            for (int k = 0; k < TOOL_NAMES.length; k++) {
                // The localized text of TOOL_NAMES[k] is compared with toolNo, so a toolNo equal
                // to the title_tool_dlj text gets apf_2a_left.
                if (context.getString(TOOL_NAMES[k]).equals(tool.getString("toolNo"))) resId = TOOL_ICONS[k];
            }
            // getJSONObject returns the element itself, so resId is stored in the list the adapter
            // gets.
            tool.put("resId", resId);
        }
        toolList.setAdapter(new ToolListAdapter(context, tools));
    }
}
