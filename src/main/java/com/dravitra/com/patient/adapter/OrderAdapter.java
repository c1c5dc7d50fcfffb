/*
 * Renders OrderDetail rows with one of seven layouts chosen by order state. getItemViewType uses
 * the state as the view type, except that a state-4 order already marked by the signed-in side (a
 * doctor via dmark, anyone else via umark) gets type 6. getView then inflates or recycles that
 * type's layout and fills it. Every layout shows the doctor portrait, name, level name, address
 * and time, all but type 5 add the formatted total, and two images per row take the level colour.
 * The current user is read once at creation, and the evaluate listener reaches only newly inflated
 * state-4 rows.
 */
package com.dravitra.com.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.OrderDetail;
import com.dravitra.com.bean.User;
import com.dravitra.com.image.ImageOptions;
import com.dravitra.com.image.MoneyFormatter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.adapter.BaseItemAdapter;
import com.quanenix.lib.utils.TimeUtil;
import com.quanenix.lib.widget.CircleImageView;

public class OrderAdapter extends BaseItemAdapter<OrderDetail> {

    /**
     * Level names from the doctor_level array, indexed by positional minus one with a floor of 0.
     */
    private String[] levelNames = null;
    /**
     * Click listener for the evaluate text in state-4 rows. It may stay null, which leaves that
     * text without a listener.
     */
    private View.OnClickListener evaluateClickListener;
    /**
     * The signed-in user at creation. Only getItemViewType reads it, to decide whether dmark or
     * umark counts.
     */
    private User user;

    {
        // Instance initializers run after super(context) returns and before the constructor body,
        // so the user is fetched once per adapter. A later change of signed-in user is not seen,
        // and getItemViewType needs this value to be non-null for state-4 orders.
        user = App.getInstance().getCurrentUser();
    }

    public OrderAdapter(Context context) {
        super(context);
        // context here is the field set by the base constructor, and the array is loaded once and
        // shared by all rows.
        levelNames = this.context.getResources().getStringArray(R.array.doctor_level);
    }

