/*
 * A transparent-styled dialog showing the progress_bar layout, with the progress_anim animation
 * started on its image and an optional message below. create builds one and sets whether back or
 * an outside tap may close it; the constructor alone leaves it cancelable.
 */
package com.jh.aicalcp.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.aicalcp.R;

public class MessageDialog extends Dialog {

	private String message;
	private Context context;

	public MessageDialog(Context context, String message) {
		super(context, R.style.TransparentDialog);
		this.message = message;
		this.context = context;
		setCancelable(true);
	}

	public static MessageDialog create(Context context, String message,
			boolean cancelable) {
		MessageDialog md = new MessageDialog(context, message);
		md.setCancelable(cancelable);
		return md;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		this.setContentView(R.layout.progress_bar);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		ImageView progress = (ImageView) findViewById(R.id.ProgressBarImage);
		TextView view = (TextView) findViewById(R.id.plsTxt);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.progress_anim);
		progress.startAnimation(hyperspaceJumpAnimation);
		// Resets the content to the layout's linearLayout so it fills the window in both
		// directions.
		this.setContentView(linearLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The layout's default text is replaced only when TextUtil.isNotEmpty accepts the message.
		if (TextUtil.isNotEmpty(message)) {
			view.setText(message);
		}

	}

}
