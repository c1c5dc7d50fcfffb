/*
 * Each draw renders the ImageView's normal output (scale type and padding included) into an
 * off-screen bitmap the size of the view. A BitmapShader over that bitmap then fills a circle
 * centred in the view, so everything outside the circle stays transparent. The bitmap, its canvas
 * and the shader are kept and rebuilt only when the view size changes.
 */
package com.quanenix.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle (avatars): the image is drawn as usual into a buffer, which is then
 * painted through a round shader.
 */
public class CircleImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap buffer;
    private Canvas bufferCanvas;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Nothing is drawn without a drawable or before layout has given the view a size, since a
        // bitmap can't be created with a zero side.
        if (getDrawable() == null || w == 0 || h == 0) {
            return;
        }
        // The shader is bound to the buffer bitmap, so it is replaced together with it on a size
        // change.
        if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
            buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
            paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // Clears the previous frame so transparent parts of the new image don't show old pixels.
        buffer.eraseColor(0);
        super.onDraw(bufferCanvas);
        // Radius is half the shorter side: a 200x100 view gets a circle at (100, 50) with radius
        // 50.
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
    }
}