    @Override
    public int getViewTypeCount() {
        // Android's Adapter contract requires every value from getItemViewType to lie between 0
        // and getViewTypeCount minus 1. Order states must therefore stay within 0 to 6 here, with
        // 6 also used for marked state-4 orders.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {

        // The type is computed from the order on each call, so a change to state, dmark or umark
        // shows up the next time the row is drawn.
        OrderDetail orderDetail = items.get(position);
        // a state-4 order already marked by the current side uses the separate type 6
        if (orderDetail.state == 4) {
            // Worked cases: state 4 for a doctor with dmark 1 gives 6. State 4 for a non-doctor
            // with umark 0 gives 4, whatever dmark is. State 2 gives 2 without checking either
            // mark.
            if (user.isDoctor()) {
                if (orderDetail.dmark == 1) {
                    return 6;
                }
            } else {
                if (orderDetail.umark == 1) {
                    return 6;
                }
            }
        }

        // In every other case the state itself is the type, so an order whose state is 6 also
        // shares the marked layout.
        return orderDetail.state;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView, when given, was produced earlier for the same view type, which is what
        // makes each case's tag cast to its own holder class hold.
        switch (getItemViewType(position)) {
            case 0:
                Item0Holder item0Holder = null;
                // New rows inflate the layout and look up child views once, storing them in the
                // holder on the tag.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.order_item_0, null);
                    item0Holder = new Item0Holder();
                    item0Holder.leftImage = (ImageView) convertView.findViewById(R.id.left_image);
                    item0Holder.avatarImage = (CircleImageView) convertView.findViewById(R.id.avatar_image);
                    // Type 0's layout names its level image level_iv, while the other layouts use
                    // level_image.
                    item0Holder.levelImage = (ImageView) convertView.findViewById(R.id.level_iv);
                    item0Holder.levelText = (TextView) convertView.findViewById(R.id.level_tv);
                    item0Holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
                    item0Holder.moneyText = (TextView) convertView.findViewById(R.id.money_tv);
                    item0Holder.locationText = (TextView) convertView.findViewById(R.id.location_tv);
                    item0Holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
                    convertView.setTag(item0Holder);
                } else {
                    item0Holder = (Item0Holder) convertView.getTag();
                }

                OrderDetail orderDetail = items.get(position);
                // The portrait loads asynchronously into the avatar view, using the shared
                // portrait options.
                ImageLoader.getInstance().displayImage(orderDetail.docportrait, item0Holder.avatarImage, ImageOptions.getPortraitOptions());
                item0Holder.nameText.setText(orderDetail.docname);
                item0Holder.moneyText.setText(MoneyFormatter.format(context, orderDetail.totals));
                // Example: positional 3 reads index 2 and positional 1 reads index 0, while 0 or
                // any negative value also falls back to index 0.
                item0Holder.levelText.setText(levelNames[Math.max(0, orderDetail.positional - 1)]);
                item0Holder.locationText.setText(orderDetail.address);
                item0Holder.timeText.setText(TimeUtil.formatNow(orderDetail.createts));
                // The level badge and the left image both get the same level colour.
                setLevelColor(orderDetail.positional, item0Holder.levelImage);
                setLevelColor(orderDetail.positional, item0Holder.leftImage);
                break;
            case 1:

                // Types 1 to 3 bind the same fields as type 0, each from its own layout that uses
                // level_image for the level badge.
                Item1Holder item1Holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.order_item_1, null);
                    item1Holder = new Item1Holder();
                    item1Holder.leftImage = (ImageView) convertView.findViewById(R.id.left_image);
                    item1Holder.avatarImage = (CircleImageView) convertView.findViewById(R.id.avatar_image);
                    item1Holder.levelImage = (ImageView) convertView.findViewById(R.id.level_image);
                    item1Holder.levelText = (TextView) convertView.findViewById(R.id.level_tv);
                    item1Holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
                    item1Holder.moneyText = (TextView) convertView.findViewById(R.id.money_tv);
                    item1Holder.locationText = (TextView) convertView.findViewById(R.id.location_tv);
                    item1Holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
                    convertView.setTag(item1Holder);
                } else {
                    item1Holder = (Item1Holder) convertView.getTag();
                }

                // The holder may come from a recycled row that showed another order, so every
                // field is set anew from this position's order.
                OrderDetail orderDetail1 = items.get(position);
                ImageLoader.getInstance().displayImage(orderDetail1.docportrait, item1Holder.avatarImage, ImageOptions.getPortraitOptions());
                item1Holder.nameText.setText(orderDetail1.docname);
                item1Holder.moneyText.setText(MoneyFormatter.format(context, orderDetail1.totals));
                item1Holder.levelText.setText(levelNames[Math.max(0, orderDetail1.positional - 1)]);
                item1Holder.locationText.setText(orderDetail1.address);
                item1Holder.timeText.setText(TimeUtil.formatNow(orderDetail1.createts));
                setLevelColor(orderDetail1.positional, item1Holder.levelImage);
                setLevelColor(orderDetail1.positional, item1Holder.leftImage);
                break;
            // Type 2 fills the same fields as types 0 and 1, from order_item_2.
            case 2:
                Item2Holder item2Holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.order_item_2, null);
                    item2Holder = new Item2Holder();
                    item2Holder.leftImage = (ImageView) convertView.findViewById(R.id.left_image);
                    item2Holder.avatarImage = (CircleImageView) convertView.findViewById(R.id.avatar_image);
                    item2Holder.levelImage = (ImageView) convertView.findViewById(R.id.level_image);
                    item2Holder.levelText = (TextView) convertView.findViewById(R.id.level_tv);
                    item2Holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
                    item2Holder.moneyText = (TextView) convertView.findViewById(R.id.money_tv);
                    item2Holder.locationText = (TextView) convertView.findViewById(R.id.location_tv);
                    item2Holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
                    convertView.setTag(item2Holder);
                } else {
                    item2Holder = (Item2Holder) convertView.getTag();
                }

                OrderDetail orderDetail2 = items.get(position);
                ImageLoader.getInstance().displayImage(orderDetail2.docportrait, item2Holder.avatarImage, ImageOptions.getPortraitOptions());
                item2Holder.nameText.setText(orderDetail2.docname);
                item2Holder.moneyText.setText(MoneyFormatter.format(context, orderDetail2.totals));
                item2Holder.levelText.setText(levelNames[Math.max(0, orderDetail2.positional - 1)]);
                item2Holder.locationText.setText(orderDetail2.address);
                item2Holder.timeText.setText(TimeUtil.formatNow(orderDetail2.createts));
                setLevelColor(orderDetail2.positional, item2Holder.levelImage);
                setLevelColor(orderDetail2.positional, item2Holder.leftImage);
                break;
            // Type 3 fills the same fields, from order_item_3.
            case 3:
                Item3Holder item3Holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.order_item_3, null);
                    item3Holder = new Item3Holder();
                    item3Holder.leftImage = (ImageView) convertView.findViewById(R.id.left_image);
                    item3Holder.avatarImage = (CircleImageView) convertView.findViewById(R.id.avatar_image);
                    item3Holder.levelImage = (ImageView) convertView.findViewById(R.id.level_image);
                    item3Holder.levelText = (TextView) convertView.findViewById(R.id.level_tv);
                    item3Holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
                    item3Holder.moneyText = (TextView) convertView.findViewById(R.id.money_tv);
                    item3Holder.locationText = (TextView) convertView.findViewById(R.id.location_tv);
                    item3Holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
                    convertView.setTag(item3Holder);
                } else {
                    item3Holder = (Item3Holder) convertView.getTag();
                }

                OrderDetail orderDetail3 = items.get(position);
                ImageLoader.getInstance().displayImage(orderDetail3.docportrait, item3Holder.avatarImage, ImageOptions.getPortraitOptions());
                item3Holder.nameText.setText(orderDetail3.docname);
                item3Holder.moneyText.setText(MoneyFormatter.format(context, orderDetail3.totals));
                item3Holder.levelText.setText(levelNames[Math.max(0, orderDetail3.positional - 1)]);
                item3Holder.locationText.setText(orderDetail3.address);
                item3Holder.timeText.setText(TimeUtil.formatNow(orderDetail3.createts));
                setLevelColor(orderDetail3.positional, item3Holder.levelImage);
                setLevelColor(orderDetail3.positional, item3Holder.leftImage);
                break;
            case 4://待评价
                Item4Holder item4Holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.order_item_4, null);
                    item4Holder = new Item4Holder();
                    // Only this layout has the evaluate text.
                    item4Holder.goEvaluateText = (TextView) convertView.findViewById(R.id.go_evaluate_tv);
                    item4Holder.leftImage = (ImageView) convertView.findViewById(R.id.left_image);
                    item4Holder.avatarImage = (CircleImageView) convertView.findViewById(R.id.avatar_image);
                    item4Holder.levelImage = (ImageView) convertView.findViewById(R.id.level_image);
                    item4Holder.levelText = (TextView) convertView.findViewById(R.id.level_tv);
                    item4Holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
                    item4Holder.moneyText = (TextView) convertView.findViewById(R.id.money_tv);
                    item4Holder.locationText = (TextView) convertView.findViewById(R.id.location_tv);
                    item4Holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);

                    // The listener is attached only when the row is created.
                    // setEvaluateClickListener must therefore be called before the first state-4
                    // row is inflated, and recycled state-4 rows keep whatever listener they got
                    // then.
                    if (evaluateClickListener != null) {
                        item4Holder.goEvaluateText.setOnClickListener(evaluateClickListener);
                    }
                    convertView.setTag(item4Holder);
                } else {
                    item4Holder = (Item4Holder) convertView.getTag();
                }

                OrderDetail orderDetail4 = items.get(position);
                ImageLoader.getInstance().displayImage(orderDetail4.docportrait, item4Holder.avatarImage, ImageOptions.getPortraitOptions());
                item4Holder.nameText.setText(orderDetail4.docname);
                // Unlike type 5, the state-4 row shows the formatted total.
                item4Holder.moneyText.setText(MoneyFormatter.format(context, orderDetail4.totals));
                item4Holder.levelText.setText(levelNames[Math.max(0, orderDetail4.positional - 1)]);
                item4Holder.locationText.setText(orderDetail4.address);
                item4Holder.timeText.setText(TimeUtil.formatNow(orderDetail4.createts));
                setLevelColor(orderDetail4.positional, item4Holder.levelImage);
                setLevelColor(orderDetail4.positional, item4Holder.leftImage);
                break;
            case 6://已评价
                Item6Holder item6Holder = null;
                if (convertView == null) {
                    // Type 6 serves state-4 orders already marked by the current side, and any
                    // order whose state is 6, using a layout with no evaluate text.
                    convertView = inflater.inflate(R.layout.order_item_6, null);
                    item6Holder = new Item6Holder();
                    item6Holder.leftImage = (ImageView) convertView.findViewById(R.id.left_image);
                    item6Holder.avatarImage = (CircleImageView) convertView.findViewById(R.id.avatar_image);
                    item6Holder.levelImage = (ImageView) convertView.findViewById(R.id.level_image);
                    item6Holder.levelText = (TextView) convertView.findViewById(R.id.level_tv);
                    item6Holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
                    item6Holder.moneyText = (TextView) convertView.findViewById(R.id.money_tv);
                    item6Holder.locationText = (TextView) convertView.findViewById(R.id.location_tv);
                    item6Holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
                    convertView.setTag(item6Holder);
                } else {
                    item6Holder = (Item6Holder) convertView.getTag();
                }

                OrderDetail orderDetail6 = items.get(position);
                ImageLoader.getInstance().displayImage(orderDetail6.docportrait, item6Holder.avatarImage, ImageOptions.getPortraitOptions());
                item6Holder.nameText.setText(orderDetail6.docname);
                item6Holder.moneyText.setText(MoneyFormatter.format(context, orderDetail6.totals));
                item6Holder.levelText.setText(levelNames[Math.max(0, orderDetail6.positional - 1)]);
                item6Holder.locationText.setText(orderDetail6.address);
                item6Holder.timeText.setText(TimeUtil.formatNow(orderDetail6.createts));
                setLevelColor(orderDetail6.positional, item6Holder.levelImage);
                setLevelColor(orderDetail6.positional, item6Holder.leftImage);
                break;
            case 5:
                Item5Holder item5Holder = null;
                if (convertView == null) {
                    // Type 5's layout and holder have no money view, so no total is looked up or
                    // shown for these orders.
                    convertView = inflater.inflate(R.layout.order_item_5, null);
                    item5Holder = new Item5Holder();
                    item5Holder.leftImage = (ImageView) convertView.findViewById(R.id.left_image);
                    item5Holder.avatarImage = (CircleImageView) convertView.findViewById(R.id.avatar_image);
                    item5Holder.levelImage = (ImageView) convertView.findViewById(R.id.level_image);
                    item5Holder.levelText = (TextView) convertView.findViewById(R.id.level_tv);
                    item5Holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
                    item5Holder.locationText = (TextView) convertView.findViewById(R.id.location_tv);
                    item5Holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
                    convertView.setTag(item5Holder);
                } else {
                    item5Holder = (Item5Holder) convertView.getTag();
                }

                OrderDetail orderDetail5 = items.get(position);
                ImageLoader.getInstance().displayImage(orderDetail5.docportrait, item5Holder.avatarImage, ImageOptions.getPortraitOptions());
                item5Holder.nameText.setText(orderDetail5.docname);
                item5Holder.levelText.setText(levelNames[Math.max(0, orderDetail5.positional - 1)]);
                item5Holder.locationText.setText(orderDetail5.address);
                item5Holder.timeText.setText(TimeUtil.formatNow(orderDetail5.createts));
                setLevelColor(orderDetail5.positional, item5Holder.levelImage);
                setLevelColor(orderDetail5.positional, item5Holder.leftImage);
                break;
        }
        return convertView;
    }

    /**
     * The colour follows the level name: positional minus one, floored at 0, as levelNames is
     * indexed. A null view is skipped.
     */
    private void setLevelColor(int positional, ImageView imageView) {
        // Example: positional 2 maps to case 1, while positional 5 maps to 4, which has no case,
        // so the view keeps its current background.
        switch (Math.max(0, positional - 1)) {
            case 0:
                if (imageView != null) {
                    imageView.setBackgroundColor(context.getResources().getColor(R.color.color_a3a0ff));
                }
                break;
            case 1:
                if (imageView != null) {
                    imageView.setBackgroundColor(context.getResources().getColor(R.color.color_ffb258));
                }
                break;
            case 2:
                if (imageView != null) {
                    imageView.setBackgroundColor(context.getResources().getColor(R.color.color_50d2c2));
                }
                break;
        }
    }

    /**
     * There is one holder class per view type. Each keeps the child views its layout provides,
     * looked up once when the row is inflated.
     */
    private class Item0Holder {
        private TextView timeText;
        private ImageView leftImage;
        private CircleImageView avatarImage;
        private TextView nameText;
        private TextView levelText;
        private ImageView levelImage;
        private TextView locationText;
        private TextView moneyText;
    }

    private class Item1Holder {
        private TextView timeText;
        private ImageView leftImage;
        private CircleImageView avatarImage;
        private TextView nameText;
        private TextView levelText;
        private ImageView levelImage;
        private TextView locationText;
        private TextView moneyText;
    }

    private class Item2Holder {
        private TextView timeText;
        private ImageView leftImage;
        private CircleImageView avatarImage;
        private TextView nameText;
        private TextView levelText;
        private ImageView levelImage;
        private TextView locationText;
        private TextView moneyText;
    }

    private class Item3Holder {
        private TextView timeText;
        private ImageView leftImage;
        private CircleImageView avatarImage;
        private TextView nameText;
        private TextView levelText;
        private ImageView levelImage;
        private TextView locationText;
        private TextView moneyText;
    }

    /**
     * Only the state-4 holder keeps the evaluate text.
     */
    private class Item4Holder {
        private TextView goEvaluateText;
        private ImageView leftImage;
        private CircleImageView avatarImage;
        private TextView nameText;
        private TextView levelText;
        private ImageView levelImage;
        private TextView locationText;
        private TextView moneyText;
        private TextView timeText;
    }

    /**
     * No money field, because the type 5 layout is bound without a total.
     */
    private class Item5Holder {
        private ImageView leftImage;
        private CircleImageView avatarImage;
        private TextView nameText;
        private TextView levelText;
        private ImageView levelImage;
        private TextView locationText;
        private TextView timeText;
    }

    private class Item6Holder {
        private ImageView leftImage;
        private CircleImageView avatarImage;
        private TextView nameText;
        private TextView levelText;
        private ImageView levelImage;
        private TextView locationText;
        private TextView moneyText;
        private TextView timeText;
    }

    /**
     * Only stores the listener. getView attaches it to state-4 rows when they are inflated, and
     * rows that already exist are left as they are.
     */
    public void setEvaluateClickListener(View.OnClickListener evaluateListener) {
        evaluateClickListener = evaluateListener;
    }
}
