/*
 * Inflates authentication_tou_xiang and makes its upload button open the image picker for one
 * avatar photo, cropped square. Request code 102 differs from the 100 and 101 used by the card and
 * qualification views, so a result handler can tell the three picks apart.
 */
package com.mineren.view.authentication;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.mineren.R;
import com.mineren.nim.uikit.common.media.picker.PickImageHelper;
import com.mineren.widget.fancybuttons.FancyButton;

public class AuthenticationAvatar extends LinearLayout {
	private static final int PICK_AVATAR_REQUEST = 102;
	private Context context;
	private FancyButton mButton;

	public AuthenticationAvatar(Context context) {
		super(context);
		this.context = context;
		View.inflate(context, R.layout.authentication_tou_xiang, this);
		mButton = (FancyButton) findViewById(R.id.upload_icon_photo);
		init();
	}

	private void init(){
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
				option.titleResId = R.string.yan_zheng4_photo;//选头像
				option.crop = true;
				option.multiSelect = false;
				// An output of 720 by 720 keeps the crop square.
				option.cropOutputImageWidth = 720;
				option.cropOutputImageHeight = 720;
				PickImageHelper.pickImage(context, PICK_AVATAR_REQUEST, option);
			}});
	}
}
