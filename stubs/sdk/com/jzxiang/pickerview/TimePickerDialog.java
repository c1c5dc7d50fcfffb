// Stand-in for the jzxiang TimePickerDialog fork: a bottom dialog with a coloured bar (cancel, title, sure) over
// NumberPicker wheels - day/hour/minute within [min, max] (ALL), or one or two item lists (ACTION_1 / ACTION_2).
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TimePickerDialog extends DialogFragment {
    com.jzxiang.pickerview.data.Type type = com.jzxiang.pickerview.data.Type.ALL;
    com.jzxiang.pickerview.listener.OnDateSetListener dateCallback;
    com.jzxiang.pickerview.listener.OnItemSetListener<com.jzxiang.pickerview.data.PickerItem> itemCallback;
    com.jzxiang.pickerview.data.PickerItemSource<? extends com.jzxiang.pickerview.data.PickerItem> firstLevel, secondLevel;
    String cancelText = "Cancel", sureText = "OK", title = "";
    boolean cyclic = true;
    int themeColor = 0xFF50D2C2, textSize = 15;
    long minMillis, maxMillis;

    private final List<com.jzxiang.pickerview.data.PickerItem> leftItems = new ArrayList<>(), rightItems = new ArrayList<>();
    private NumberPicker first, second, third;
    private Calendar firstDay;

    public static class Builder {
        final TimePickerDialog dialog;

        public Builder() {
            this(new TimePickerDialog());
        }

        Builder(TimePickerDialog dialog) {
            this.dialog = dialog;
        }

        public Builder setType(com.jzxiang.pickerview.data.Type type) {
            dialog.type = type;
            return this;
        }

        public Builder setCallBack(com.jzxiang.pickerview.listener.OnDateSetListener listener) {
            dialog.dateCallback = listener;
            return this;
        }

        /** Cancel text. */
        public Builder setCancelStringId(String text) {
            dialog.cancelText = text;
            return this;
        }

        /** Sure text. */
        public Builder setSureStringId(String text) {
            dialog.sureText = text;
            return this;
        }

        /** Title. */
        public Builder setTitleStringId(String text) {
            dialog.title = text;
            return this;
        }

        /** Whether the wheels wrap around. */
        public Builder setCyclic(boolean cyclic) {
            dialog.cyclic = cyclic;
            return this;
        }

        /** Theme colour. */
        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        /** Earliest time, epoch ms. */
        public Builder setMinMillseconds(long millis) {
            dialog.minMillis = millis;
            return this;
        }

        /** Latest time, epoch ms. */
        public Builder setMaxMillseconds(long millis) {
            dialog.maxMillis = millis;
            return this;
        }

        /** Wheel text size in sp (the platform wheels keep their own size). */
        public Builder setWheelItemTextSize(int size) {
            dialog.textSize = size;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(buildView());
        Window w = d.getWindow();
        w.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return d;
    }

    private View buildView() {
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(getActivity());
        bar.setBackgroundColor(themeColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(cancelText, pad), head = barText(title, pad), sure = barText(sureText, pad);
        head.setGravity(Gravity.CENTER);
        bar.addView(cancel);
        bar.addView(head, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver();
                dismiss();
            }
        });
        LinearLayout wheels = new LinearLayout(getActivity());
        wheels.setGravity(Gravity.CENTER);
        wheels.setPadding(pad, pad, pad, pad);
        root.addView(bar);
        root.addView(wheels);
        first = wheel(wheels);
        second = wheel(wheels);
        if (type == com.jzxiang.pickerview.data.Type.ALL) {
            third = wheel(wheels);
            buildTimeWheels();
        } else {
            load(leftItems, firstLevel, null);
            fill(first, leftItems);
            second.setVisibility(View.GONE);
            if (type == com.jzxiang.pickerview.data.Type.ACTION_2) {
                loadRight();
                first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        loadRight();
                    }
                });
            }
        }
        return root;
    }

    private TextView barText(String text, int pad) {
        TextView t = new TextView(getActivity());
        t.setText(text);
        t.setTextColor(0xFFFFFFFF);
        t.setTextSize(16);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    private NumberPicker wheel(LinearLayout parent) {
        NumberPicker p = new NumberPicker(getActivity());
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return p;
    }

    private void fill(NumberPicker p, String[] values, int selected) {
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(Math.max(0, values.length - 1));
        p.setDisplayedValues(values.length == 0 ? new String[]{""} : values);
        p.setValue(selected);
        p.setWrapSelectorWheel(cyclic);
    }

    private void fill(NumberPicker p, List<com.jzxiang.pickerview.data.PickerItem> items) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i).getShowName());
        }
        fill(p, names, 0);
        p.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void load(List<com.jzxiang.pickerview.data.PickerItem> into, com.jzxiang.pickerview.data.PickerItemSource source,
                             com.jzxiang.pickerview.data.PickerItem parent) {
        into.clear();
        List<com.jzxiang.pickerview.data.PickerItem> items = source == null ? null : source.getItems(parent);
        if (items != null) {
            for (com.jzxiang.pickerview.data.PickerItem item : items) {
                if (item != null) {
                    into.add(item);
                }
            }
        }
    }

    private void loadRight() {
        load(rightItems, leftItems.isEmpty() ? null : secondLevel, leftItems.isEmpty() ? null : leftItems.get(first.getValue()));
        fill(second, rightItems);
    }

    private void buildTimeWheels() {
        long now = System.currentTimeMillis();
        long min = minMillis > 0 ? minMillis : now;
        long max = maxMillis > min ? maxMillis : min + 365L * 24 * 3600 * 1000;
        minMillis = min;
        maxMillis = max;
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(min);
        int hour = start.get(Calendar.HOUR_OF_DAY), minute = start.get(Calendar.MINUTE);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        firstDay = start;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd EEE", Locale.getDefault());
        List<String> days = new ArrayList<>();
        Calendar day = (Calendar) start.clone();
        while (day.getTimeInMillis() <= max) {
            days.add(format.format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        fill(first, days.toArray(new String[days.size()]), 0);
        // Every day offers all 24 hours and 60 minutes, and deliver() clamps the pick into [min,
        // max] afterwards, unlike jzxiang, which narrows the hour and minute wheels on the first
        // and last day.
        fill(second, numbers(24), hour);
        fill(third, numbers(60), minute);
    }

    private static String[] numbers(int count) {
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = String.format(Locale.US, "%02d", i);
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private void deliver() {
        if (type == com.jzxiang.pickerview.data.Type.ALL) {
            if (dateCallback != null) {
                Calendar c = (Calendar) firstDay.clone();
                c.add(Calendar.DAY_OF_MONTH, first.getValue());
                c.set(Calendar.HOUR_OF_DAY, second.getValue());
                c.set(Calendar.MINUTE, third.getValue());
                long millis = Math.max(minMillis, Math.min(maxMillis, c.getTimeInMillis()));
                dateCallback.onDateSet(this, new Object[]{millis});
            }
        } else if (itemCallback != null) {
            List<com.jzxiang.pickerview.data.PickerItem> chosen = new ArrayList<>();
            if (!leftItems.isEmpty()) {
                chosen.add(leftItems.get(first.getValue()));
                if (type == com.jzxiang.pickerview.data.Type.ACTION_2 && !rightItems.isEmpty()) {
                    chosen.add(rightItems.get(second.getValue()));
                }
            }
            itemCallback.onItemSet(this, chosen.toArray(new com.jzxiang.pickerview.data.PickerItem[chosen.size()]));
        }
    }
}
