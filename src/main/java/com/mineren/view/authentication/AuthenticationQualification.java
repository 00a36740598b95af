/*
 * Inflates authentication_qualification and makes its upload button open the image picker for one
 * qualification photo, cropped to 720 by 720 with multi-select off. Request code 101 keeps this
 * pick apart from the card's 100 and the avatar's 102 when results come back.
 */
package com.mineren.view.authentication;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.mineren.R;
import com.mineren.nim.uikit.common.media.picker.PickImageHelper;
import com.mineren.widget.fancybuttons.FancyButton;

public class AuthenticationQualification extends LinearLayout {
	/**
	 * Keep this value unique among the three authentication picker views.
	 */
	private static final int PICK_QUALIFICATION_REQUEST = 101;
	private Context context;
	private FancyButton mButton;
	
	public AuthenticationQualification(Context context) {
		super(context);
		this.context = context;
		View.inflate(context, R.layout.authentication_qualification, this);
		mButton = (FancyButton) findViewById(R.id.upload_qualification_photo);
		init();
	}
	private void init(){
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
				option.titleResId = R.string.yan_zheng2_photo;//资格证明
				option.crop = true;
				option.multiSelect = false;
				option.cropOutputImageWidth = 720;
				option.cropOutputImageHeight = 720;
				PickImageHelper.pickImage(context, PICK_QUALIFICATION_REQUEST, option);
			}});
	}
}
