package cn.dordator.shequadmin.widget.patternedtextwatcher.utils;

import java.util.ArrayList;
import java.util.List;

public class ConversionUtils {

    /**
     * The characters of the text, in order; null gives an empty list.
     */
    public static List<Character> toCharacterList(String text) {
        List<Character> characters = new ArrayList<>();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                characters.add(text.charAt(i));
            }
        }
        return characters;
    }
}
