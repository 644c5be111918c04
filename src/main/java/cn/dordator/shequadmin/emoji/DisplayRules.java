package cn.dordator.shequadmin.emoji;

import android.content.Context;

import cn.dordator.shequadmin.AppContext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The emoji keys the text may carry ("[name]", with KJEmojiConfig's prefix and suffix) and the
 * drawable each shows. A rule whose drawable is not packaged is left out of the map, so its key
 * stays plain text.
 */
public enum DisplayRules {
    SMILE("微笑", "emoji_smile"),
    LAUGH("大笑", "emoji_laugh"),
    HAPPY("开心", "emoji_happy"),
    WINK("眨眼", "emoji_wink"),
    LOVE("喜欢", "emoji_love"),
    SAD("难过", "emoji_sad"),
    CRY("大哭", "emoji_cry"),
    ANGRY("生气", "emoji_angry"),
    SURPRISE("惊讶", "emoji_surprise"),
    THUMBS_UP("赞", "emoji_thumbs_up"),
    HEART("爱心", "emoji_heart"),
    ROSE("玫瑰", "emoji_rose");

    public final String name;
    public final String drawableName;

    DisplayRules(String name, String drawableName) {
        this.name = name;
        this.drawableName = drawableName;
    }

    public String getKey() {
        return KJEmojiConfig.EMOJI_PREFIX + name + KJEmojiConfig.EMOJI_SUFFIX;
    }

    private static Map<String, Integer> emojiMap;

    public static synchronized Map<String, Integer> getEmojiMap() {
        if (emojiMap == null) {
            emojiMap = new LinkedHashMap<String, Integer>();
            Context context = AppContext.getInstance();
            for (DisplayRules rule : values()) {
                int resId = context.getResources().getIdentifier(rule.drawableName, "drawable",
                        context.getPackageName());
                if (resId != 0) {
                    emojiMap.put(rule.getKey(), resId);
                }
            }
        }
        return emojiMap;
    }
}
