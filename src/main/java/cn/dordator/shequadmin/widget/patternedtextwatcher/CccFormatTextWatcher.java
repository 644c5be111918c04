/*
 * Regroups a text field's content with spaces after every change. All spaces are stripped, then
 * one is re-inserted after the 4th, 8th and 10th characters. The field is rewritten only when the
 * result differs from what it holds.
 */
package cn.dordator.shequadmin.widget.patternedtextwatcher;

import android.text.Editable;
import android.text.TextWatcher;

public class CccFormatTextWatcher implements TextWatcher {
    public static final char SEPARATOR = ' ';
    public static final int MAX_LENGTH = 16 + 7;
    public CccFormatTextWatcher() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        StringBuilder input = new StringBuilder(s);
        // 移除之前的分隔符
        for (int i = input.length() - 1; i >= 0; i--) {
            if (SEPARATOR == input.charAt(i)) {
                input.delete(i, i+1);
            }
        }

        // Example: 123456789012 becomes 1234 5678 90 12; a text of four or fewer characters gets
        // no separator.
        if (input.length() > 4) {
            for (int i = 4; i < input.length(); i++) {
                // Drop characters beyond the maximum length
                if (i >= MAX_LENGTH) {
                    input.delete(i, i + 1);
                }
                if ((i+1 == 5 | i+1 == 10 | i+1 == 13)) {
                    // Insert a separator
                    input.insert(i, String.valueOf(SEPARATOR));
                }
            }
        }

        // Replacing the Editable re-enters afterTextChanged. Once a pass builds the text already
        // present, no replace happens and the recursion ends.
        if (!s.toString().equals(input.toString())) {
            s.replace(0, s.length(), input);
        }
    }
}
