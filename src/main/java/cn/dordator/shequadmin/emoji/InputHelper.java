/*
 * Turns emoji codes in text into inline image spans and edits an EditText for an emoji picker.
 * toEmojiSpannable finds bracketed and colon-delimited codes, maps each through getEmojiResId and
 * attaches a drawable span; insertEmojicon converts a picked emoji and places it at the cursor.
 */
package cn.dordator.shequadmin.emoji;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.widget.VerticalImageSpan;

/**
 * Helper class for emoji processing
 */
public class InputHelper {

    public static void sendDeleteKey(EditText et) {
        if (null == et)
            return;
        // Only a key-down event is built, carrying the soft-keyboard and keep-touch-mode flags,
        // and it is handed to the view as a delete key press.
        KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        et.dispatchKeyEvent(event);
    }

    public static Spannable toEmojiSpannable(Resources res, CharSequence source) {

        String input = source.toString();
        Spannable spt;
        // When the source is already a Spannable, spans are added to that same object rather than
        // to a new one.
        if (source instanceof Spannable)
            spt = (Spannable) source;
        else
            spt = new SpannableString(input);

        // Each pass searches from i for the next [..] pair and the next :..: pair; for "a[b]c" at
        // i=0 the bracket candidate is "[b]" spanning 1 to 3. When no opening mark is found,
        // indexOf gives -1, substring throws, and the empty catch skips that candidate.
        for (int i = 0; i < input.length(); i++) {
            int start_position = input.indexOf("[", i);
            int end_position = input.indexOf("]", start_position + 1);
            //原emoj表情
            int start_founded = input.indexOf(":", i);
            int end_founded = input.indexOf(":", start_founded + 1);

            int dim = (int) res.getDimension(R.dimen.space_20);
            try {
                int emID = getEmojiResId(input.substring(start_position, end_position + 1));
                if (emID > 0) {
                    Drawable emoji = res.getDrawable(emID);
                    // The drawable is dim pixels square, shifted 10 pixels down from the span's
                    // top.
                    emoji.setBounds(0, 10, dim, dim + 10);
                    VerticalImageSpan span = new VerticalImageSpan(emoji);
                    spt.setSpan(span, start_position, end_position + 1,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
            }
            //原emoj表情
            try {
                int emID = getEmojiResId(input.substring(start_founded, end_founded + 1));
                if (emID > 0) {
                    Drawable emoji = res.getDrawable(emID);
                    emoji.setBounds(0, 10, dim, dim + 10);
                    spt.setSpan(new ImageSpan(emoji, input), start_founded,
                            end_founded + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
            }
        }
        return spt;
    }

    public static int getEmojiResId(String emoji) {
        Integer em_id = DisplayRules.getEmojiMap().get(emoji);
        // Codes absent from the map give -1, which the emID > 0 checks treat as no emoji.
        return null != em_id ? em_id : -1;
    }

    public static void insertEmojicon(EditText et, Emojicon emojicon) {
        if (null == et || null == emojicon)
            return;

        int start = et.getSelectionStart();
        int end = et.getSelectionEnd();
        // A negative selection start means there is no cursor, so the span is appended; otherwise
        // min and max let it replace a selection made in either direction.
        if (start < 0) {
            et.append(toEmojiSpannable(et.getResources(), emojicon.getValue()));
        } else {
            Spannable spanned = toEmojiSpannable(et.getResources(), emojicon.getValue());
            Editable ea = et.getText();
            ea.replace(Math.min(start, end), Math.max(start, end), spanned, 0,
                    spanned.length());
        }
    }
}
