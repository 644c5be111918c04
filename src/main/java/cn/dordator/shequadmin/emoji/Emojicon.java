package cn.dordator.shequadmin.emoji;

/**
 * One emoji of the picker: its key as written in the text ("[微笑]").
 */
public class Emojicon {
    public String value;

    public String getValue() {
        return value;
    }
}
