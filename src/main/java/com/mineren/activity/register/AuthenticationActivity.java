/*
 * Drives a teacher verification wizard made of eight prebuilt page views in a NoScrollViewPager.
 * Swiping is disabled, so pages change only through the "replace_view" EventBus subscriber, a
 * successful upload, or the back key. A picked image arrives in onActivityResult, which shows it
 * on the matching page, records the page to advance to in currentItem, and posts an upload
 * request. The pager moves to that page only when the reply reports success. currentItem is shared
 * by these paths and the back-key handler.
 */
package com.mineren.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.common.typeenum.AuthenticationStepEnum;
import com.mineren.common.typeenum.UploadPictureEnum;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.util.DialogFactory;
import com.mineren.util.ToastHelper;
import com.mineren.view.authentication.AuthenticationAvatar;
import com.mineren.view.authentication.AuthenticationAvatarFinish;
import com.mineren.view.authentication.AuthenticationCardView;
import com.mineren.view.authentication.AuthenticationQualification;
import com.mineren.view.authentication.AuthenticationShowAvatar;
import com.mineren.view.authentication.AuthenticationShowCard;
import com.mineren.view.authentication.AuthenticationShowQualification;
import com.mineren.view.authentication.AuthenticationTeachingInformation;
import com.mineren.widget.NoScrollViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AuthenticationActivity extends BaseActivity {

	private NoScrollViewPager mViewPager;
	private AuthenticationCardView mUploadIDCard;
	private AuthenticationShowCard mShowIDCard;
	private AuthenticationQualification mUploadQualification;
	private AuthenticationShowQualification mShowQualification;
	private AuthenticationTeachingInformation mTeachingInformation;
	private AuthenticationAvatar mAvatar;
	private AuthenticationShowAvatar mShowAvatar;
	private AuthenticationAvatarFinish mAvatarFinish;

	/**
	 * Pages in wizard order. The list index is the pager position, and step values from
	 * AuthenticationStepEnum are passed to setCurrentItem as positions, so reordering this list
	 * changes which page each step shows.
	 */
	private List<View> mDatas;
	/**
	 * Target page index. It starts at 0, so initListener opens the wizard on the first page.
	 */
	private int currentItem;

	/**
	 * Request codes that onActivityResult matches to decide which page receives the picked image.
	 */
	private static final int PICK_IDCARD_REQUEST = 100;
	private static final int PICK_QUALIFICATION_REQUEST = 101;
	private static final int PICK_AVATAR_REQUEST = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		initView();
		initData();
		initListener();
	}

	@Override
	public void initView() {
		mViewPager = (NoScrollViewPager) findViewById(R.id.user_authentication_viewpager);
		mViewPager.setNoScroll(true);
	}

	private void initData() {
		mUploadIDCard = new AuthenticationCardView(context);
		mShowIDCard = new AuthenticationShowCard(context);
		mUploadQualification = new AuthenticationQualification(context);
		mShowQualification = new AuthenticationShowQualification(context);
		mTeachingInformation = new AuthenticationTeachingInformation(context);
		mAvatar = new AuthenticationAvatar(context);
		mShowAvatar = new AuthenticationShowAvatar(context);
		mAvatarFinish = new AuthenticationAvatarFinish(context);

		mDatas = new ArrayList<View>();
		mDatas.add(mUploadIDCard);
		mDatas.add(mShowIDCard);
		mDatas.add(mUploadQualification);
		mDatas.add(mShowQualification);
		mDatas.add(mTeachingInformation);
		mDatas.add(mAvatar);
		mDatas.add(mShowAvatar);
		mDatas.add(mAvatarFinish);

	}

	private void initListener() {
		// 设置适配器
		if (mViewPager != null) {
			mViewPager.setAdapter(new MyViewPagerAdapter(mDatas));
		}
		mViewPager.setCurrentItem(currentItem);
	}

	/**
	 * Anything that posts an int with tag "replace_view" jumps the pager straight to that index.
	 * The index is also recorded in currentItem.
	 */
	@Subscriber(tag = "replace_view")
	public void onRequestUpdateList(int item) {
		currentItem = item;
		mViewPager.setCurrentItem(item);
	}

	/**
	 * 图片resultURL获取
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick is ignored. On RESULT_OK the data must carry a non-empty "file_path"
		// extra, or nothing happens.
		if (resultCode == RESULT_OK) {
			String path = data.getStringExtra("file_path");
			if (path != null && !"".equals(path)) {
				// Example: an ID card pick shows the image on the display page and sets
				// currentItem to STEP_TWO. The pager stays where it is until onReceivedData sees a
				// successful reply.
				if (requestCode == PICK_IDCARD_REQUEST) {
					mShowIDCard.setImage(path);
					currentItem = AuthenticationStepEnum.STEP_TWO.getValue();
					sendImage(path, UploadPictureEnum.IDCREAD.getValue());
				} else if (requestCode == PICK_QUALIFICATION_REQUEST) {
					mShowQualification.setImage(path);
					currentItem = AuthenticationStepEnum.STEP_FOUR.getValue();
					sendImage(path,
							UploadPictureEnum.TEACHER_CERTIFICATION.getValue());
				} else if (requestCode == PICK_AVATAR_REQUEST) {
					mShowAvatar.setImage(path);
					// The avatar is also set on the final page, so the finished step shows the
					// same image.
					mAvatarFinish.setImage(path);
					currentItem = AuthenticationStepEnum.STEP_SEVEN.getValue();
					sendImage(path, UploadPictureEnum.AVATAR.getValue());
				}

			}
		}

	}

	/**
	 * 上传图片
	 * 
	 * @param path
	 * @param uploadFilesType
	 */
	private void sendImage(String path, int uploadFilesType) {

		// The dialog is dismissed when the reply arrives, or at once when there is no file to send.
		mToastDialog = DialogFactory.creatRequestDialog(context, "正在提交数据...",
				true, false);
		mToastDialog.show();
		File file;
		try {
			file = new File(path);
			// A missing or zero-length file sends nothing and only closes the dialog, so the pager
			// does not advance.
			if (file.exists() && file.length() > 0) {
				JSONObject jsonObject = new JSONObject();
				// The JSON body holds the local path and the UploadPictureEnum value that tells
				// the server what the image is.
				jsonObject.put("path", path);
				jsonObject.put("type", uploadFilesType);
				dataEvent = new JsonDataEvent(context, DataEvent.MethodEnum.POST,
						jsonObject, "media/user/upload", new DataEvent.OnDataBack() {
							@Override
							public void onBack(DataEvent event) {
								if (event.isRequestOK) {
									onReceivedData((JSONObject) event.getData());
								} else {
									onRequestError((JsonDataEvent) event);
								}
							}
						});
				EventBus.getDefault().post(dataEvent);
			} else {
				mToastDialog.dismiss();
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	private void onReceivedData(JSONObject data) {
		if (mToastDialog != null) {
			mToastDialog.dismiss();
		}
		try {
			// Success needs both code "0" and content.result true, and only then does the pager
			// move to the currentItem set in onActivityResult. On failure the pager stays on the
			// current page.
			if ("0".equals(data.getString("code"))) {
				if (data.getJSONObject("content").getBoolean("result")) {
					ToastHelper.showToast(context, "提交成功");
					mViewPager.setCurrentItem(currentItem);
				} else {
					ToastHelper.showToast(context, "提交失败");
				}
			} else {
				ToastHelper.showToast(context, "提交失败");
			}

		} catch (Exception e) {
			// A reply missing code, content or result ends here with no toast. The dialog has
			// already been dismissed above.
			e.getMessage();
		}
	}

	/****************************
	 * 点击返回键判断显示区域
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back moves one page back from the page shown (a failed upload leaves currentItem a step
			// ahead of it). On the first step it closes the wizard. The back key is always consumed
			// here.
			currentItem = mViewPager.getCurrentItem();
			if (currentItem > AuthenticationStepEnum.STEP_ONE.getValue()) {
				mViewPager.setCurrentItem(--currentItem);
			} else if (currentItem == AuthenticationStepEnum.STEP_ONE
					.getValue()) {
				finish();
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * 定义viewpager适配器
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mDatas;

		public MyViewPagerAdapter(List<View> datas) {
			mDatas = datas;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mDatas.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mDatas.get(position), 0);
			return mDatas.get(position);
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity comparison
			// is enough.
			return view == object;
		}

	}

}
