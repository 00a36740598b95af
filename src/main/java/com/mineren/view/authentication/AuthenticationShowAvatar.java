/*
 * Authentication page that shows the picked avatar through AuthenticationShowPage. Its next button
 * posts the value of AuthenticationStepEnum.STEP_EIGHT with the "replace_view" tag.
 */
package com.mineren.view.authentication;

import android.content.Context;
import android.util.AttributeSet;

import com.mineren.R;
import com.mineren.common.typeenum.AuthenticationStepEnum;

/**
 * Wizard page 6: the picked avatar; next goes to page 7, the review submission.
 */
public class AuthenticationShowAvatar extends AuthenticationShowPage {

	public AuthenticationShowAvatar(Context context) {
		this(context, null);
	}

	public AuthenticationShowAvatar(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.authentication_show_avatar, R.id.show_avatar_image,
				R.id.show_avatar_next, AuthenticationStepEnum.STEP_EIGHT.getValue());
	}
}
