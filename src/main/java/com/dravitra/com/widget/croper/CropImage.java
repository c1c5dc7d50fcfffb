package com.dravitra.com.widget.croper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Entry point of the image cropper: builds the request for CropImageActivity and reads its result.
 */
public final class CropImage {
    /**
     * Request code the crop activity is started with, so the caller's onActivityResult gets it back.
     */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    /**
     * These keys are read by CropImageActivity and CropImageView. Renaming one on only one side
     * drops that option without any error.
     */
    static final String EXTRA_SOURCE = "extra:source";
    static final String EXTRA_RESULT = "extra:result";
    static final String EXTRA_FIX_ASPECT_RATIO = "extra:fixAspectRatio";
    static final String EXTRA_AUTO_ZOOM = "extra:autoZoom";
    static final String EXTRA_MIN_WIDTH = "extra:minCropWidth";
    static final String EXTRA_MIN_HEIGHT = "extra:minCropHeight";
    static final String EXTRA_ASPECT_X = "extra:aspectX";
    static final String EXTRA_ASPECT_Y = "extra:aspectY";
    static final String EXTRA_REQUESTED_WIDTH = "extra:requestedWidth";
    static final String EXTRA_REQUESTED_HEIGHT = "extra:requestedHeight";
    static final String EXTRA_GUIDELINES = "extra:guidelines";

    /**
     * Not instantiable; only the static entry points are used.
     */
    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The Uri a gallery pick returned, or null when the picker handed back no data.
     */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        return data != null ? data.getData() : null;
    }

    public static ActivityResult getActivityResult(Intent data) {
        // Null data, as after a cancel, still gives a result, and its getUri is null.
        return new ActivityResult(data != null ? (Uri) data.getParcelableExtra(EXTRA_RESULT) : null);
    }

    public static final class ActivityBuilder {
        /**
         * Any option left unset reads as 0 or false on the receiving side. That means no minimum
         * size, no requested size and no fixed ratio, and the view raises the aspect values to 1.
         */
        private final Bundle options = new Bundle();

        private ActivityBuilder(Uri source) {
            // A null source makes CropImageActivity finish at once with RESULT_CANCELED.
            options.putParcelable(EXTRA_SOURCE, source);
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            options.putBoolean(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
            return this;
        }

        public ActivityBuilder setAutoZoomEnabled(boolean autoZoom) {
            options.putBoolean(EXTRA_AUTO_ZOOM, autoZoom);
            return this;
        }

        /**
         * Smallest crop, in pixels of the source image.
         */
        public ActivityBuilder setMinCropResultSize(int width, int height) {
            options.putInt(EXTRA_MIN_WIDTH, width);
            options.putInt(EXTRA_MIN_HEIGHT, height);
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            // The view raises values below 1 to 1. They take effect only with
            // setFixAspectRatio(true).
            options.putInt(EXTRA_ASPECT_X, aspectX);
            options.putInt(EXTRA_ASPECT_Y, aspectY);
            return this;
        }

        /**
         * A larger crop is scaled down to fit inside this size; a smaller one is kept as it is.
         */
        public ActivityBuilder setRequestedSize(int width, int height) {
            options.putInt(EXTRA_REQUESTED_WIDTH, width);
            options.putInt(EXTRA_REQUESTED_HEIGHT, height);
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            // Null leaves the view's default, ON_TOUCH, because the instanceof check fails.
            options.putSerializable(EXTRA_GUIDELINES, guidelines);
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtras(options);
            // The result arrives in the caller's onActivityResult under request code 203; read it
            // with getActivityResult.
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /**
         * A file Uri of the cropped JPEG, or null when nothing was cropped.
         */
        public Uri getUri() {
            return uri;
        }
    }
}
