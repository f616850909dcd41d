/*
 * Binds a list of tool records to rows showing each tool's name and icon, and routes a tap to the
 * matching screen. On a tap the record's toolNo is compared in turn with string resources, and the
 * first match wins. The three calculators open for anyone. The other tools open only for a
 * logged-in user and send everyone else to the login screen. The wkdc tool also needs the current
 * role to be 1 and passes the tool's id and name along. Taps that CommonUtils.isFastClick flags
 * are ignored.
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
import com.jh.aicalcp.ui.APFActivity;
import com.jh.aicalcp.ui.DCActivity;
import com.jh.aicalcp.ui.DefaultActivity;
import com.jh.aicalcp.ui.LoginActivity;
import com.jh.aicalcp.ui.OhmActivity;
import com.jh.aicalcp.ui.PassiveActivity;
import com.jh.aicalcp.ui.ProgramerCalcActivity;
import com.jh.aicalcp.ui.ReactiveActivity;
import com.jh.aicalcp.ui.ScientificCalcActivity;
import com.jh.aicalcp.ui.CaculatorActivity;
import com.jh.aicalcp.utils.MyApplication;
import com.jh.aicalcp.utils.CommonUtils;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ToolListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * 工具列表信息的 json
	 */
	JsonList data;

	Context context;

	private ImageOptions imageOptions;

	public ToolListAdapter(Context context, JsonList res) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		data = res;

	}

	/**
	 * Called on every bind with the record's own resId, so the shared field holds the options for
	 * the row bound last.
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

	public class ToolViewHolder {
		LinearLayout layout;
		ImageView icon;
		TextView nameText;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ToolViewHolder holder = null;
		// A new row inflates toollist_item and caches its children in the holder. Recycled rows
		// reuse the holder from their tag.
		if (convertView == null) {
			holder = new ToolViewHolder();
			convertView = inflater.inflate(R.layout.toollist_item, null);

			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.ll_tool_layout);

			holder.icon = (ImageView) convertView.findViewById(R.id.ifi_icon);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.ivi_tv1_text);

			convertView.setTag(holder);
		} else {
			holder = (ToolViewHolder) convertView.getTag();
		}

		// Read once per bind and captured for the listener. The cast means a non-string toolNo
		// throws ClassCastException here.
		final String toolNo = (String) data.getJSONObject(position).get(
				"toolNo");

		// Replaced on each bind because a recycled row may have shown another tool.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fast tap takes the empty branch, so nothing opens.
				if(CommonUtils.isFastClick())
				{
				
				}else{
					// A toolNo that matches none of these resource strings leaves the tap without
					// effect.
					if (toolNo.equals(context.getResources().getString(R.string.title_tool_jsjs))) {
					    context.startActivity(new Intent(context, CaculatorActivity.class));
				    }else if (toolNo.equals(context.getResources().getString(R.string.title_tool_sxjs))) {
					    context.startActivity(new Intent(context, ScientificCalcActivity.class));
				    }else if (toolNo.equals(context.getResources().getString(R.string.title_tool_cxjs))) {
					    context.startActivity(new Intent(context, ProgramerCalcActivity.class));
				    }else if (toolNo.equals(context.getResources().getString(R.string.title_tool_OL))) {
					
					    // Login is checked when the row is tapped, not when it is bound, so
					    // logging in later unlocks the tool without rebinding.
					    if (MyApplication.getInstance().userInfo.isLogin()) {
						    context.startActivity(new Intent(context, OhmActivity.class));
					    }
					    else{
						    context.startActivity(new Intent(context, LoginActivity.class) );
					    }
				    }else if (toolNo.equals(context.getResources().getString(R.string.title_tool_dq))) {
					    if (MyApplication.getInstance().userInfo.isLogin()) {
					         	context.startActivity(new Intent(context, ReactiveActivity.class));
						}else{
							context.startActivity(new Intent(context, LoginActivity.class));
						}
					}else if (toolNo.equals(context.getResources().getString(R.string.title_tool_wqdlx))) {	
						if (MyApplication.getInstance().userInfo.isLogin()) {
							context.startActivity(new Intent(context, PassiveActivity.class));
						}else{
							context.startActivity(new Intent(context, LoginActivity.class));
						}  			
					}else if (toolNo.equals(context.getResources().getString(R.string.title_tool_dlj))) {
						if (MyApplication.getInstance().userInfo.isLogin()) {
							context.startActivity(new Intent(context, APFActivity.class));
						} else {
							context.startActivity(new Intent(context, LoginActivity.class));
						}
					}else if (toolNo.equals(context.getResources().getString(R.string.title_tool_wkdc))) {
						
						if (MyApplication.getInstance().userInfo.isLogin()) {
							// A role of 1 opens DCActivity with the integer toolId taken from the
							// record's id and with its toolName. Any other role only shows a
							// toast.
							int level = MyApplication.getInstance().userInfo.getCurRole();
							if(level==1){
								context.startActivity(new Intent(context, DCActivity.class).putExtra("toolId",((Integer) data.getJSONObject(position).get("id")).intValue()).putExtra("toolName",(String) data.getJSONObject(position).get("toolName")));
							}else{
								((DefaultActivity)context).showToast("请升级至高级用户");
							}							
						}else{
							context.startActivity(new Intent(context, LoginActivity.class));
						}
					}
			    }
			}
		});

		holder.nameText.setText((String)data.getJSONObject(position).get("toolName"));

		// Unboxed when passed on, so a record without resId throws NullPointerException.
		Integer resId = (Integer) data.getJSONObject(position).get("resId");
		buildImageOptions(resId);

		// All rows bind the same head drawable, and the record's resId shows only as the failure
		// image.
		x.image().bind(holder.icon, "drawable://" + R.drawable.head,
				imageOptions);

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Ids are the row positions themselves.
		return position;
	}

}
