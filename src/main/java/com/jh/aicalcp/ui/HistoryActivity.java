/*
 * Lists history entries kept in preferences under "history" as one string joined by "@", so "a@b"
 * becomes two rows. setupReceiver builds the list and adapter from that string and sets the
 * subtitle from the launching intent's "data" extra. The top bar's right button clears the stored
 * history.
 */
package com.jh.aicalcp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.aicalcp.R;
import com.jh.aicalcp.adapter.HistoryAdapter;
import com.jh.aicalcp.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class HistoryActivity extends DefaultActivity {

    private HistoryAdapter historyAdapter;
    /**
     * Backs the adapter; setupReceiver and clearListener both refill it in place and then refresh
     * the list.
     */
    private ArrayList<String> historyItems = new ArrayList<>();
    private ListView historyList;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initUi();
        setupReceiver();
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
    protected void setListeners() {
        super.setListeners();
        // clearListener uses historyAdapter, which setupReceiver creates before this runs in
        // onCreate.
        rightButton.setOnClickListener(clearListener);
    }

    private View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.viewTopBarRight) {
                // Only "history" is emptied; the list is then rebuilt from what is left of it.
                PrefsUtil.putString(HistoryActivity.this, "history", "");
                String historyText = PrefsUtil.getString(activity, "history");
                String[] history = historyText.isEmpty() ? new String[0] : historyText.split("@");
                historyItems.clear();
                historyItems.addAll(Arrays.asList(history));
                historyAdapter.notifyDataSetChanged();
                showToast("历史记录已清空");
            }
        }
    };

    @Override
    protected void setupReceiver() {
        super.setupReceiver();
        String historyText = PrefsUtil.getString(this, "history");
        // No history gives no rows, not one blank row.
        String[] history = historyText.isEmpty() ? new String[0] : historyText.split("@");
        historyItems.clear();
        historyItems.addAll(Arrays.asList(history));
        historyAdapter = new HistoryAdapter(activity, historyItems);
        historyList.setAdapter(historyAdapter);
        // The launching intent must carry extras, since getExtras() returns null otherwise and
        // this call would throw.
        titleText.setText(getIntent().getExtras().getString("data"));

    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(getResources().getString(R.string.history));
        backButton.setVisibility(View.VISIBLE);
        // Shown here and labeled as the clear action that clearListener handles.
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("清空");
    }

    @Override
    protected void initUi() {
        super.initUi();
        initViews();
        historyList = findViewById(R.id.lvHistory);
        titleText = findViewById(R.id.tvTitle);
    }

    @Override
    public void onMsgReceived(Context context, Intent intent) {
        // Adds nothing to the base class's expired-login check.
        super.onMsgReceived(context, intent);
    }


}
