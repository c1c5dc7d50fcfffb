/*
 * Activity half of the cropper. initData decodes the source Uri into a bitmap and hands it, after
 * the request options, to CropImageView. The complete button reads the cropped bitmap back, saves
 * it and sets the result. Finishing without a setResult call leaves the platform default,
 * RESULT_CANCELED.
 */
package com.dravitra.com.widget.croper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dravitra.com.R;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.utils.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the image of the "extra:source" Uri as CropImage.ActivityBuilder asked, writes the result
 * as a JPEG into the cache directory and returns its file Uri under "extra:result" with RESULT_OK.
 * Cancel, back or an unreadable image finish with RESULT_CANCELED.
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {
    private CropImageView cropImageView;

    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.crop_image);
    }

    @Override
    public void initViews() {
        cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.complete_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle options = getIntent().getExtras();
        Bitmap bitmap = options == null ? null : decode((Uri) options.getParcelable(CropImage.EXTRA_SOURCE));
        if (bitmap == null) {
            // With no options or no decodable image, the screen closes at once with no result set.
            finish();
        } else {
            // Options go first because setImageBitmap sizes the first crop window from the aspect
            // settings.
            cropImageView.setOptions(options);
            cropImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Decodes at most about 2048 px on the long side, turned upright by the EXIF orientation of a
     * file Uri.
     */
    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the size; outWidth and outHeight are filled without
            // allocating pixels.
            opts.inJustDecodeBounds = true;
            decodeStream(uri, opts);
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = 1;
            // Example: a 5000 x 3000 image gives 5000 > 2048 at 1 and 2500 > 2048 at 2, then 1250
            // at 4, so it decodes at about 1250 x 750.
            while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > 2048) {
                opts.inSampleSize *= 2;
            }
            Bitmap bitmap = decodeStream(uri, opts);
            // Only a file Uri has a path to read EXIF from; content Uris are shown as decoded,
            // without turning.
            int rotation = "file".equals(uri.getScheme()) ? ImageUtil.readExifRotation(uri.getPath()) : 0;
            if (bitmap != null && rotation % 360 != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private Bitmap decodeStream(Uri uri, BitmapFactory.Options opts) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            // openInputStream can hand back null, and close is skipped then.
            if (in != null) {
                in.close();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.complete_btn:
                Bundle options = getIntent().getExtras();
                // Missing size extras read as 0, and getCroppedImage then keeps the crop at full
                // size.
                Bitmap cropped = cropImageView.getCroppedImage(options.getInt(CropImage.EXTRA_REQUESTED_WIDTH),
                        options.getInt(CropImage.EXTRA_REQUESTED_HEIGHT));
                String path = ImageUtil.saveBitmap(this, cropped, 1, getCacheDir().getPath(), null, true);
                // A failed save returns RESULT_CANCELED rather than an OK without a Uri.
                if (path != null) {
                    Intent data = new Intent();
                    data.putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(new File(path)));
                    setResult(Activity.RESULT_OK, data);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
                finish();
                break;
        }
    }
}
