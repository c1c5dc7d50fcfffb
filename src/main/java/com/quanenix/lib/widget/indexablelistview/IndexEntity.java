package com.quanenix.lib.widget.indexablelistview;

import java.io.UnsupportedEncodingException;

/**
 * Base of an indexable item: the name comes from initName once, and its first letter (the pinyin
 * initial for Chinese) picks the item's section.
 */
public abstract class IndexEntity {

    /**
     * GB2312 codes where each pinyin initial starts among the level-1 characters, which GB2312
     * orders by pinyin; the table ends at the last level-1 code.
     */
    private static final int[] GB_STARTS = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119,
            49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689,
            54481, 55290};
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private String name;
    private String initial;

    public abstract String initName();

    public String getName() {
        // initName runs once, unless it returns null; then it runs again on the next call.
        if (name == null) {
            name = initName();
        }
        return name;
    }

    /**
     * "A" to "Z", or "#" for a name that starts with anything else.
     */
    String getInitial() {
        if (initial == null) {
            initial = initialOf(getName());
        }
        return initial;
    }

    static String initialOf(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        // Only plain A to Z count as Latin letters. Lower case is upper-cased first.
        char ch = Character.toUpperCase(name.charAt(0));
        // Everything else goes through the GB2312 lookup.
        if (ch >= 'A' && ch <= 'Z') {
            return String.valueOf(ch);
        }
        try {
            byte[] gb = String.valueOf(ch).getBytes("GB2312");
            // Characters that do not encode to two bytes get code 0, which matches no range and so
            // gives "#".
            int code = gb.length == 2 ? (gb[0] & 0xff) << 8 | (gb[1] & 0xff) : 0;
            // GB_LETTERS has one letter fewer than GB_STARTS has entries, so i + 1 stays in range.
            // Each range includes its start and excludes the next start.
            for (int i = 0; i < GB_LETTERS.length(); i++) {
                if (code >= GB_STARTS[i] && code < GB_STARTS[i + 1]) {
                    return String.valueOf(GB_LETTERS.charAt(i));
                }
            }
        } catch (UnsupportedEncodingException ignored) {
        }
        return "#";
    }
}
