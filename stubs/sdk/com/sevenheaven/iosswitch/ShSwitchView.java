// Stand-in for the iOS-style ShSwitchView widget: a pill toggle whose knob slides on tap; green track when on,
// grey when off. A tap tells the listener; setOn does not.
package com.sevenheaven.iosswitch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ShSwitchView extends View {
    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean on;
    /** Knob position, 0 = off, 1 = on. */
    private float progress;
    private OnSwitchStateChangeListener listener;

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOn(!on, true);
                if (listener != null) {
                    listener.onSwitchStateChange(on);
                }
            }
        });
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    public void setOn(boolean on) {
        setOn(on, false);
    }

    public boolean isOn() {
        return on;
    }

    private void setOn(boolean on, boolean animate) {
        this.on = on;
        if (!animate) {
            progress = on ? 1 : 0;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(progress, on ? 1 : 0).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (51 * dp), widthMeasureSpec), resolveSize((int) (31 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2, inset = h / 16;
        rect.set(0, 0, w, h);
        paint.setColor(progress > 0.5f ? 0xFF9CE949 : 0xFFE3E3E3);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        float cx = r + progress * (w - h);
        canvas.drawCircle(cx, r, r - inset, paint);
    }
}
