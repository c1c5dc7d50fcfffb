/*
 * Computes decode sizes and scales for images shown in an ImageAware target. A size limit is taken
 * once from the OpenGL maximum texture size when the class loads. resolveSize fills in a target
 * size, computeInSampleSize and computeMaxSampleSize give integer downsampling factors, and
 * computeImageScale gives a float scale for a FIT_INSIDE or CROP fit.
 */
package com.quanenix.imageloader.decode;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/** Provides calculation for image size and scaling. */
public final class ImageSizeCalculator {

    /**
     * Square limit shared by every call to computeMaxSampleSize; it is set once in the static
     * block and never changed.
     */
    private static ImageSize maxImageSize;

    static {
        int[] maxTextureSize = new int[1];
        // If the query writes nothing, the array keeps its initial 0 and the max below sets the
        // limit to 2048.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);

        // Use at least 2048 as the limit
        int maxWidth = Math.max(maxTextureSize[0], 2048);
        maxImageSize = new ImageSize(maxWidth, maxWidth);
    }

    /** Resolves size of the source, using maxSize for non-positive dimensions */
    public static ImageSize resolveSize(ImageAware source, ImageSize maxSize) {
        int width = source.getWidth();
        // A view that has not measured itself yet reports a non-positive size, so that dimension
        // falls back to maxSize independently of the other.
        if (width <= 0) width = maxSize.getWidth();
        int height = source.getHeight();
        if (height <= 0) height = maxSize.getHeight();
        return new ImageSize(width, height);
    }

    /**
     * Computes sample size for downscaling image from source size towards target size.
     * Note: Matching {@link ViewScaleType} as CROP, FIT_INSIDE
     */
    public static int computeInSampleSize(ImageSize srcSize, ImageSize targetSize, ViewScaleType scaleType, boolean powerOf2Scale) {
        int srcWidth = srcSize.getWidth();
        int srcHeight = srcSize.getHeight();
        int targetWidth = targetSize.getWidth();
        int targetHeight = targetSize.getHeight();

        // Integer division; a target dimension of 0 throws ArithmeticException. Example: source
        // 1000x800 and target 300x300 give ratios 3 and 2.
        final int widthRatio = srcWidth / targetWidth;
        final int heightRatio = srcHeight / targetHeight;

        int scale = 1;

        switch (scaleType) {
            case FIT_INSIDE:
                if (powerOf2Scale) {
                    // FIT_INSIDE halves while either dimension stays at or above the target:
                    // 1000x800 becomes 500x400 (scale 2), then 250x200 stops the loop, so the
                    // result is 2. Without power-of-two scaling it is max(3,2)=3.
                    while ((srcWidth / 2 >= targetWidth) || (srcHeight / 2 >= targetHeight)) {
                        srcWidth /= 2;
                        srcHeight /= 2;
                        scale *= 2;
                    }
                } else {
                    scale = Math.max(widthRatio, heightRatio); // max
                }
                break;
            case CROP:
                if (powerOf2Scale) {
                    // CROP halves only while both dimensions stay at or above the target, so the
                    // image still covers the target; for 1000x800 to 300x300 the loop also gives
                    // 2, and the non-power-of-two case gives min(3,2)=2.
                    while ((srcWidth / 2 >= targetWidth) && (srcHeight / 2 >= targetHeight)) {
                        srcWidth /= 2;
                        srcHeight /= 2;
                        scale *= 2;
                    }
                } else {
                    scale = Math.min(widthRatio, heightRatio); // min
                }
                break;
        }

        // Ratios are 0 when the source is smaller than the target, and a sample size below 1 has
        // no meaning, so the result is raised to 1.
        if (scale < 1) {
            scale = 1;
        }

        return scale;
    }

    /** Computes sample size for downscaling image so result image size won't exceed max acceptable OpenGL texture size. */
    public static int computeMaxSampleSize(ImageSize imageSize) {
        final int width = imageSize.getWidth();
        final int height = imageSize.getHeight();
        final int maxWidth = maxImageSize.getWidth();
        final int maxHeight = maxImageSize.getHeight();

        // Rounds up so the decoded size fits within the limit; a 5000x3000 image with limit 2048
        // gives ceil(2.44)=3 and ceil(1.46)=2, so 3.
        int widthScale = (int) Math.ceil((float) width / maxWidth);
        int heightScale = (int) Math.ceil((float) height / maxHeight);
        return Math.max(widthScale, heightScale);
    }

    /**
     * Computes scale of target size proportionally to source size.
     * Note: Matching {@link ViewScaleType} as CROP, FIT_INSIDE.
     */
    public static float computeImageScale(ImageSize srcSize, ImageSize targetSize, ViewScaleType scaleType, boolean stretch) {
        final int srcWidth = srcSize.getWidth();
        final int srcHeight = srcSize.getHeight();
        final int targetWidth = targetSize.getWidth();
        final int targetHeight = targetSize.getHeight();

        final float widthScale = (float) srcWidth / targetWidth;
        final float heightScale = (float) srcHeight / targetHeight;

        int destWidth;
        int destHeight;
        // FIT_INSIDE fits the side with the larger ratio, CROP the side with the smaller one. For
        // 1000x800 into 300x300 with FIT_INSIDE, widthScale 3.33 is the larger, giving 300x240.
        if ((scaleType == ViewScaleType.FIT_INSIDE && widthScale >= heightScale) || scaleType == ViewScaleType.CROP && widthScale < heightScale) {
            destWidth = targetWidth;
            destHeight = (int) (srcHeight / widthScale);
        } else {
            destWidth = (int) (srcWidth / heightScale);
            destHeight = targetHeight;
        }

        float scale = 1;
        // Without stretch the scale is only applied when both dimensions shrink, so images are
        // never enlarged; with stretch it also enlarges when both dimensions differ. The 300x240
        // example gives 300/1000 = 0.3.
        if ((!stretch && destWidth < srcWidth && destHeight < srcHeight)
                || (stretch && destWidth != srcWidth && destHeight != srcHeight)) {
            scale = (float) destWidth / srcWidth;
        }
        return scale;
    }

}
