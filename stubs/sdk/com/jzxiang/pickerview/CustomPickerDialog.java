// Stand-in for the jzxiang TimePickerDialog fork: the list-picker form (ACTION_1 / ACTION_2) of TimePickerDialog.
package com.jzxiang.pickerview;

public class CustomPickerDialog extends TimePickerDialog {
    public static class Builder extends TimePickerDialog.Builder {
        public Builder() {
            super(new CustomPickerDialog());
        }

        @Override
        public Builder setType(com.jzxiang.pickerview.data.Type type) {
            super.setType(type);
            return this;
        }

        /** Listener for the chosen items. */
        public Builder setItemCallBack(com.jzxiang.pickerview.listener.OnItemSetListener<com.jzxiang.pickerview.data.PickerItem> listener) {
            dialog.itemCallback = listener;
            return this;
        }

        /** The top list. */
        public Builder setFirstLevel(com.jzxiang.pickerview.data.PickerItemSource<? extends com.jzxiang.pickerview.data.PickerItem> firstLevel) {
            dialog.firstLevel = firstLevel;
            return this;
        }

        /** The sub-list of the chosen top item (ACTION_2). */
        public Builder setSecondLevel(com.jzxiang.pickerview.data.PickerItemSource<? extends com.jzxiang.pickerview.data.PickerItem> secondLevel) {
            dialog.secondLevel = secondLevel;
            return this;
        }
    }
}
