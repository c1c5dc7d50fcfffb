/*
 * Custom view for the cropper. matrix maps bitmap pixels to view pixels, inverse maps them back,
 * and every touch is turned into bitmap pixels before it moves crop, so the window keeps its place
 * in the image at any zoom. fitImage and zoomToCrop change matrix and end in updateBounds, which
 * recomputes the visible part of the bitmap that crop is kept inside. setOptions must come before
 * setImageBitmap, because the first window is sized from the aspect settings.
 */
package com.dravitra.com.widget.croper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap with a crop window on top. The window is kept in pixels of the bitmap: it is
 * dragged from inside, resized from its corners (at the fixed aspect ratio when asked) and never
 * leaves the visible part of the image. With auto zoom the image zooms in on a small window and
 * back out when the window grows.
 */
public class CropImageView extends View {

    public enum Guidelines {OFF, ON_TOUCH, ON}

    private static final float MAX_ZOOM = 4f;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final RectF crop = new RectF();
    /**
     * The part of the bitmap the view shows, in bitmap pixels; the window is moved and resized
     * only inside it.
     */
    private final RectF bounds = new RectF();
    private final float density = getResources().getDisplayMetrics().density;
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private boolean fixAspectRatio, autoZoom;
    private int aspectX = 1, aspectY = 1, minWidth, minHeight;
    private float fitScale;
    /**
     * -1 nothing, 0..3 the corners clockwise from top left, 4 the whole window.
     */
    private int handle = -1;
    /**
     * Previous touch point in bitmap pixels, set after every event, so the first move measures
     * from the down point.
     */
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the options CropImage.ActivityBuilder put into the request.
     */
    void setOptions(Bundle options) {
        fixAspectRatio = options.getBoolean(CropImage.EXTRA_FIX_ASPECT_RATIO);
        autoZoom = options.getBoolean(CropImage.EXTRA_AUTO_ZOOM);
        // Aspect parts below 1 become 1, so the ratio is never zero or negative; missing minimum
        // sizes read as 0.
        aspectX = Math.max(1, options.getInt(CropImage.EXTRA_ASPECT_X, 1));
        aspectY = Math.max(1, options.getInt(CropImage.EXTRA_ASPECT_Y, 1));
        minWidth = options.getInt(CropImage.EXTRA_MIN_WIDTH);
        minHeight = options.getInt(CropImage.EXTRA_MIN_HEIGHT);
        if (options.getSerializable(CropImage.EXTRA_GUIDELINES) instanceof Guidelines) {
            guidelines = (Guidelines) options.getSerializable(CropImage.EXTRA_GUIDELINES);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Example: a 1000 x 800 bitmap at 1:1 starts as 900 x 720, is cut to 720 x 720, and is
        // offset by (140, 40) so it sits centred.
        float width = bitmap.getWidth() * 0.9f, height = bitmap.getHeight() * 0.9f;
        if (fixAspectRatio) {
            float ratio = (float) aspectX / aspectY;
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        crop.set(0, 0, width, height);
        crop.offset((bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2);
        // Does nothing until the view has a size; onSizeChanged fits it later.
        fitImage();
    }

    /**
     * The part of the bitmap inside the crop window, scaled down to fit inside the requested size
     * when that is given and smaller.
     */
    public Bitmap getCroppedImage(int requestedWidth, int requestedHeight) {
        Rect rect = new Rect();
        crop.round(rect);
        // A window that misses the bitmap or rounds to nothing falls back to the whole bitmap.
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || rect.isEmpty()) {
            rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        Bitmap result = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        if (requestedWidth > 0 && requestedHeight > 0) {
            // Example: a 720 x 720 crop with 300 x 400 requested gives scale min(0.417, 0.556), so
            // 300 x 300; a request of 0 on either side skips scaling.
            float scale = Math.min((float) requestedWidth / rect.width(), (float) requestedHeight / rect.height());
            if (scale < 1) {
                result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(rect.width() * scale)),
                        Math.max(1, Math.round(rect.height() * scale)), true);
            }
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Centres the whole image in the view.
     */
    private void fitImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 1000 x 800 bitmap in a 1080 x 1500 view takes scale min(1.08, 1.875) = 1.08,
        // so it draws at 1080 x 864, moved down by 318.
        fitScale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * fitScale) / 2, (getHeight() - bitmap.getHeight() * fitScale) / 2);
        updateBounds();
    }

