package com.mineren.view.authentication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.activity.HomeActivity;
import com.mineren.activity.register.AuthenticationActivity;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.util.ToastHelper;
import com.mineren.widget.fancybuttons.FancyButton;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Final authentication step. It shows the picked avatar and submits the request for review.
 */
public class AuthenticationAvatarFinish extends LinearLayout {
	private Context context;
	private FancyButton mNextButton;
	private ImageView mAvatar;
	public JsonDataEvent dataEvent;
	
	public AuthenticationAvatarFinish(Context context) {
		this(context, null);
		// context is assigned after this(...) returns. init() only registers a listener, so
		// context is set before any click reads it.
		this.context = context;
	}
	public AuthenticationAvatarFinish(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = View.inflate(context, R.layout.authentication_tou_xiang_late2, this);
		mNextButton = (FancyButton) view.findViewById(R.id.upload_avatar_finish);
		mAvatar = (ImageView) view.findViewById(R.id.upload_avatar_late);
		init();
	}
	
	private void init(){
		mNextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View view) {
				dataEvent = new JsonDataEvent(context,
						DataEvent.MethodEnum.POST, new JSONObject(),
						"submitReview.json", new DataEvent.OnDataBack() {
							@Override
							public void onBack(DataEvent event) {
								if (event.isRequestOK) {
									onReceivedReviewData((JSONObject) event
											.getData());
								} else {
									((BaseActivity) context)
											.onRequestError((JsonDataEvent) event);
								}
							}
						});
				EventBus.getDefault().post(dataEvent);
			}
		});
	}
	
	/**
	 * Runs only when code is "0". If result is true, it opens HomeActivity with
	 * authenticationCommit set and finishes the hosting AuthenticationActivity. A malformed reply
	 * shows "上传失败".
	 */
	private void onReceivedReviewData(JSONObject json) {
		try {
			if ("0".equals(json.getString("code"))) {
				JSONObject item = json.getJSONObject("content");
				if(item.getBoolean("result")){
					ToastHelper.showToast(context, "提交成功");
					Intent intent = new Intent(context,HomeActivity.class);
					//传值
					Bundle bundle = new Bundle();
					bundle.putBoolean("authenticationCommit", true);
					intent.putExtras(bundle);
					context.startActivity(intent);
					((AuthenticationActivity)context).finish();
				}else{
					ToastHelper.showToast(context, "上传失败");
				}
			}
		} catch (Exception e) {
			ToastHelper.showToast(context, "上传失败");
		}
	}
	
	/**
	 * The avatar is always shown at exactly 240 by 150.
	 */
	public void setImage(String path){
		mAvatar.setImageBitmap(convertToBitmap(path, 240, 150));
	}
	
	public static Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        //设置为true,只会读取图片的尺寸和长宽等信息，不会把整个图片load进内存
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // 获取到这个图片的原始大小
        BitmapFactory.decodeFile(path, opts);

        int width = opts.outWidth;
        int height = opts.outHeight;
        float scaleWidth = 0f, scaleHeight = 0f;
        // If the image already fits, both scales stay 0. BitmapFactory treats an inSampleSize of 0
        // as 1.
        if (width > w || height > h) {
            // 缩放
            scaleWidth = ((float) width) / w;
            scaleHeight = ((float) height) / h;
        }
        opts.inJustDecodeBounds = false;
        // Example: 1000x400 gives 4.17 and 2.67. The larger, 4.17, truncates to a sample size of
        // 4, decoding about 250x100.
        float scale = Math.max(scaleWidth, scaleHeight);
        opts.inSampleSize = (int)scale;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        // The decoded bitmap is then stretched to w by h, so the aspect ratio is not kept. A file
        // that cannot be decoded gives null, and no picture.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
