package com.mineren.view.authentication;

import android.content.Context;
import android.util.AttributeSet;

import com.mineren.R;
import com.mineren.common.typeenum.AuthenticationStepEnum;

/**
 * Wizard page 1: the picked ID card picture; next goes to page 2, the qualification upload.
 */
public class AuthenticationShowCard extends AuthenticationShowPage {

	public AuthenticationShowCard(Context context) {
		this(context, null);
	}

	public AuthenticationShowCard(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.authentication_show_card, R.id.show_card_image,
				R.id.show_card_next, AuthenticationStepEnum.STEP_THREE.getValue());
	}
}
