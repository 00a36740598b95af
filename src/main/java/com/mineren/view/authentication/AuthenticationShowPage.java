package com.mineren.view.authentication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int w = 240, h = 150;
		float scale = 0f;
		if (opts.outWidth > w || opts.outHeight > h) {
			scale = Math.max((float) opts.outWidth / w, (float) opts.outHeight / h);
		}
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inSampleSize = (int) scale;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap != null) {
			mImage.setImageBitmap(Bitmap.createScaledBitmap(bitmap, w, h, true));
		}
	}
}
