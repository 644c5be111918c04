/*
 * Holds shared emoji settings: bracket prefix and suffix, page and icon sizes, the delete icon
 * resource and a mutable current page.
 */
package cn.dordator.shequadmin.emoji;

import cn.dordator.shequadmin.R;

public class KJEmojiConfig {
    public static int currentPage = 1;
    public final static String EMOJI_PREFIX = "[";
    public final static String EMOJI_SUFFIX = "]";
    public final static int PAGE_SIZE = 7;
    public final static int ICON_SIZE = 20;
    public final static int DELETE_ICON_RES = R.drawable.btn_del;
}
