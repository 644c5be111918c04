package cn.dordator.shequadmin.emoji;

import android.view.View;

/**
 * Callback for click on emoji picker item.
 */
public interface OnEmojiClickListener {

    /**
     * Called with the picked emoji; the delete item calls onDeleteClick instead.
     */
    public void onEmojiClick(Emojicon emojicon);

    public void onDeleteClick(View v);
}
