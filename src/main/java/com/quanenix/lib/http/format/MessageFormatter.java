package com.quanenix.lib.http.format;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the {name} placeholders of a pattern with the arguments in the order the placeholders
 * appear, e.g. "a={a}&b={b}" with ("1", "2") gives "a=1&b=2". A placeholder left without an
 * argument stays as it is.
 */
public class MessageFormatter {

    /**
     * A placeholder is braces with no brace inside, so "{{a}}" matches only the inner "{a}".
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{[^{}]*\\}");
    private final String pattern;

    public MessageFormatter(String pattern) {
        this.pattern = pattern;
    }

    public CharSequence format(Object... args) {
        Matcher matcher = PLACEHOLDER.matcher(pattern);
        StringBuffer sb = new StringBuffer();
        int i = 0;
        // Stops at whichever runs out first. Extra arguments are dropped, and "{a}{b}" with ("1")
        // gives "1{b}".
        while (i < args.length && matcher.find()) {
            // quoteReplacement keeps '$' and '\' in an argument literal instead of reading them as
            // group references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(args[i++])));
        }
        matcher.appendTail(sb);
        return sb;
    }
}
