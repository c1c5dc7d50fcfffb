/*
 * Supplies the views for a drop-down filter menu, and turns each row pick into writes on the
 * shared FilterUrl singleton followed by one callback. getView builds a fresh view for a tab on
 * every call. Building tab 0 also loads the top categories and their children from the province
 * store, keeps the resulting FilterType list and DoubleListView in fields, and attaches the
 * children to each Depsorts entry. selectCategory and getDepsorts read those fields, so they only
 * take effect after tab 0 has been built. The callback always gets the same arguments, so the
 * listener must read the selection back from FilterUrl.
 */
package com.dravitra.com.patient.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.baiiu.filter.typeview.DoubleListView;
import com.baiiu.filter.typeview.SingleListView;
import com.baiiu.filter.view.FilterCheckedTextView;
import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.Depsorts;
import com.dravitra.com.bean.PatientCategory;
import com.quanenix.lib.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter for a four-tab filter menu. Tab 0 is a two-level category list, and tabs 1 to 3 are
 * single lists filled from string arrays. Every selection writes into the shared filter state
 * returned by com.baiiu.filter.entity.FilterUrl.instance(), then fires the single callback.
 */
public class FilterMenuAdapter implements com.baiiu.filter.adapter.MenuAdapter {

    /**
     * Used for resources and for every dp conversion, and passed to each list and text adapter
     * built here.
     */
    private final Context context;
    /**
     * Holds one title per tab, and its length is the menu count, though getView only builds views
     * for positions 0 to 3.
     */
    private String[] filterTitles;

    /**
     * May be null, in which case selections are still written to FilterUrl but nothing is
     * notified.
     */
    private com.baiiu.filter.interfaces.OnFilterDoneListener filterCallback;

    public FilterMenuAdapter(Context context, String[] filterTitles, com.baiiu.filter.interfaces.OnFilterDoneListener callback) {
        this.context = context;
        this.filterTitles = filterTitles;
        this.filterCallback = callback;
    }

    @Override
    public int getMenuCount() {
        return filterTitles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return filterTitles[position];
    }

    /**
     * A value of 140 passes through com.baiiu.filter.util.UIUtil.dp with the context, as the paddings below
     * do.
     */
    @Override
    public int getBottomMargin(int position) {
        // the last tab gets no bottom margin
        return position == 3 ? 0 : com.baiiu.filter.util.UIUtil.dp(context, 140);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // The existing child at this position is returned only for positions outside 0 to 3. Every
        // listed tab gets a newly built view instead.
        View containerView = parentContainer.getChildAt(position);
        switch (position) {
            case 0:
                // Rebuilding tab 0 replaces doubleListView and categoryItems, so selectCategory
                // afterwards targets this newest view.
                containerView = createDoubleListView();
                break;

            case 1:

                containerView = createSingleListView(position);
                break;
            case 2:
                containerView = createSingleListView(position);
                break;
            case 3:
                containerView = createSingleListView(position);
                break;
        }
        return containerView;
    }

