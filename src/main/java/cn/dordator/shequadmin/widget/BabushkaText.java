/*
 * Builds a TextView's content from an ordered list of pieces, each with an optional colour,
 * relative size and strike-through. Pieces are made with the Piece.Builder chain and queued with
 * addPiece. display joins their texts and then applies each piece's styles as spans over the
 * character range that piece occupies in the joined string. Changes to the list show on screen
 * only after display is called again.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView whose text is built from pieces, each with its own colour, relative size and
 * strike-through. Pieces are collected with addPiece and only shown after display.
 */
public class BabushkaText extends TextView {
    /**
     * Order matters: display lays pieces out in list order, and each span range depends on the
     * lengths of the pieces before it.
     */
    public List<Piece> pieces = new ArrayList<>();

    public BabushkaText(Context context) {
        super(context);
    }

    public BabushkaText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BabushkaText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only queues the piece; nothing changes on screen until display.
     */
    public void addPiece(Piece piece) {
        pieces.add(piece);
    }

    /**
     * Drops all pieces. The text on screen stays until the next display.
     */
    public void reset() {
        pieces.clear();
    }

    /**
     * Works in two passes: first the joined text, then spans by offset. For the pieces "¥" and
     * "99", the ranges are [0,1) and [1,3).
     */
    public void display() {
        StringBuilder builder = new StringBuilder();
        for (Piece piece : pieces) {
            builder.append(piece.text);
        }
        SpannableString spannable = new SpannableString(builder.toString());
        int start = 0;
        for (Piece piece : pieces) {
            int end = start + piece.text.length();
            // Empty pieces get no spans, because Android rejects zero-length
            // SPAN_EXCLUSIVE_EXCLUSIVE spans.
            if (end > start) {
                // 0 means "no colour span", so a piece left at 0 keeps the view's own text colour.
                if (piece.textColor != 0) {
                    spannable.setSpan(new ForegroundColorSpan(piece.textColor), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The default of 1.0 adds no size span.
                if (piece.textSizeRelative != 1.0f) {
                    spannable.setSpan(new RelativeSizeSpan(piece.textSizeRelative), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (piece.strike) {
                    spannable.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Advances even for empty pieces, which keeps later ranges aligned.
            start = end;
        }
        setText(spannable);
    }

    public static class Piece {
        public String text;
        public int textColor;
        /**
         * 1.0 means the view's own size; display adds a size span only for other values.
         */
        public float textSizeRelative = 1.0f;
        public boolean strike;

        /**
         * Copies every builder field, so later changes to the builder do not affect the built
         * piece.
         */
        public Piece(Builder builder) {
            this.text = builder.text;
            this.textColor = builder.textColor;
            this.textSizeRelative = builder.textSizeRelative;
            this.strike = builder.strike;
        }

        public static class Builder {
            public String text;
            public int textColor;
            /**
             * Defaults match Piece, so a piece built with no setters adds no spans.
             */
            public float textSizeRelative = 1.0f;
            public boolean strike;

            /**
             * A null text becomes an empty piece.
             */
            public Builder(String text) {
                // Both null and "" become "", so display can take the text's length without a null
                // check.
                this.text = TextUtils.isEmpty(text) ? "" : text;
            }

            public Builder textColor(int textColor) {
                this.textColor = textColor;
                return this;
            }

            /**
             * Size relative to the view's text size, e.g. 0.75f for three quarters.
             */
            public Builder textSizeRelative(float textSizeRelative) {
                this.textSizeRelative = textSizeRelative;
                return this;
            }

            /**
             * Draws a line through the piece.
             */
            public Builder strike() {
                this.strike = true;
                return this;
            }

            public Piece build() {
                return new Piece(this);
            }
        }
    }
}
