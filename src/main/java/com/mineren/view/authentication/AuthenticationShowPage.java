package com.mineren.view.authentication;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mineren.widget.fancybuttons.FancyButton;

import org.simple.eventbus.EventBus;

/**
 * A wizard page that shows a picked picture; its next button posts the next step with the
 * "replace_view" tag.
 */
abstract class AuthenticationShowPage extends LinearLayout {

	private ImageView mImage;

	AuthenticationShowPage(Context context, AttributeSet attrs, int layoutId, int imageId,
			int buttonId, final int nextStep) {
		super(context, attrs);
		View view = View.inflate(context, layoutId, this);
		mImage = (ImageView) view.findViewById(imageId);
		FancyButton next = (FancyButton) view.findViewById(buttonId);
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(nextStep, "replace_view");
			}
		});
	}

	/**
	 * Shows the picture at path, scaled to 240 by 150 as AuthenticationAvatarFinish does.
	 */
	public void setImage(String path) {
		mImage.setImageBitmap(AuthenticationAvatarFinish.convertToBitmap(path, 240, 150));
	}
}