    /**
     * Builds one single-choice list. The type is the tab position, and it is also stored in the
     * shared state as tab, so the listener can tell which tab produced the selection.
     */
    private View createSingleListView(final int type) {
        SingleListView<String> singleListView = new SingleListView<String>(context)
                .adapter(new com.baiiu.filter.adapter.SimpleTextAdapter<String>(null, context) {
                    @Override
                    public String provideText(String item) {
                        return item;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView filterCheckedTextView) {
                        // Rows get 15 dp of top, bottom and left padding and none on the right.
                        int padding = com.baiiu.filter.util.UIUtil.dp(FilterMenuAdapter.this.context, 15);
                        filterCheckedTextView.setPadding(padding, padding, 0, padding);
                    }
                })
                .onItemClick(new com.baiiu.filter.interfaces.OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String data, int position) {
                        // Every single-list tab writes its text and index into the same fields singleItem
                        // and singlePosition. Only tab tells tabs 1, 2 and 3 apart, so a later selection in
                        // another tab overwrites the earlier one.
                        com.baiiu.filter.entity.FilterUrl.instance().singleItem = data;
                        com.baiiu.filter.entity.FilterUrl.instance().singlePosition = position;
                        com.baiiu.filter.entity.FilterUrl.instance().tab = type;
                        com.baiiu.filter.entity.FilterUrl.instance().title = data;
                        notifyFilterChanged();
                    }
                });


        List<String> items = new ArrayList<>();
        switch (type) {
            case 1:
                items.addAll(Arrays.asList(context.getResources().getStringArray(R.array.distance_array)));
                // The distance list passes 0 as its checked index, while the level and sort lists
                // pass -1.
                singleListView.setList(items, 0);
                break;
            case 2:
                items.addAll(Arrays.asList(context.getResources().getStringArray(R.array.doctor_leve1l)));
                singleListView.setList(items, -1);
                break;
            case 3:
                items.addAll(Arrays.asList(context.getResources().getStringArray(R.array.sort_array)));
                singleListView.setList(items, -1);
                break;
        }
        return singleListView;
    }

    /**
     * Left-column model built in createDoubleListView. Entry i matches depsortList entry i, and
     * its children hold the dec names of that entry's child categories, so leftPosition and
     * rightPosition in FilterUrl index into getDepsorts() and its childCatetory lists. Null until
     * tab 0 is built.
     */
    private List<com.baiiu.filter.entity.FilterType> categoryItems;
    /**
     * The tab 0 view most recently built by getView, or null before that.
     */
    private DoubleListView<com.baiiu.filter.entity.FilterType, String> doubleListView;

    /**
     * Checks the rows whose text equals category.dec, without touching FilterUrl or the callback.
     * Rows are scanned in order, testing each top name before that row's children, and the first
     * match wins. With rows A [a1, a2] and B [b1], dec a2 fails A, matches child 1 and checks left
     * 0 and right 1, while dec B checks only left 1. Returns quietly when nothing matches or tab 0
     * has not been built.
     */
    public void selectCategory(PatientCategory category) {
        if (category == null || CollectionUtils.isEmpty(categoryItems) || doubleListView == null) {
            return;
        }
        for (int i = 0; i < categoryItems.size(); i++) {
            if (category.dec.equals(categoryItems.get(i).name)) {
                doubleListView.setLeftCheckPosition(i);
                return;
            }

            for (int j = 0; j < categoryItems.get(i).children.size(); j++) {
                if (categoryItems.get(i).children.get(j).equals(category.dec)) {
                    doubleListView.setLeftCheckPosition(i);
                    doubleListView.setRightCheckPosition(j);
                    return;
                }
            }
        }
    }


    /**
     * Top-level categories from the store, each given its childCatetory list while tab 0 is built.
     * Null before then.
     */
    private List<Depsorts> depsortList;

    private View createDoubleListView() {
        doubleListView = new DoubleListView<com.baiiu.filter.entity.FilterType, String>(context)
                .leftAdapter(new com.baiiu.filter.adapter.SimpleTextAdapter<com.baiiu.filter.entity.FilterType>(null, context) {
                    @Override
                    public String provideText(com.baiiu.filter.entity.FilterType item) {
                        return item.name;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView filterCheckedTextView) {
                        // Left rows are indented 44 dp and right rows 30 dp, both with 15 dp top
                        // and bottom padding and none on the right.
                        filterCheckedTextView.setPadding(com.baiiu.filter.util.UIUtil.dp(FilterMenuAdapter.this.context, 44),
                                com.baiiu.filter.util.UIUtil.dp(FilterMenuAdapter.this.context, 15), 0,
                                com.baiiu.filter.util.UIUtil.dp(FilterMenuAdapter.this.context, 15));
                    }
                })
                .rightAdapter(new com.baiiu.filter.adapter.SimpleTextAdapter<String>(null, context) {
                    @Override
                    public String provideText(String item) {
                        return item;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView filterCheckedTextView) {
                        filterCheckedTextView.setPadding(com.baiiu.filter.util.UIUtil.dp(FilterMenuAdapter.this.context, 30),
                                com.baiiu.filter.util.UIUtil.dp(FilterMenuAdapter.this.context, 15), 0,
                                com.baiiu.filter.util.UIUtil.dp(FilterMenuAdapter.this.context, 15));
                        // Right rows get a white background, while the left list view gets the
                        // b_c_fafafa colour below, which sets the two columns apart.
                        filterCheckedTextView.setBackgroundResource(android.R.color.white);
                    }
                })
                .onLeftItemClickListener(new DoubleListView.OnLeftItemClickListener<com.baiiu.filter.entity.FilterType, String>() {
                    // Called when a left row is picked, and returns the rows for the right column.
                    // Whenever com.baiiu.filter.util.FilterUtils.isListEmpty(children) is true, the left pick alone
                    // becomes the filter: rightItem is cleared, tab is set to 0 and title is set to the root
                    // name.
                    @Override
                    public List<String> provideRightList(com.baiiu.filter.entity.FilterType item, int position) {
                        List<String> children = item.children;

                        if (com.baiiu.filter.util.FilterUtils.isListEmpty(children)) {
                            com.baiiu.filter.entity.FilterUrl.instance().leftItem = item.name;
                            com.baiiu.filter.entity.FilterUrl.instance().rightItem = "";
                            com.baiiu.filter.entity.FilterUrl.instance().tab = 0;
                            com.baiiu.filter.entity.FilterUrl.instance().title = item.name;
                            notifyFilterChanged();
                        }

                        return children;
                    }
                })
                .onRightItemClickListener(new DoubleListView.OnRightItemClickListener<com.baiiu.filter.entity.FilterType, String>() {
                    // A right-row pick records both names and both positions. It also resets tab to
                    // 0, which marks the selection as coming from the category tab.
                    @Override
                    public void onRightItemClick(com.baiiu.filter.entity.FilterType item, String subItem, int leftPos, int rightPos) {
                        com.baiiu.filter.entity.FilterUrl.instance().leftItem = item.name;
                        com.baiiu.filter.entity.FilterUrl.instance().rightItem = subItem;
                        com.baiiu.filter.entity.FilterUrl.instance().leftPosition = leftPos;
                        com.baiiu.filter.entity.FilterUrl.instance().rightPosition = rightPos;
                        com.baiiu.filter.entity.FilterUrl.instance().tab = 0;
                        com.baiiu.filter.entity.FilterUrl.instance().title = subItem;
                        notifyFilterChanged();
                    }
                });

        // Each call queries the store again, so a rebuilt tab 0 reflects the store's current
        // categories.
        depsortList = App.getInstance().getProvinceStore().getTopDepsorts();
        categoryItems = new ArrayList<>();
        for (Depsorts depsorts : depsortList) {
            com.baiiu.filter.entity.FilterType categoryItem = new com.baiiu.filter.entity.FilterType();
            categoryItem.name = depsorts.dec;
            List<String> subItems = new ArrayList<>();
            List<Depsorts> childCategory = App.getInstance().getProvinceStore().getDepsortsByParent(depsorts.sortid);
            // The children are stored on the top-level entry that getDepsorts later returns.
            depsorts.childCatetory = childCategory;

            // A category without children still gets one fallback right row from the string
            // literal, so every left row has at least one right row.
            if (!CollectionUtils.isEmpty(childCategory)) {
                for (Depsorts child : childCategory) {
                    subItems.add(child.dec);
                }
            } else {
                subItems.add("全部");
            }

            categoryItem.children = subItems;
            categoryItems.add(categoryItem);
        }

        // The first left row is passed as checked index 0, and its children fill the right column
        // with -1. The get(0) call requires the store to return at least one top category.
        doubleListView.setLeftList(categoryItems, 0);
        doubleListView.setRightList(categoryItems.get(0).children, -1);
        doubleListView.getLeftListView().setBackgroundColor(context.getResources().getColor(R.color.b_c_fafafa));
        return doubleListView;
    }

    /**
     * Returns null until tab 0 has been built.
     */
    public List<Depsorts> getDepsorts() {
        return depsortList;
    }

    /**
     * Always passes 0 and two empty strings whatever the source tab, so the tab, item and position
     * details are carried only by FilterUrl.
     */
    private void notifyFilterChanged() {
        if (filterCallback != null) {
            filterCallback.onFilterDone(0, "", "");
        }
    }
}
