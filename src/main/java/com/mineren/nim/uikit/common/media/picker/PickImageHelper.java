package com.mineren.nim.uikit.common.media.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 选择图片: starts PickImageActivity for the caller's request code; the caller's
 * onActivityResult gets the picked picture's file as the "file_path" extra.
 */
public class PickImageHelper {

    public static class PickImageOption {
        public int titleResId;
        public boolean crop = false;
        public boolean multiSelect = false;
        public int cropOutputImageWidth;
        public int cropOutputImageHeight;
    }

    /**
     * @param context the Activity that receives the result
     */
    public static void pickImage(Context context, int requestCode, PickImageOption option) {
        Intent intent = new Intent(context, PickImageActivity.class);
        intent.putExtra(PickImageActivity.EXTRA_TITLE, option.titleResId);
        intent.putExtra(PickImageActivity.EXTRA_CROP, option.crop);
        intent.putExtra(PickImageActivity.EXTRA_OUTPUT_WIDTH, option.cropOutputImageWidth);
        intent.putExtra(PickImageActivity.EXTRA_OUTPUT_HEIGHT, option.cropOutputImageHeight);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
