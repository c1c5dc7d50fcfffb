// Stand-in for the jzxiang TimePickerDialog fork: the list-picker form (ACTION_1 / ACTION_2) of TimePickerDialog.
package com.jzxiang.pickerview;

public class CustomPickerDialog extends TimePickerDialog {
    public static class a_2 extends TimePickerDialog.a_2 {
        public a_2() {
            super(new CustomPickerDialog());
        }

        @Override
        public a_2 a(com.jzxiang.pickerview.c.a_2 type) {
            super.a(type);
            return this;
        }

        /** Listener for the chosen items. */
        public a_2 a(com.jzxiang.pickerview.d.a_2<com.jzxiang.pickerview.c.a.a_2> listener) {
            dialog.itemCallback = listener;
            return this;
        }

        /** The top list. */
        public a_2 a(com.jzxiang.pickerview.c.a.b<? extends com.jzxiang.pickerview.c.a.a_2> firstLevel) {
            dialog.firstLevel = firstLevel;
            return this;
        }

        /** The sub-list of the chosen top item (ACTION_2). */
        public a_2 b(com.jzxiang.pickerview.c.a.b<? extends com.jzxiang.pickerview.c.a.a_2> secondLevel) {
            dialog.secondLevel = secondLevel;
            return this;
        }
    }
}
