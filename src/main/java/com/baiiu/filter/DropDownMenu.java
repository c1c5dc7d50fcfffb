/*
 * Builds a vertical layout of a tab strip, a one-pixel divider and a frame that stacks the
 * inflated content, a dimming shade and a panel container. setMenuAdapter makes one tab and one
 * panel per adapter position, so tab i and panel i share index i. open shows one panel with a
 * slide-in, and close hides the panels and the shade again. The field current ties tabs, shade and
 * panels together.
 */
package com.baiiu.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of filter tabs over the content view (the children given in the layout). Tapping a tab drops its panel
 * over the content, above a dimmed shade; tapping the shade or the same tab closes it.
 */
public class DropDownMenu extends LinearLayout {
    /**
     * ARGB colours: TEXT for idle tabs, ACCENT for the tab whose panel is open.
     */
    private static final int TEXT = 0xFF333333, ACCENT = 0xFF50D2C2;

    private final LinearLayout tabs;
    private final FrameLayout frame;
    private final View shade;
    private final FrameLayout panels;
    /**
     * Index of the open tab and panel, or -1 when closed; the tab listeners read it to choose
     * between opening and toggling shut.
     */
    private int current = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabs = new LinearLayout(context);
        tabs.setBackgroundColor(0xFFFFFFFF);
        // Child 0 is the tab strip, 44dp tall; onFinishInflate relies on this, the divider and the
        // frame being children 0 to 2.
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.baiiu.filter.util.UIUtil.dp(context, 44)));
        View line = new View(context);
        line.setBackgroundColor(0xFFDDDDDD);
        addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        frame = new FrameLayout(context);
        // Height 0 with weight 1 makes the frame take all the height left under the strip and the
        // divider.
        addView(frame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        shade = new View(context);
        // Half-transparent black over the content; hidden until a panel opens, and a tap on it
        // closes the panel.
        shade.setBackgroundColor(0x80000000);
        shade.setVisibility(GONE);
        shade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        frame.addView(shade, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        panels = new FrameLayout(context);
        panels.setVisibility(GONE);
        // Added after the shade so the panels draw above it.
        frame.addView(panels, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The layout's children become the content, under the panels. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Anything past the three built children came from the layout, and each one moves into the
        // frame just below the shade and panels. With the frame holding [shade, panels], the first
        // goes to index 0, giving [c1, shade, panels], and the next to index 1, giving [c1, c2,
        // shade, panels], so layout order is kept.
        while (getChildCount() > 3) {
            View content = getChildAt(3);
            removeViewAt(3);
            frame.addView(content, frame.getChildCount() - 2);
        }
    }

    public void setMenuAdapter(com.baiiu.filter.adapter.MenuAdapter adapter) {
        // Closing first resets current, so no index points at a tab or panel that is about to be
        // removed.
        close();
        tabs.removeAllViews();
        panels.removeAllViews();
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getMenuTitle(i));
            tab.setTextSize(14);
            tab.setTextColor(TEXT);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the open tab toggles it shut; any other tab opens or switches.
                    if (current == position) {
                        close();
                    } else {
                        open(position);
                    }
                }
            });
            tabs.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            View panel = adapter.getView(i, panels);
            // A view that already has a parent cannot be added again, so it and a null panel are
            // replaced by an empty View, keeping panel i at the same index as tab i.
            if (panel == null || panel.getParent() != null) {
                panel = new View(getContext());
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = adapter.getBottomMargin(i);
            // Panels start hidden; open makes only the chosen one visible.
            panel.setVisibility(GONE);
            panels.addView(panel, params);
        }
    }

    private void open(int position) {
        // The shade fades in only when going from closed to open; switching tabs keeps it visible
        // without fading again.
        boolean wasOpen = current != -1;
        current = position;
        // Reads tabs at the same index as panels, so it depends on setMenuAdapter having made
        // equal counts.
        for (int i = 0; i < panels.getChildCount(); i++) {
            panels.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
            ((TextView) tabs.getChildAt(i)).setTextColor(i == position ? ACCENT : TEXT);
        }
        shade.setVisibility(VISIBLE);
        panels.setVisibility(VISIBLE);
        if (!wasOpen) {
            Animation fade = new AlphaAnimation(0, 1);
            fade.setDuration(200);
            shade.startAnimation(fade);
        }
        // Starts one panel height above its place and slides down into it over 200 ms.
        Animation drop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        drop.setDuration(200);
        panels.getChildAt(position).startAnimation(drop);
    }

    /** Sets the title shown on a tab. */
    public void setPositionIndicatorText(int position, String text) {
        // Positions outside the tabs are ignored.
        if (position >= 0 && position < tabs.getChildCount()) {
            ((TextView) tabs.getChildAt(position)).setText(text);
        }
    }

    /** Closes the open panel. */
    public void close() {
        // Already closed means nothing to do, so close can be called freely, as setMenuAdapter
        // does.
        if (current == -1) {
            return;
        }
        current = -1;
        for (int i = 0; i < panels.getChildCount(); i++) {
            panels.getChildAt(i).setVisibility(GONE);
            ((TextView) tabs.getChildAt(i)).setTextColor(TEXT);
        }
        shade.setVisibility(GONE);
        panels.setVisibility(GONE);
    }
}
