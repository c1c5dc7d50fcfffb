/*
 * A RelativeLayout that paints its own white background and a grey line along its bottom edge.
 * Each constructor runs initView, which enables onDraw and creates the single Paint that every
 * draw reuses.
 */
package com.dravitra.com.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dravitra.com.R;

@SuppressLint("DrawAllocation")
public class HeaderLayout extends RelativeLayout {

    /**
     * Created once and reused. onDraw resets its color and style at the start of each pass because
     * the stroke settings from the last pass stay on it.
     */
    Paint paint = null;

    public HeaderLayout(Context context) {
        super(context);
        initView();
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        /** 不设置 setWillNotDraw(false)，就不会回调onDraw()方法 */
        this.setWillNotDraw(false);
        this.requestLayout();
        paint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /** 设置背景颜色 */
        canvas.drawColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);// 抗锯齿
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStyle(Paint.Style.FILL);// 设置充满
        //画矩形
        int top = this.getTop();
        int right = this.getRight();
        int bottom = this.getBottom();
        float left = this.getLeft();
        int width = this.getWidth();
        int height = this.getHeight();
        canvas.drawRect(left, top, right, bottom, paint);
        //画线
        paint.setColor(Color.parseColor("#cccccc"));
        paint.setStyle(Paint.Style.STROKE);
        float strokeWidth = getResources().getDimension(R.dimen.dp_tiny);
        //最下线
        paint.setStrokeWidth(strokeWidth);
        // The y is height minus the stroke width, and a stroke is centred on its path. With a 2 px
        // stroke and a height of 100, the line sits at y 98 and covers 97 to 99, inside the view.
        canvas.drawLine(0, height - paint.getStrokeWidth(), width, height - paint.getStrokeWidth(), paint);
    }
}
