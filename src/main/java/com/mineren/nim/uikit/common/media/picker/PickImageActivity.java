/*
 * Opens the system content chooser for images in onCreate. onActivityResult then decodes the
 * chosen picture, crops and scales it when asked, writes it to a temp file as a JPEG and returns
 * the file's path before finishing. PickImageHelper passes the title, the crop flag and the output
 * size through the package-private extra keys. Any failure or cancellation ends as
 * RESULT_CANCELED.
 */
package com.mineren.nim.uikit.common.media.picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.mineren.nim.uikit.common.util.storage.StorageType;
import com.mineren.nim.uikit.common.util.storage.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks the system for a picture, writes it (centre-cropped and scaled when "crop" is set) to a
 * temp file and returns that file as "file_path". Shows nothing of its own.
 */
public class PickImageActivity extends Activity {

    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CROP = "crop";
    static final String EXTRA_OUTPUT_WIDTH = "outputWidth";
    static final String EXTRA_OUTPUT_HEIGHT = "outputHeight";
    public static final String RESULT_FILE_PATH = "file_path";

    private static final int REQUEST_SYSTEM_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation; after a restore the chooser is already open, and a second
        // one would stack on top of it.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            int title = getIntent().getIntExtra(EXTRA_TITLE, 0);
            // A title of 0 means none was given, so the chooser gets a null title.
            startActivityForResult(Intent.createChooser(pick, title != 0 ? getString(title) : null),
                    REQUEST_SYSTEM_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        // Any other outcome, including a missing Uri, leaves path null and ends as a cancel.
        if (requestCode == REQUEST_SYSTEM_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            path = savePicture(data);
        }
        if (path != null) {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, path));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Decodes the picked content or file Uri and writes it as a JPEG; null when it can't be read.
     */
    private String savePicture(Intent data) {
        try {
            Bitmap bitmap;
            InputStream in = getContentResolver().openInputStream(data.getData());
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                // Closed before the null check, so the stream is released even when decoding
                // fails.
                in.close();
            }
            if (bitmap == null) {
                return null;
            }
            int width = getIntent().getIntExtra(EXTRA_OUTPUT_WIDTH, 0);
            int height = getIntent().getIntExtra(EXTRA_OUTPUT_HEIGHT, 0);
            // Crops only when asked and when both sizes are positive; a zero or missing size keeps
            // the picture as decoded.
            if (getIntent().getBooleanExtra(EXTRA_CROP, false) && width > 0 && height > 0) {
                bitmap = cropAndScale(bitmap, width, height);
            }
            File file = new File(StorageUtil.getWritePath("pick_" + System.currentTimeMillis() + ".jpg",
                    StorageType.TYPE_TEMP));
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Unreadable Uris, storage errors and write errors all end here as a null path and so
            // as a cancelled result.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cuts the centre part with the aspect width:height, then scales it to width x height.
     */
    private static Bitmap cropAndScale(Bitmap src, int width, int height) {
        int cropWidth = src.getWidth();
        // Long arithmetic keeps the width-times-height product from overflowing int before the
        // division.
        int cropHeight = (int) ((long) cropWidth * height / width);
        // Example: a 1000x600 source with a 200x200 target gives cropHeight 1000, which is taller
        // than 600, so it becomes 600 and cropWidth becomes 600*200/200 = 600.
        if (cropHeight > src.getHeight()) {
            cropHeight = src.getHeight();
            cropWidth = (int) ((long) cropHeight * width / height);
        }
        // The offsets centre the cut; in the example above x = (1000-600)/2 = 200 and y = 0.
        // Math.max keeps each requested size at 1 or more.
        Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - cropWidth) / 2,
                (src.getHeight() - cropHeight) / 2, Math.max(cropWidth, 1), Math.max(cropHeight, 1));
        // Filtered scaling brings the cut to exactly width x height, whatever the source size.
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }
}
