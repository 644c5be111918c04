package cn.dordator.shequadmin.emoji;

/**
 * One emoji of the picker: its key as written in the text ("[微笑]") and its drawable.
 */
public class Emojicon {
    public int resId;
    public String value;
    public String remote;

    public Emojicon(int resId, String value) {
        this.resId = resId;
        this.value = value;
    }

    public Emojicon(int resId, String value, String remote) {
        this(resId, value);
        this.remote = remote;
    }

    public String getValue() {
        return value;
    }
}
