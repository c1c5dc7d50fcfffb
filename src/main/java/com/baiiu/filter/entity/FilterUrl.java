package com.baiiu.filter.entity;

/**
 * The filter choice shared by the menu and its host.
 */
public class FilterUrl {
    /**
     * One shared instance: the menu and its host read and write the same fields.
     */
    private static final FilterUrl INSTANCE = new FilterUrl();

    /** Text chosen in a single list. */
    public String singleItem;
    /** Left item chosen in the two-level list. */
    public String leftItem;
    /** Left position. */
    public int leftPosition;
    /** Right position. */
    public int rightPosition;
    /** Single-list position. */
    public int singlePosition;
    /** Right item chosen in the two-level list. */
    public String rightItem;
    /** Tab the choice came from. */
    public int tab;
    /** Title to show on that tab. */
    public String title;

    private FilterUrl() {
    }

    public static FilterUrl instance() {
        return INSTANCE;
    }

    /** Clears the choice. */
    public void clear() {
        // After clear, the positions read 0, the same as a first-row choice, so a chosen item must
        // be checked through the string fields.
        singleItem = leftItem = rightItem = title = null;
        leftPosition = rightPosition = singlePosition = tab = 0;
    }

    @Override
    public String toString() {
        return "FilterUrl{single=" + singleItem + ", singlePosition=" + singlePosition + ", left=" + leftItem + ", leftPosition=" + leftPosition
                + ", right=" + rightItem + ", rightPosition=" + rightPosition + ", tab=" + tab + ", title=" + title + "}";
    }
}
