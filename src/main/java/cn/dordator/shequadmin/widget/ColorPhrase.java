/*
 * format scans the pattern once and flips between outer and inner at each separator character.
 * Each non-empty run is appended to a new builder with a foreground span in its colour, and the
 * separators themselves are not copied. The setters return this for chaining and only store
 * values, so format can be called again after changing them.
 */
package cn.dordator.shequadmin.widget;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours a phrase in two colours: text between the two separator characters (by default '{'
 * and '}') gets the inner colour and the rest the outer colour. The separators are removed.
 * Example: from("已选择 <3> 个").withSeparator("<>").innerColor(red).outerColor(grey).format().
 */
public class ColorPhrase {
    public CharSequence pattern;
    public String separator = "{}";
    public int innerColor = Color.parseColor("#FF6600");
    public int outerColor = Color.parseColor("#666666");

    private ColorPhrase(CharSequence pattern) {
        this.pattern = pattern;
    }

    public static ColorPhrase from(CharSequence pattern) {
        return new ColorPhrase(pattern);
    }

    /**
     * Two characters: the opening and the closing separator.
     */
    public ColorPhrase withSeparator(String separator) {
        // This check runs only when a separator is passed in. The default "{}" already has the two
        // characters format reads.
        if (separator == null || separator.length() != 2) {
            throw new IllegalArgumentException("separator must be 2 characters");
        }
        this.separator = separator;
        return this;
    }

    public ColorPhrase innerColor(int color) {
        this.innerColor = color;
        return this;
    }

    public ColorPhrase outerColor(int color) {
        this.outerColor = color;
        return this;
    }

    public CharSequence format() {
        char open = separator.charAt(0);
        char close = separator.charAt(1);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A null pattern formats to an empty result.
        String text = pattern == null ? "" : pattern.toString();
        int segmentStart = 0;
        boolean inner = false;
        // The loop runs one step past the last character, so the final run is flushed even when no
        // separator closes it.
        for (int i = 0; i <= text.length(); i++) {
            boolean end = i == text.length();
            char c = end ? 0 : text.charAt(i);
            // A close character while outside, or an open character while inside, is kept as plain
            // text. Example: "a{b}c" gives "a" in the outer colour, "b" in the inner colour and
            // "c" in the outer colour. "x{y" colours "y" as inner.
            if (end || (!inner && c == open) || (inner && c == close)) {
                // Runs of length zero, such as between "}{" or at a leading "{", are skipped, so
                // no empty spans are added.
                if (i > segmentStart) {
                    int start = builder.length();
                    builder.append(text, segmentStart, i);
                    builder.setSpan(new ForegroundColorSpan(inner ? innerColor : outerColor), start, builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!end) {
                    inner = !inner;
                }
                segmentStart = i + 1;
            }
        }
        return builder;
    }
}
