package com.baiiu.filter.b;

/**
 * The filter choice shared by the menu and its host.
 */
public class b {
    private static final b INSTANCE = new b();

    /** Text chosen in a single list. */
    public String a;
    /** Left item chosen in the two-level list. */
    public String b;
    /** Left position. */
    public int c;
    /** Right position. */
    public int d;
    /** Single-list position. */
    public int e;
    /** Right item chosen in the two-level list. */
    public String f;
    /** Tab the choice came from. */
    public int j;
    /** Title to show on that tab. */
    public String k;

    private b() {
    }

    public static b a() {
        return INSTANCE;
    }

    /** Clears the choice. */
    public void b() {
        a = b = f = k = null;
        c = d = e = j = 0;
    }

    @Override
    public String toString() {
        return "FilterUrl{single=" + a + ", singlePosition=" + e + ", left=" + b + ", leftPosition=" + c
                + ", right=" + f + ", rightPosition=" + d + ", tab=" + j + ", title=" + k + "}";
    }
}
