/*
 * Bottom-sheet style picker that returns a local image path to the calling activity under the
 * "data" extra. A tap on the camera or photo row hands off to FileChooseUtil with request code
 * 2449 or 2450. When the caller asked for cropping, the picked image goes to the CropImage screen
 * with a square aspect ratio and the requested size, and its output path is returned directly.
 * Without cropping, processPhoto applies the EXIF rotation, scales wide images down to 720 pixels
 * on an io thread, saves a copy in the image cache directory and returns that path. A cancel, back
 * press or tap outside the content closes the screen with no result.
 */
package com.dravitra.com.patient.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.config.ImageCacheManager;
import com.dravitra.com.image.MoneyFormatter;
import com.dravitra.com.widget.croper.CropImage;
import com.dravitra.com.widget.croper.CropImageView;
import com.nineoldandroids.animation.Animator;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.utils.FileChooseUtil;
import com.quanenix.lib.utils.ImageUtil;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChoosePhotoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Launches the camera or gallery and turns its result into a file path.
     */
    private FileChooseUtil photoHelper;
    /**
     * Path handed back in the result extra. It is overwritten by the picker result, then by the
     * crop result or the saved copy from processPhoto.
     */
    private String imagePath;
    private boolean needCrop;
    private int cropWidth, cropHeight;
    private View contentView;

    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        // A transparent window background lets the caller show through around the sheet.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.choose_photo);
    }

    @Override
    public void initViews() {
        findViewById(R.id.camera_rl).setOnClickListener(this);
        findViewById(R.id.photo_rl).setOnClickListener(this);
        // root_view covers the whole window, so a tap outside the content rows dismisses the
        // picker.
        findViewById(R.id.root_view).setOnClickListener(this);
        contentView = findViewById(R.id.content_ll);
    }

    @Override
    public void initData() {
        photoHelper = new FileChooseUtil(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Defaults to false when absent, so only callers that ask for it get the crop step.
            needCrop = bundle.getBoolean("extra:isCrop", false);
            // Crop size defaults to 540 by 540 when the extras omit it; the crop request asks for it.
            cropHeight = bundle.getInt("extra:cropHeight", 540);
            cropWidth = bundle.getInt("extra:cropWidth", 540);
        }
    }

    private boolean animatePending = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only on the first focus change: the root fades in over one second while the content
        // drops in.
        if (animatePending) {
            final View content = findViewById(R.id.content_ll);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
            // setFillAfter keeps the root at full opacity once the fade ends instead of snapping
            // back.
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setDuration(1000);
            findViewById(R.id.root_view).startAnimation(alphaAnimation);
            YoYo.with(Techniques.DropOut)
                    .duration(1000)
                    .interpolate(new AccelerateDecelerateInterpolator())
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            findViewById(R.id.root_view).setVisibility(View.VISIBLE);
                            content.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).playOn(content);
            animatePending = false;
        }
    }

    /**
     * Square 540 by 540 defaults, matching the fallbacks in initData.
     */
    public static void start(Activity activity, int requestCode, boolean isCrop) {
        start(activity, requestCode, isCrop, 540, 540);
    }

    public static void start(Activity activity, int requestCode, boolean isCrop, int cropWidth, int cropHeight) {
        Intent intent = new Intent(activity, ChoosePhotoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra:isCrop", isCrop);
        // These keys must match the ones read in initData.
        bundle.putInt("extra:cropHeight", cropHeight);
        bundle.putInt("extra:cropWidth", cropWidth);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_view:
                finishWithResult(false);
                break;
            case R.id.camera_rl:
                // The sheet is hidden while the external picker is open so it does not flash when
                // this screen returns.
                contentView.setVisibility(View.INVISIBLE);
                photoHelper.launchPicker(2449);
                break;
            case R.id.photo_rl:
                contentView.setVisibility(View.INVISIBLE);
                photoHelper.launchPicker(2450);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, from the picker or from the crop screen, closes this screen without a
        // result.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The crop activity reports with its own request code; its output is returned
                // as is, skipping processPhoto.
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    Uri resultUri = CropImage.getActivityResult(data).getUri();
                    imagePath = resultUri.getPath();
                    finishWithResult(true);
                    break;
                case 2449:
                    imagePath = photoHelper.resolveResult(requestCode, resultCode, data);
                    if (needCrop) {
                        // The camera path is read through FileChooseUtil and wrapped into a Uri
                        // for the crop screen, while the gallery branch below takes the Uri from
                        // the returned intent. Both branches force a square crop of at least 120
                        // pixels, scaled to cropWidth by cropHeight.
                        CropImage.activity(MoneyFormatter.toUri(this, new File(imagePath)))
                                .setFixAspectRatio(true)
                                .setAutoZoomEnabled(true)
                                .setMinCropResultSize(120, 120)
                                .setAspectRatio(1, 1)
                                .setRequestedSize(cropWidth, cropHeight)
                                .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                                .start(this);
                    } else {
                        processPhoto(imagePath);
                    }
                    break;
                case 2450:
                    imagePath = photoHelper.resolveResult(requestCode, resultCode, data);
                    if (needCrop) {
                        CropImage.activity(CropImage.getPickImageResultUri(this, data))
                                .setFixAspectRatio(true)
                                .setAutoZoomEnabled(true)
                                .setMinCropResultSize(120, 120)
                                .setAspectRatio(1, 1)
                                .setRequestedSize(cropWidth, cropHeight)
                                .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                                .start(this);
                    } else {
                        processPhoto(imagePath);
                    }
                    break;
            }
        } else {
            finishWithResult(false);
        }
    }

    /**
     * Decoding and saving run on Schedulers.io while the progress indicator shows. The result or
     * error comes back on the main thread, where the screen finishes with or without the new path.
     */
    private void processPhoto(String imagePath) {
        contentView.setVisibility(View.INVISIBLE);
        showProgress();
        Observable.just(imagePath).map(new Func1<String, Bitmap>() {
            @Override
            public Bitmap call(String path) {
                int rotation = ImageUtil.readExifRotation(path);
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                // Only a nonzero rotation other than a full turn creates a rotated copy around the
                // bitmap's center; at 90 degrees the copy's width and height are swapped.
                if (rotation != 0 && rotation != 360) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotation, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                }
                return bitmap;
            }
        }).map(new Func1<Bitmap, String>() {
            @Override
            public String call(Bitmap bitmap) {
                Log.d("TAG", Thread.currentThread().getName());
                Bitmap scaledBitmap = null;
                // Scales any image at least 720 pixels wide to exactly 720 wide and keeps its
                // aspect ratio, because the y factor (h/w)*720/h equals the x factor 720/w. For a
                // 1440 by 1080 photo both factors are 0.5, giving 720 by 540. Narrower images are
                // saved at their own size.
                if (bitmap.getWidth() >= 720) {
                    float scale = 1.0f * bitmap.getHeight() / bitmap.getWidth();
                    Matrix matrix = new Matrix();
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    matrix.setScale(1.0F * 720 / bitmapWidth, scale * 720 / bitmapHeight);
                    scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                }
                String newPath;
                if (scaledBitmap != null) {
                    // Either way a new file is written into the cache dir under a freshly created
                    // name, so the picked original is left untouched.
                    newPath = ImageUtil.saveBitmap(App.getInstance(), scaledBitmap, 0, ImageCacheManager.getInstance().getCacheDir(), ImageCacheManager.getInstance().createImageFileName(), true);
                } else {
                    newPath = ImageUtil.saveBitmap(App.getInstance(), bitmap, 0, ImageCacheManager.getInstance().getCacheDir(), ImageCacheManager.getInstance().createImageFileName(), true);
                }
                // The decoded bitmap is recycled once its pixels have been saved.
                bitmap.recycle();
                return newPath;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String path) {
                hideProgress();
                Log.d("TAG", Thread.currentThread().getName());
                ChoosePhotoActivity.this.imagePath = path;
                finishWithResult(true);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // The file could not be read as an image: the screen closes without a result.
                hideProgress();
                finishWithResult(false);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the picker with no result; other keys are reported as unhandled.
        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithResult(false);
                consumed = true;
                break;
        }
        return consumed;
    }

    /**
     * Only a success sets RESULT_OK with the path. Otherwise no result is set, so the caller
     * receives the default cancelled result.
     */
    private void finishWithResult(boolean success) {
        if (success) {
            Intent intent = new Intent();
            intent.putExtra("data", imagePath);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
