/*
 * Menu screen with two tappable rows, both routed through one onClick by view id. The purchase row
 * opens PeriodCardListActivity. The props-package handler has an empty body, so tapping that row
 * does nothing.
 */
package com.mineren.activity.my.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mineren.R;
import com.mineren.activity.BaseActivity;

/**
 * 学生用户学币使用与购买
 * 
 */
public class StudentBalanceActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout mPropsPackage;
	private LinearLayout mPurchaseCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_and_purchase_props);
		initView();
		initData();
		// Listeners are attached after initView because they use the fields it fills. If called
		// earlier, they would throw NullPointerException.
		initListener();
	}

	@Override
	public void initView() {
		mPropsPackage = (LinearLayout) findViewById(R.id.user_props_package);
		mPurchaseCard = (LinearLayout) findViewById(R.id.user_purchase_new_card);
	}

	private void initListener() {
		mPropsPackage.setOnClickListener(this);
		mPurchaseCard.setOnClickListener(this);
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_props_package:
			clickUserPackage();
			break;
		case R.id.user_purchase_new_card:
			clickPurchaseCard();
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}

	/**
	 * 点击购买新课卡
	 */
	private void clickPurchaseCard() {
		startActivity(new Intent(this, PeriodCardListActivity.class));
	}

	/**
	 * 点击道具包
	 */
	private void clickUserPackage() {

	}
}