    private void updateBounds() {
        matrix.invert(inverse);
        bounds.set(0, 0, getWidth(), getHeight());
        inverse.mapRect(bounds);
        if (!bounds.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        float x = point[0], y = point[1];
        // The 24 dp touch radius in bitmap pixels: mapRadius(1f) is the current scale, so with
        // density 3 at scale 1.08 the radius is about 67 px.
        float radius = 24 * density / matrix.mapRadius(1f);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] corners = {crop.left, crop.top, crop.right, crop.top, crop.right, crop.bottom, crop.left, crop.bottom};
                // A touch inside the window means drag; a corner within the radius overrides that,
                // and if several corners are in reach, the last one checked wins.
                handle = crop.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - corners[i * 2], y - corners[i * 2 + 1]) < radius) {
                        handle = i;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (handle == 4) {
                    // Each delta is clamped to the room between the window and bounds, so the
                    // window stops at an edge without changing size.
                    crop.offset(clamp(x - lastX, bounds.left - crop.left, bounds.right - crop.right),
                            clamp(y - lastY, bounds.top - crop.top, bounds.bottom - crop.bottom));
                } else if (handle >= 0) {
                    resize(x, y, radius);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Auto zoom runs only here, once the finger lifts or the gesture is cancelled.
                handle = -1;
                if (autoZoom) {
                    zoomToCrop();
                }
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /**
     * Moves the dragged corner to (x, y) while the opposite corner stays put.
     */
    private void resize(float x, float y, float minSize) {
        // Corners 1 and 2 lie on the right, and corners 2 and 3 on the bottom; the anchor is the
        // opposite edge on each axis.
        int signX = handle == 1 || handle == 2 ? 1 : -1, signY = handle >= 2 ? 1 : -1;
        float anchorX = signX > 0 ? crop.left : crop.right, anchorY = signY > 0 ? crop.top : crop.bottom;
        // Width and height are distances from the anchor. Each is at least the larger of the
        // minimum and the touch radius, and at most the distance to the bounds edge. Dragging past
        // the anchor clamps up to that minimum, so the window never flips.
        float width = clamp((x - anchorX) * signX, Math.max(minWidth, minSize), signX > 0 ? bounds.right - anchorX : anchorX - bounds.left);
        float height = clamp((y - anchorY) * signY, Math.max(minHeight, minSize), signY > 0 ? bounds.bottom - anchorY : anchorY - bounds.top);
        if (fixAspectRatio) {
            float ratio = (float) aspectX / aspectY;
            // The side that is too long for the ratio is shortened. Example: dragging corner 2 of
            // (100,100)-(400,400) to (500,450) gives 400 x 350, which is cut to 350 x 350, so
            // (100,100)-(450,450).
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        crop.set(Math.min(anchorX, anchorX + width * signX), Math.min(anchorY, anchorY + height * signY),
                Math.max(anchorX, anchorX + width * signX), Math.max(anchorY, anchorY + height * signY));
    }

    /**
     * Zooms in when the window covers under half the view and out when it nearly fills it, so the
     * window ends up centred at about two thirds of the view.
     */
    private void zoomToCrop() {
        RectF window = new RectF(crop);
        matrix.mapRect(window);
        // Scale and fill are both view-relative; fill is the factor that makes the window take 65%
        // of the view along its tighter axis.
        float scale = matrix.mapRadius(1f);
        float fill = Math.min(getWidth() / window.width(), getHeight() / window.height()) * 0.65f;
        float factor = 1f;
        // Example: a 200 x 100 window in a 1000 x 1000 view at fitScale gives fill min(5, 10) x
        // 0.65 = 3.25, under the 4x cap, so the window grows to 650 x 325.
        if (window.width() < getWidth() * 0.5f && window.height() < getHeight() * 0.5f) {
            factor = Math.min(fill, fitScale * MAX_ZOOM / scale);
        } else if (scale > fitScale && (window.width() > getWidth() * 0.9f || window.height() > getHeight() * 0.9f)) {
            factor = Math.max(fill, fitScale / scale);
        }
        if (Math.abs(factor - 1f) > 0.01f) {
            // Landing at or near the fit scale refits instead, so the image is centred exactly
            // rather than just scaled.
            if (scale * factor <= fitScale * 1.01f) {
                fitImage();
            } else {
                matrix.postScale(factor, factor, window.centerX(), window.centerY());
                matrix.postTranslate(getWidth() / 2f - window.centerX(), getHeight() / 2f - window.centerY());
                updateBounds();
            }
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.min(max, Math.max(min, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        RectF window = new RectF(crop);
        matrix.mapRect(window);
        // Dims everything outside the window.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // The top and bottom strips span the full width and the side strips only the window's
        // height, so no area is darkened twice.
        canvas.drawRect(0, 0, getWidth(), window.top, paint);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, window.top, window.left, window.bottom, paint);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, paint);
        paint.setColor(Color.WHITE);
        for (float cornerX : new float[]{window.left, window.right}) {
            for (float cornerY : new float[]{window.top, window.bottom}) {
                canvas.drawCircle(cornerX, cornerY, 5 * density, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        canvas.drawRect(window, paint);
        // ON_TOUCH draws the thirds grid only while a corner or the window is held.
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && handle >= 0)) {
            paint.setStrokeWidth(density);
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3, y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, paint);
                canvas.drawLine(window.left, y, window.right, y, paint);
            }
        }
    }
}
