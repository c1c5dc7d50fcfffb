// Stand-in for the ColorDialog library: a modal card with a coloured
// header (title), a content text and up to two buttons; each button only calls its listener, which dismisses.
package cn.refactor.lib.colordialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ColorDialog extends Dialog {
    public interface OnNegativeListener {
        void onClick(ColorDialog dialog);
    }

    public interface OnPositiveListener {
        void onClick(ColorDialog dialog);
    }

    private final LinearLayout card;
    private final TextView titleView, contentView, negativeView, positiveView;
    private final float dp;
    private final Context owner;
    private int color = 0xFF50D2C2;
    private boolean animationEnable;
    private boolean dismissing;

    public ColorDialog(Context context) {
        super(context);
        owner = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        dp = context.getResources().getDisplayMetrics().density;
        card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setMinimumWidth((int) (280 * dp));
        titleView = text(context, 18, 0xFFFFFFFF);
        contentView = text(context, 15, 0xFF333333);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setPadding((int) (12 * dp), 0, (int) (12 * dp), (int) (12 * dp));
        negativeView = text(context, 15, 0xFF666666);
        positiveView = text(context, 15, 0xFFFFFFFF);
        for (TextView button : new TextView[]{negativeView, positiveView}) {
            button.setGravity(Gravity.CENTER);
            button.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins((int) (4 * dp), 0, (int) (4 * dp), 0);
            buttons.addView(button, lp);
        }
        card.addView(titleView);
        card.addView(contentView);
        card.addView(buttons);
        setContentView(card);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        applyColor();
    }

    private TextView text(Context context, int sp, int textColor) {
        TextView t = new TextView(context);
        t.setTextSize(sp);
        t.setTextColor(textColor);
        t.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
        return t;
    }

    private GradientDrawable round(int fill, float[] radii) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(fill);
        d.setCornerRadii(radii);
        return d;
    }

    private void applyColor() {
        float r = 6 * dp;
        titleView.setBackgroundDrawable(round(color, new float[]{r, r, r, r, 0, 0, 0, 0}));
        card.setBackgroundDrawable(round(0xFFFFFFFF, new float[]{r, r, r, r, r, r, r, r}));
        positiveView.setBackgroundDrawable(round(color, new float[]{r, r, r, r, r, r, r, r}));
        negativeView.setBackgroundDrawable(round(0xFFE0E0E0, new float[]{r, r, r, r, r, r, r, r}));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    public ColorDialog setColor(int color) {
        this.color = color;
        applyColor();
        return this;
    }

    public ColorDialog setAnimationEnable(boolean enable) {
        animationEnable = enable;
        return this;
    }

    public ColorDialog setContentText(CharSequence text) {
        contentView.setText(text);
        return this;
    }

    public ColorDialog setNegativeListener(CharSequence text, final OnNegativeListener listener) {
        return button(negativeView, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ColorDialog.this);
                }
            }
        });
    }

    public ColorDialog setPositiveListener(CharSequence text, final OnPositiveListener listener) {
        return button(positiveView, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ColorDialog.this);
                }
            }
        });
    }

    private ColorDialog button(TextView view, CharSequence text, View.OnClickListener click) {
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(click);
        return this;
    }

    private Animation animation(boolean in) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(in ? 0.8f : 1f, in ? 1f : 0.8f, in ? 0.8f : 1f, in ? 1f : 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f));
        set.setDuration(200);
        set.setFillAfter(true);
        return set;
    }

    @Override
    public void show() {
        super.show();
        dismissing = false;
        if (animationEnable) {
            card.startAnimation(animation(true));
        }
    }

    @Override
    public void dismiss() {
        boolean ownerClosing = owner instanceof Activity && ((Activity) owner).isFinishing();
        if (!animationEnable || !isShowing() || ownerClosing) {
            super.dismiss();
            return;
        }
        if (dismissing) {
            return;
        }
        dismissing = true;
        Animation out = animation(false);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                card.post(new Runnable() {
                    @Override
                    public void run() {
                        ColorDialog.super.dismiss();
                    }
                });
            }
        });
        card.startAnimation(out);
    }
}
