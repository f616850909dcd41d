/*
 * Binds a list of file records to list rows, each showing the file's name, author, modification
 * date and a circular icon, and opens the file detail screen when a row is tapped. Rows are
 * inflated once and then recycled, with their child views cached in a holder kept in the view's
 * tag. Each record is read again by position on every bind and on every tap.
 */
package com.jh.aicalcp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.aicalcp.R;
import com.jh.aicalcp.data.json.JsonList;
import com.jh.aicalcp.ui.FileDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FileListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * 文件列表信息的 json
	 */
	JsonList data;

	/**
	 * Used to inflate rows and, from the row click listener, to start the detail activity.
	 */
	Context context;

	private ImageOptions imageOptions;

	public FileListAdapter(Context context, JsonList res) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		data = res;

	}

	/**
	 * Rebuilt on every bind, so the shared field always holds the options from the latest call: a
	 * placeholder while loading, the given drawable on failure, memory caching, a circular crop
	 * and GIFs not ignored.
	 */
	private void buildImageOptions(int failureDrawableId) {
		imageOptions = new ImageOptions.Builder().setLoadingDrawableId(
				R.drawable.empty).setFailureDrawableId(failureDrawableId)
				.setUseMemCache(true).setCircular(true).setIgnoreGif(false)
				.build();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	public class FileViewHolder {
		LinearLayout layout;
		ImageView icon;
		TextView nameText;

		TextView authorText;

		TextView dateText;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		FileViewHolder holder = null;
		// A new row inflates file_item and looks up its children once. A recycled row takes them
		// from the holder stored in its tag.
		if (convertView == null) {
			holder = new FileViewHolder();
			convertView = inflater.inflate(R.layout.file_item, null);

			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.ll_layout);

			holder.icon = (ImageView) convertView.findViewById(R.id.ifi_icon);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.ivi_tv1_text);

			holder.authorText = (TextView) convertView
					.findViewById(R.id.fi_tv2_text);

			holder.dateText = (TextView) convertView
					.findViewById(R.id.fi_tv3_text);

			convertView.setTag(holder);
		} else {
			holder = (FileViewHolder) convertView.getTag();
		}

		// The listener is set on each bind because a recycled row may have belonged to another
		// position. It captures this call's final position.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, FileDetailActivity.class);

				// The fileUrl extra is added only when the record has one. The id at the next step
				// is always sent as a string.
				if (data.getJSONObject(position).getString("fileUrl") != null) {
					intent.putExtra("fileUrl", data.getJSONObject(position)
							.getString("fileUrl"));
				}
				intent.putExtra("fileId",data.getJSONObject(position).getString("id"));

				context.startActivity(intent);

			}
		});

		holder.nameText
				.setText(data.getJSONObject(position).getString("fileName"));

		holder.authorText
				.setText(data.getJSONObject(position).getString("author"));

		// Formats in the device's default time zone and locale, for example as 2024-03-05.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// gmtModified must be a decimal count of milliseconds; a non-numeric value makes
		// Long.parseLong throw NumberFormatException. When it is null, the date text is not set.
		if (data.getJSONObject(position).getString("gmtModified") != null) {
			String date = sdf.format(new Date(Long.parseLong(data
					.getJSONObject(position).getString("gmtModified"))));
			holder.dateText.setText(date);
		}

		buildImageOptions(R.drawable.fileicon);

		// Every row binds the same head drawable URI. The fileicon drawable appears only if that
		// load fails.
		x.image().bind(holder.icon, "drawable://" + R.drawable.head,
				imageOptions);

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Ids are the row positions themselves, so they are not stable across changes to the list.
		return position;
	}

}
