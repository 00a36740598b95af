/*
 * Authentication page that shows the picked qualification picture, using its own layout, image id
 * and button id. Its next button posts the value of AuthenticationStepEnum.STEP_FIVE with the
 * "replace_view" tag.
 */
package com.mineren.view.authentication;

import android.content.Context;
import android.util.AttributeSet;

import com.mineren.R;
import com.mineren.common.typeenum.AuthenticationStepEnum;

/**
 * Wizard page 3: the picked qualification picture; next goes to page 4, the teaching information.
 */
public class AuthenticationShowQualification extends AuthenticationShowPage {

	public AuthenticationShowQualification(Context context) {
		this(context, null);
	}

	public AuthenticationShowQualification(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.authentication_show_qualification, R.id.show_qualification_image,
				R.id.show_qualification_next, AuthenticationStepEnum.STEP_FIVE.getValue());
	}
}
