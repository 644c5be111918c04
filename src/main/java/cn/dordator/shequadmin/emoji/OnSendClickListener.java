package cn.dordator.shequadmin.emoji;

import android.text.Editable;

/**
 * Callback for click on SEND action view.
 */
public interface OnSendClickListener {
    public void onSendClick();

    /**
     * Variant of onSendClick that also passes the input as an Editable, so spans such as emoji
     * images are kept.
     */
    public void onSendClickWithText(Editable formatedText);
}
