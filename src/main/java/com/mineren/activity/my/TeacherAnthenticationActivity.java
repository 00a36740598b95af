/*
 * Shows the teacher verification page with three photo slots: avatar, ID card and teaching
 * certificate. On creation it requests the user info, then loads each stored image into its slot
 * and uses each slot's review state to set a pass or fail label and whether the slot can be
 * tapped. Tapping an open slot launches a cropping image picker with that slot's request code.
 * onActivityResult uses that code to choose the preview view and the upload type, shows a
 * downscaled preview and posts an upload request. Requests are JsonDataEvent objects posted on the
 * event bus, and their callbacks send the reply to a parser or to onRequestError.
 */
package com.mineren.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.bean.UserInfo;
import com.mineren.common.typeenum.UploadPictureEnum;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.nim.uikit.common.media.picker.PickImageHelper;
import com.mineren.util.CustomToast;
import com.mineren.util.DialogFactory;
import com.mineren.util.LogUtils;
import com.mineren.util.ToastHelper;
import com.mineren.widget.TextViewTypeFace;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 教师认证
 */
public class TeacherAnthenticationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from the userinfo.json reply and null until then; showData does nothing while it is
     * null.
     */
    private UserInfo mUserInfo;
    private ImageView mImageHead, mImageCard, mImageIdentify;
    private TextViewTypeFace mIconfontHead, mIconfontCard, mIconfontIdentify;
    /**
     * Display options fetched once in onCreate and reused for all three image loads.
     */
    private DisplayImageOptions options;
    private RelativeLayout mHeader, mCard, mIdengtify;
    /**
     * Request codes for the picker. Each slot passes its own code so onActivityResult knows which
     * preview and upload type to use.
     */
    private final static int PICK_IDCARD_REQUEST = 100;
    private final static int PICK_QUALIFICATION_REQUEST = 101;
    private final static int PICK_AVATAR_REQUEST = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_anthentication);

        // Must be set before the user info can arrive, since showData passes it to the image
        // loader.
        options = getImageLoaderOptions();

        // initView comes first because both initData's reply handling and initListener use the
        // views it finds.
        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        mHeader = (RelativeLayout) findViewById(R.id.teacher_header);
        mIconfontHead = (TextViewTypeFace) findViewById(R.id.teacher_iconfont_header);
        mImageHead = (ImageView) findViewById(R.id.teacher_image_header);

        mCard = (RelativeLayout) findViewById(R.id.teacher_card);
        mIconfontCard = (TextViewTypeFace) findViewById(R.id.teacher_iconfont_card);
        mImageCard = (ImageView) findViewById(R.id.teacher_image_card);

        mIdengtify = (RelativeLayout) findViewById(R.id.teacher_identify);
        mIconfontIdentify = (TextViewTypeFace) findViewById(R.id.teacher_iconfont_identify);
        mImageIdentify = (ImageView) findViewById(R.id.teacher_image_identify);
    }

    private void initData() {
        try {
            // Fetches userinfo.json with empty params. The request is handed off by posting the
            // event on the bus below, and the callback receives the outcome.
            dataEvent = new JsonDataEvent(context, new JSONObject(),
                    "userinfo.json", new DataEvent.OnDataBack() {

                @Override
                public void onBack(DataEvent dataEvent) {
                    if (dataEvent.isRequestOK) {
                        // A successful response goes to getUserInfo. Failures go to the shared
                        // BaseActivity error handler.
                        getUserInfo((JSONObject) dataEvent.getData());
                    } else {
                        onRequestError((JsonDataEvent) dataEvent);
                    }
                }
            });
            EventBus.getDefault().post(dataEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getUserInfo(JSONObject json) {
        try {
            // The reply must carry code. On "0", content.userInfo is parsed with Gson into
            // UserInfo; any other code shows the server's msg instead.
            String code = json.getString("code");
            if ("0".equals(code)) {
                JSONObject content = json.getJSONObject("content");
                Gson gson = new Gson();
                mUserInfo = gson.fromJson(content.getString("userInfo"), UserInfo.class);
                showData();
            } else {
                CustomToast.showLongToast(context, json.getString("msg"));
            }

        } catch (Exception e) {
            // A missing key or bad JSON lands here, leaving mUserInfo as it was and the screen
            // unchanged.
            LogUtils.getLogger(getClass()).e("error in login result parse");
            e.printStackTrace();
        }
    }

    private void showData() {
        if (mUserInfo != null) {
            ImageLoader.getInstance().displayImage(mUserInfo.getAvatarUrl(),
                    mImageHead, options);
            ImageLoader.getInstance().displayImage(mUserInfo.getIdCardImgUrl(),
                    mImageCard, options);
            ImageLoader.getInstance().displayImage(mUserInfo.getCertImgUrl(),
                    mImageIdentify, options);

            // Clickability and label come from the same state for each slot. For example, state
            // "3" gives a locked slot that still shows the teacher_yes text, while "2" gives an
            // open slot with the fail text and color.
            isClickable(mHeader, mUserInfo.getAvatarReviewState());
            isClickable(mCard, mUserInfo.getIdCardReviewState());
            isClickable(mIdengtify, mUserInfo.getCertReviewState());

            setTextAndColor(mIconfontHead, mUserInfo.getAvatarReviewState());
            setTextAndColor(mIconfontCard, mUserInfo.getIdCardReviewState());
            setTextAndColor(mIconfontIdentify, mUserInfo.getCertReviewState());
        }

    }

    /**
     * Only state "2" maps to the fail text and color; every other value, null included, shows the
     * success text and color.
     */
    private void setTextAndColor(TextViewTypeFace mIconfont, String state){
        if ("2".equals(state)){
            mIconfont.setText(R.string.teacher_no);
            mIconfont.setTextColor(getResources().getColor(R.color.teacher_info_fail));
        }else {
            mIconfont.setText(R.string.teacher_yes);
            mIconfont.setTextColor(getResources().getColor(R.color.teacher_info_success));
        }
    }

    private void initListener() {
        mCard.setOnClickListener(this);
        mIdengtify.setOnClickListener(this);
        mHeader.setOnClickListener(this);
        // Setting a listener makes a view clickable, so the slots are locked after it: they are
        // not clickable while the review states are unknown. showData decides clickability once
        // the user info arrives.
        mCard.setClickable(false);
        mIdengtify.setClickable(false);
        mHeader.setClickable(false);
    }

    /**
     * Only state "3" locks the slot. Any other value, null included, makes it tappable so a new
     * picture can be picked.
     */
    private void isClickable(RelativeLayout mAnthentication, String state) {
        if ("3".equals(state)) {
            mAnthentication.setClickable(false);
        } else {
            mAnthentication.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids map one to one to request codes: header to avatar, card to ID card, identify to
        // certificate.
        switch (v.getId()) {
            case R.id.teacher_header:
                selectPicture(PICK_AVATAR_REQUEST);
                break;
            case R.id.teacher_card:
                selectPicture(PICK_IDCARD_REQUEST);
                break;
            case R.id.teacher_identify:
                selectPicture(PICK_QUALIFICATION_REQUEST);
                break;
        }
    }

    //选择并裁剪图片
    private void selectPicture(int requestCode) {
        // Asks for a single picture, cropped to 720x720 pixels. The request code comes back
        // unchanged in onActivityResult.
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.titleResId = R.string.yan_zheng4_photo;
        option.crop = true;
        option.multiSelect = false;
        option.cropOutputImageWidth = 720;
        option.cropOutputImageHeight = 720;
        PickImageHelper.pickImage(context, requestCode, option);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored. The cropped file's path arrives in the file_path
        // extra, and a null or empty path also ends here without change.
        if (resultCode == Activity.RESULT_OK) {
            final String path = data.getStringExtra("file_path");
            if (path == null || "".equals(path)) {
                return;
            }

            // Each branch first shows a local preview, at 108x78 for card and certificate and
            // 78x78 for the avatar, then uploads with the matching type. The preview stays even if
            // the upload later fails. An unknown request code does nothing.
            if (requestCode == PICK_IDCARD_REQUEST) {
                mImageCard.setImageBitmap(convertToBitmap(path, 108, 78));
                sendImage(path, UploadPictureEnum.IDCREAD.getValue());
            } else if (requestCode == PICK_QUALIFICATION_REQUEST) {
                mImageIdentify.setImageBitmap(convertToBitmap(path, 108, 78));
                sendImage(path, UploadPictureEnum.TEACHER_CERTIFICATION.getValue());
            } else if (requestCode == PICK_AVATAR_REQUEST) {
                mImageHead.setImageBitmap(convertToBitmap(path, 78, 78));
                sendImage(path, UploadPictureEnum.AVATAR.getValue());
            }
        }
    }

    private void sendImage(String file_path, int type) {
        // The dialog opened here is dismissed in onReceivedData, or closed right away below when
        // the file is absent or empty.
        mToastDialog = DialogFactory.creatRequestDialog(context,
                "正在提交数据...", true, false);
        mToastDialog.show();

        try {
            File file = new File(file_path);
            // A request is only posted for an existing, non-empty file; otherwise the dialog
            // closes at once. The local path and the upload type are sent as parameters.
            if (file.exists() && file.length() > 0) {
                JSONObject params = new JSONObject();
                params.put("path", file_path);
                params.put("type", type);
                dataEvent = new JsonDataEvent(context, DataEvent.MethodEnum.POST, params,
                        "media/user/upload", new DataEvent.OnDataBack() {

                    @Override
                    public void onBack(DataEvent dataEvent) {
                        if (dataEvent.isRequestOK) {
                            onReceivedData((JSONObject) dataEvent.getData());
                        } else {
                            onRequestError((JsonDataEvent) dataEvent);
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
        // The request dialog closes whatever the reply says.
        if (mToastDialog != null){
            mToastDialog.dismiss();
        }
        try {
            String code = data.getString("code");
            // Submission counts as successful only when code is "0" and content.result is true.
            if ("0".equals(code)) {
                JSONObject content = data.getJSONObject("content");
                // content.result must be a boolean. A missing content or result throws and is
                // reported as a failure by the catch below.
                Boolean result = content.getBoolean("result");
                if (result) {
                    ToastHelper.showToast(context, "提交成功");
                } else {
                    ToastHelper.showToast(context, "提交失败");
                }
            } else {
                ToastHelper.showToast(context, "提交失败");
            }

        } catch (Exception e) {
            // Any parse error, such as a missing code, shows the same failure toast.
            ToastHelper.showToast(context, "提交失败");
        }
    }

    //设置图片大小
    public Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // 设置为ture只获取图片大小
        BitmapFactory.decodeFile(path, opts);
        // 返回为空
        int width = opts.outWidth;
        int height = opts.outHeight;
        // Both scales stay 0 when the image already fits inside w by h, and an inSampleSize of 0
        // then decodes at full size. If either side is too large, both ratios are computed and the
        // larger one wins.
        float scaleWidth = 0.f, scaleHeight = 0.f;
        if (width > w || height > h) {
            // 缩放
            scaleWidth = ((float) width) / w;
            scaleHeight = ((float) height) / h;
        }
        opts.inJustDecodeBounds = false;
        float scale = Math.max(scaleWidth, scaleHeight);
        // The cast truncates. A 1080x1440 image bound for 108x78 gives ratios 10 and about 18.46,
        // so inSampleSize is 18. A 200x50 image gives 1.85 and 0.64, so 1, a full-size decode.
        opts.inSampleSize = (int)scale;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        // The result is always exactly w by h, so the aspect ratio is not kept. A decoded 110x55
        // image becomes 108x78. A file that cannot be decoded gives null, and no picture.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
