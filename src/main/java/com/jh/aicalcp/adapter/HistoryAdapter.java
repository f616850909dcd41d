/*
 * Shows a list of strings, one per row of the history_item layout, recycling rows through a holder
 * kept in each row's tag.
 */
package com.jh.aicalcp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jh.aicalcp.R;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {

	private ArrayList<String> items;
	String tag = "HistoryAdapter";
	private LayoutInflater inflater;

	public HistoryAdapter(Context context, ArrayList<String> data) {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The list is kept as given, so getCount and getView read its current contents on every
		// call.
		items = data;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class HistoryViewHolder {
		TextView textView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder = null;
		// The text view is looked up only when a row is first inflated. Recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			holder = new HistoryViewHolder();
			convertView = inflater.inflate(R.layout.history_item, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.hy_text);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}
		// Set on every bind so that a recycled row drops the string it showed before.
		holder.textView.setText(items.get(position));

		return convertView;
	}
}
