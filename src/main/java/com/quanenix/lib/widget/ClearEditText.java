/*
 * The constructor picks the clear drawable and updateClearButton puts it in or takes it out of the
 * right compound slot, keeping the other three slots. Focus changes and text changes both call
 * updateClearButton, so the button appears only while the field is focused and not empty. A tap
 * released over the right drawable area clears the text, and that text change hides the button
 * again.
 */
package com.quanenix.lib.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button on the right, shown while it has focus and text; a tap on it
 * empties the field. The button is the layout's drawableRight, else the platform's clear icon.
 */
public class ClearEditText extends EditText {

    /**
     * Kept so it can be removed from and put back into the right slot without being reloaded.
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle gives the view the standard EditText look, as the platform's
        // two-argument constructor does.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 of the compound drawables is the right one.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
            // setCompoundDrawables draws with the bounds already set, so the fallback icon gets a
            // square of 1.5 times the text size: 40px text gives 60x60.
            int size = (int) (getTextSize() * 1.5f);
            clearDrawable.setBounds(0, 0, size, size);
        }
        updateClearButton(isFocused());
    }

    private void updateClearButton(boolean focused) {
        // TextView's constructor can report text changes before clearDrawable is assigned, so the
        // null check keeps those early calls from using it.
        if (clearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], focused && length() > 0 ? clearDrawable : null,
                drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton(focused);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearButton(isFocused());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The accepted x range is the right drawable's area: width 300, padding 10, a 60px
        // drawable and no drawable padding give x from 230 to 290.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            setText("");
        }
        // The event still goes to EditText so focus and cursor handling keep working.
        return super.onTouchEvent(event);
    }
}
