package cn.dordator.shequadmin.widget.patternedtextwatcher.utils;

public class StringUtils {

    /**
     * The part of the longer string after the prefix both strings share: the appended text when
     * one string extends the other ("12-3", "12-345" gives "45").
     */
    public static String getDifference(String first, String second) {
        boolean firstShorter = first.length() <= second.length();
        String shorter = firstShorter ? first : second;
        String longer = firstShorter ? second : first;
        int common = 0;
        while (common < shorter.length() && shorter.charAt(common) == longer.charAt(common)) {
            common++;
        }
        return longer.substring(common);
    }
}
