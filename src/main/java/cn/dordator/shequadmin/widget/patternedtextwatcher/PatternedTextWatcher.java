/*
 * Masks a text field to a pattern in which every occurrence of the special char (default #) is a
 * slot for the user and every other char is fixed. parsePattern splits the pattern into index maps
 * once. Each afterTextChanged diffs the new text against previousText to tell a typed or deleted
 * char from a paste or bulk delete. handleAddedChar, handleDeletedChar or applyFixedCharsInRange
 * then insert or strip fixed chars. The result is checked by validateTextAgainstPattern and
 * written back through updateText, with rawInput tracking typed chars when saveRawInput is on.
 */
package cn.dordator.shequadmin.widget.patternedtextwatcher;

import android.text.Editable;
import android.text.TextWatcher;

import cn.dordator.shequadmin.widget.patternedtextwatcher.utils.ConversionUtils;
import cn.dordator.shequadmin.widget.patternedtextwatcher.utils.LogUtils;
import cn.dordator.shequadmin.widget.patternedtextwatcher.utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A patterned text watcher.
 */
public class PatternedTextWatcher implements TextWatcher {

    public static final String DEFAULT_SPECIAL_CHAR = "#";

    public final String pattern;
    public final String specialChars;
    public final boolean debug;
    public final boolean removeFixedChars;
    public final boolean autoFill;
    public final int maxLength;
    public final boolean saveRawInput;
    public final boolean limitLength;

    public final Set<Character> specialCharSet;
    /**
     * parsePattern files every pattern index in exactly one of fixedChars and specialCharsByIndex.
     */
    public final Map<Integer, Character> fixedChars;
    public final Map<Integer, Character> specialCharsByIndex;

    /**
     * The text last written back by updateText, empty at first; each change is diffed against it,
     * and getText and getUnmaskedText read it.
     */
    public String previousText;
    public boolean enabled;
    /**
     * Changed only when saveRawInput is on, in which case getRawText returns it.
     */
    public StringBuilder rawInput;
    /**
     * Span from the first to the last fixed index, set by parsePattern; it bounds the full-pattern
     * passes of applyFixedCharsInRange.
     */
    public int firstFixedIndex;
    public int lastFixedIndex;

    public static String defaultSpecialChar() {
        return DEFAULT_SPECIAL_CHAR;
    }

    public static boolean defaultDebug() {
        return false;
    }

    public static boolean defaultRemoveFixedChars() {
        return true;
    }

    public static boolean defaultAutoFill() {
        return true;
    }

    public static boolean defaultLimitLength() {
        return true;
    }

    public static boolean defaultSaveRawInput() {
        return false;
    }

    /**
     * Build a PatternedTextWatcher with the pattern. It'll replace on the pattern all
     * characters that match with {#} to get the text.
     * @param pattern Pattern of target text.
     */
    public PatternedTextWatcher(String pattern) {
        this(pattern, defaultSpecialChar(), defaultAutoFill(), defaultRemoveFixedChars(),
                defaultSaveRawInput(), defaultLimitLength(), defaultDebug());
    }

    /**
     * The checks run first and in this order because checkSpecialCharInPattern calls
     * pattern.contains(specialChar), which needs both strings non-null. Example: pattern "(###)
     * ###" has fixed chars at 0, 4 and 5, slots at 1 to 3 and 6 to 8, and maxLength 9.
     */
    private PatternedTextWatcher(String pattern, String specialChar,
                                 boolean fillCharacters, boolean removeNonEditableChars,
                                 boolean saveRawInput, boolean limitLength, boolean debug) {
        checkPatternNotEmpty(pattern);
        checkSpecialCharOptions(specialChar, saveRawInput, fillCharacters);
        checkSpecialCharInPattern(pattern, specialChar);

        this.pattern = pattern;
        this.autoFill = fillCharacters;
        this.removeFixedChars = removeNonEditableChars;
        this.saveRawInput = saveRawInput;
        this.limitLength = limitLength;
        this.debug = debug;
        this.maxLength = pattern.length();
        this.specialChars = specialChar;
        this.specialCharSet = new HashSet<>(ConversionUtils.toCharacterList(specialChar));

        fixedChars = new HashMap<>();
        specialCharsByIndex = new HashMap<>();
        previousText = "";
        enabled = true;
        rawInput = new StringBuilder();
        firstFixedIndex = -1;
        lastFixedIndex = -1;

        parsePattern(pattern);
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isRemoveFixedChars() {
        return removeFixedChars;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAutoFill() {
        return autoFill;
    }

    public boolean isLimitLength() {
        return limitLength;
    }

    public boolean isSaveRawInput() {
        return saveRawInput;
    }

    /**
     * While disabled, afterTextChanged leaves previousText alone, so the first change after
     * re-enabling is diffed against the last text seen while enabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * synchronized is reentrant, so the nested call that updateText's replace triggers on the same
     * thread proceeds instead of blocking.
     */
    @Override
    public synchronized void afterTextChanged(Editable editable) {
        LogUtils.logDebug("afterTextChanged", editable, debug);
        if (isEnabled()) {
            StringBuilder textToApply;
            boolean hasEnoughLength = isWithinMaxLength(editable);

            textToApply = new StringBuilder(editable);
            // Too-long text is cut before any diffing; with a 9-char pattern, 12 pasted chars keep
            // only the first 9.
            if (!hasEnoughLength && textToApply.length() != 0) {
                textToApply.delete(maxLength, textToApply.length());
            }

            // isAdding means the old text is a prefix of the new one. The insert flags mean the
            // length changed by more than one char at once, as with a paste or a deleted
            // selection. For example, "(123) " becoming "(123) 456" is a three-char addition at
            // the end.
            boolean isAdding = textToApply.toString().startsWith(previousText);
            boolean isDeleting = previousText.startsWith(textToApply.toString());
            boolean isInsertAddition = textToApply.length() - previousText.length() > 1;
            boolean isInsertDeletion = textToApply.length() - previousText.length() < -1;

            // For a bulk addition at the end, fixed chars are applied only from the old length on.
            // With "(###) ###", "(1" plus pasted "234" gives "(1234"; ')' is inserted at 4 and a
            // space at 5, giving "(123) 4".
            if (isInsertAddition && isAdding) {
                if (saveRawInput) {
                    String toSave;
                    if (previousText.isEmpty()) {
                        toSave = textToApply.toString();
                    } else {
                        toSave = StringUtils.getDifference(previousText, textToApply.toString());
                    }
                    rawInput.append(toSave);
                }
                applyFixedCharsInRange(textToApply, previousText.length(), textToApply.length(), true);

            } else {
                // A bulk delete clears previousText, so the remaining text is handled as if
                // freshly entered. Fixed chars are re-applied from index 0, and the length test
                // below then sends any non-empty text through handleAddedChar.
                if (isInsertDeletion) {
                    if (saveRawInput) {
                        if (textToApply.length() == 0) {
                            rawInput.setLength(0);
                        } else {
                            String toDelete = StringUtils.getDifference(textToApply.toString(), previousText);
                            // handleAddedChar below saves the last remaining character again, unless
                            // it sits at a fixed position, so that one is taken off here too.
                            int readded = fixedChars.get(textToApply.length() - 1) == null ? 1 : 0;
                            rawInput.delete(rawInput.length() - toDelete.length() - readded, rawInput.length());
                        }
                    }
                    previousText = "";
                    applyFixedCharsInRange(textToApply, previousText.length(), textToApply.length(), true);

                }
                // This compares editable's length, not that of the possibly truncated copy; equal
                // lengths, as when one char replaces another, run neither handler.
                if (editable.length() > previousText.length()) {
                    handleAddedChar(textToApply, hasEnoughLength);

                } else if (editable.length() < previousText.length()) {
                    handleDeletedChar(textToApply);
                }
            }

            // If any fixed index inside the text holds the wrong char, fixed chars are re-applied
            // over the whole fixed span without the adding rule. The expected char is inserted
            // (autoFill) or written over wherever it differs.
            if (!validateTextAgainstPattern(textToApply)) {
                applyFixedCharsInRange(textToApply, firstFixedIndex, lastFixedIndex, false);
            }

            updateText(editable, textToApply);
        }
        LogUtils.logDebug("Saved text", rawInput.toString(), debug);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        LogUtils.logDebug("beforeTextChanged", charSequence, debug);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        LogUtils.logDebug("onTextChanged", charSequence, debug);
    }

    /**
     * With limitLength on, only chars at slot positions are kept, so "(123) 4" yields "1234"; with
     * it off, the masked text is returned as is.
     */
    public String getUnmaskedText() {
        if (limitLength) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < previousText.length(); i++) {
                Character character = specialCharsByIndex.get(i);
                if (character != null) {
                    sb.append(previousText.charAt(i));
                }
            }
            return sb.toString();
        } else {
            return getText();
        }
    }

    public String getText() {
        return previousText;
    }

    /**
     * rawInput also holds chars that handleAddedChar replaced by a fixed char when autoFill is
     * off.
     */
    public String getRawText() {
        if (saveRawInput) {
            return rawInput.toString();
        } else {
            return getText();
        }
    }

    /**
     * True when the next typed char, at index text.length(), would land in a slot; false at fixed
     * positions and past the pattern's end.
     */
    private boolean isSpecialCharAtEnd(StringBuilder text) {
        return specialCharsByIndex.get(text.length()) != null;
    }

    /**
     * previousText is set before the replace because the replace re-enters afterTextChanged. The
     * nested call then sees no length change, so neither handler runs. If validation changes
     * nothing, the texts match and no further replace follows.
     */
    private void updateText(Editable editable, StringBuilder textToApply) {
        previousText = textToApply.toString();
        if (!editable.toString().equals(previousText)) {
            editable.replace(0, editable.length(), textToApply);
        }
    }

    /**
     * With autoFill the following text shifts right by one; otherwise the char at index is
     * overwritten and lost from the text.
     */
    private void insertOrSetChar(StringBuilder textToApply, int index, Character fixedChar) {
        if (autoFill) {
            textToApply.insert(index, fixedChar);

        } else {
            textToApply.setCharAt(index, fixedChar);
        }
    }

    /**
     * Only fixed indexes the text already reaches are checked, so a short text passes. Each
     * mismatch is logged and the loop carries on.
     */
    private boolean validateTextAgainstPattern(StringBuilder textToApply) {
        boolean isValid = true;
        for (Map.Entry<Integer, Character> entry : fixedChars.entrySet()) {
            if (entry.getValue() != null && textToApply.length() > entry.getKey()) {
                if (!entry.getValue().equals(textToApply.charAt(entry.getKey()))) {
                    LogUtils.logError("validatePattern",
                            String.format("Assertion error! Expected \"%1$s\" in index '%2$s'.\n" +
                                    "Got \"%3$s\".", entry.getValue(), entry.getKey(), textToApply.charAt(entry.getKey())),
                            debug);
                    isValid = false;
                }
            }
        }
        return isValid;
    }

    /**
     * The parameters shadow the fields of the same names. The pass runs only when the text is at
     * least firstFixedIndex long and its last index is at most lastFixedIndex. The bound
     * text.length() is re-read each turn, so inserted fixed chars extend the loop. i also reaches
     * the length itself, so a fixed char due right after the text gets appended.
     */
    private void applyFixedCharsInRange(StringBuilder textToApply, int firstFixedIndex,
                                        int lastFixedIndex, boolean isAdding) {

        if (textToApply.length() >= firstFixedIndex && textToApply.length() - 1 <= lastFixedIndex) {
            for (int i = firstFixedIndex; i <= textToApply.length(); i++) {
                removeOverflowChar(textToApply);
                applyFixedChar(textToApply, i, isAdding);
            }
        }
    }

    /**
     * Removes at most one char per call, matching applyFixedChar, which adds at most one per loop
     * turn.
     */
    private void removeOverflowChar(StringBuilder textToApply) {
        if (textToApply.length() > maxLength && limitLength) {
            textToApply.delete(textToApply.length() - 1, textToApply.length());
        }
    }

    private boolean isWithinMaxLength(Editable editable) {
        return !limitLength || editable.length() <= maxLength;
    }

    /**
     * Acts only at fixed indexes. Within the text when adding, the fixed char is inserted before
     * the char there (autoFill), pushing it right, or overwrites it. When not adding, it is
     * applied only where the char differs. At text.length() with autoFill, it is appended.
     */
    private void applyFixedChar(StringBuilder textToApply, int index, boolean isAdding) {
        Character fixedChar = fixedChars.get(index);
        if (fixedChar != null) {
            //There are several possibilities for each fixed character:
            // 1. The input has not yet reached that fixed character. In this case,
            // if autofill is enabled, we will insert the fixed character.
            if (index < textToApply.length()) {

                if (isAdding) {
                    Character specialCharAtIndex = specialCharsByIndex.get(index);
                    // 2. The user has added this fixed character (because he has completed the
                    // previous part of the input). In this case, we check if this position if for
                    // a special character (which the user inputs manually) or a fixed character.
                    // When it is a special character we don't want to insert anything.
                    if (specialCharAtIndex == null) {
                        insertOrSetChar(textToApply, index, fixedChar);
                    }
                    // 3. The user is deleting a character. In this case, we'll check if he is
                    // deleting an editable character (a special character in the pattern).
                    // If he is not deleting these characters, we don't want to undo his inputs.
                } else if (!fixedChar.equals(textToApply.charAt(index))) {
                    insertOrSetChar(textToApply, index, fixedChar);

                } else if (specialCharsByIndex.get(index) == null) {
                    // Insert or update fixed characters
                    textToApply.setCharAt(index, fixedChar);
                }
            } else if (autoFill) {

                textToApply.insert(index, fixedChar);
            }
        }
    }

    /**
     * The raw record is trimmed twice: by the chars the edit removed, then by those stripped here.
     * With removeFixedChars, a deleted fixed char takes trailing fixed chars, one more char and
     * any newly exposed fixed chars with it. With "(###) ###", backspace on "(123) " gives "(12".
     * Deleting the 4 from "(123) 4" strips only the trailing ") ", leaving "(123".
     */
    private void handleDeletedChar(StringBuilder textToApply) {
        int lengthBeforeDeletions = textToApply.length();
        if (saveRawInput) {
            int length = previousText.length() - textToApply.length();
            for (int i = 0; i < length; i++) {
                rawInput.deleteCharAt(rawInput.length() - 1);
            }
        }
        if (removeFixedChars) {
            Character removedChar = fixedChars.get(previousText.length() - 1);
            if (removedChar != null) {
                removeTrailingFixedChars(textToApply);
                if (textToApply.length() != 0) {
                    textToApply.deleteCharAt(textToApply.length() - 1);
                }
                removeTrailingFixedChars(textToApply);

            } else {
                removeTrailingFixedChars(textToApply);
            }
        }
        if (saveRawInput) {
            int length = lengthBeforeDeletions - textToApply.length();
            for (int i = 0; i < length; i++) {
                rawInput.deleteCharAt(rawInput.length() - 1);
            }
        }
    }

    /**
     * Stops on an empty builder, since index -1 has no fixed char.
     */
    private void removeTrailingFixedChars(StringBuilder sb) {
        while (fixedChars.get(sb.length() - 1) != null) {
            sb.deleteCharAt(sb.length() - 1);
        }
    }

    /**
     * Looks only at the last char, so the new char is taken to be typed at the end. With autoFill,
     * typing '4' after "(123" gives "(1234". ')' is inserted before the '4', and the loop adds the
     * space for fixed index 5, giving "(123) 4". Typing the fixed char itself leaves it as typed.
     */
    private void handleAddedChar(StringBuilder newInput, boolean withinMaxLength) {


        boolean isFixedChar = false;
        Character fixedChar = fixedChars.get(newInput.length() - 1);

        if (fixedChar != null) {

            isFixedChar = fixedChar.equals(newInput.charAt(newInput.length() - 1));

            if (!isFixedChar) {

                if (autoFill) {

                    newInput.insert(newInput.length() - 1, fixedChar);
                    while (fixedChars.get(newInput.length() - 1) != null) {
                        newInput.insert(newInput.length() - 1, fixedChars.get(newInput.length() - 1));
                    }
                } else {

                    // The typed char is recorded before being overwritten, so '4' typed at fixed
                    // index 4 shows as ')' while rawInput keeps '4'.
                    if (saveRawInput && withinMaxLength) {
                        rawInput.append(newInput.charAt(newInput.length() - 1));
                    }

                    newInput.setCharAt(newInput.length() - 1, fixedChar);
                }
            }
        } else {

            if (saveRawInput && withinMaxLength) {
                rawInput.append(newInput.charAt(newInput.length() - 1));
            }
        }
        // When the next position is fixed, fixed chars are filled in ahead: typing '3' into "(12"
        // gives "(123", and the pass appends ')' and ' ', giving "(123) ".
        if (!isSpecialCharAtEnd(newInput)) {
            applyFixedCharsInRange(newInput, firstFixedIndex, lastFixedIndex, false);
        }
    }

    /**
     * Without fixed chars firstFixedIndex becomes 0. lastFixedIndex becomes the pattern length
     * both then and when the only fixed char is at index 0; "$###" gives 0 and 4.
     */
    private void parsePattern(String pattern) {
        for (int i = 0; i < pattern.length(); i++) {
            char character = pattern.charAt(i);
            boolean isSpecial = specialCharSet.contains(character);
            if (isSpecial) {
                specialCharsByIndex.put(i, character);
            } else {
                if (firstFixedIndex == -1) {
                    firstFixedIndex = i;
                }
                lastFixedIndex = i;
                fixedChars.put(i, character);
            }
        }
        if (firstFixedIndex == -1) {
            firstFixedIndex = 0;
        }
        if (lastFixedIndex <= 0) {
            lastFixedIndex = pattern.length();
        }
    }

    /**
     * These forward to the check methods; build calls them before constructing, and the
     * constructor runs the same checks again.
     */
    public static void requirePattern(String pattern) {
        checkPatternNotEmpty(pattern);
    }

    public static void requireSpecialCharOptions(String specialChar, boolean saveRawInput, boolean fillCharacters) {
        checkSpecialCharOptions(specialChar, saveRawInput, fillCharacters);
    }

    public static void requireSpecialCharInPattern(String pattern, String specialChar) {
        checkSpecialCharInPattern(pattern, specialChar);
    }

    /**
     * Allows exactly one special char. saveRawInput with autoFill is refused, so since autoFill
     * defaults to true, enabling saveRawInput also needs autoFill turned off.
     */
    public static void checkSpecialCharOptions(String specialChar, boolean saveRawInput, boolean fillCharacters) {
        if (specialChar == null) {
            throw new NullPointerException("Special char can't be null.");
        } else if (specialChar.isEmpty()) {
            throw new IllegalArgumentException("Special char can't be empty.");
        } else if (specialChar.length() > 1) {
            throw new IllegalArgumentException("Special char must be length = 1.");
        } else if (saveRawInput && fillCharacters) {
            throw new IllegalArgumentException("It is impossible to save input when" +
                    " the characters are filled automatically instead of characters.");
        }
    }

    /**
     * Needs non-null arguments, so callers run checkPatternNotEmpty and checkSpecialCharOptions
     * first.
     */
    public static void checkSpecialCharInPattern(String pattern, String specialChar) {
        if (!pattern.contains(specialChar)) {
            throw new IllegalStateException("There should be at least one special character" +
                    " in the pattern string.");
        }
    }

    public static void checkPatternNotEmpty(String pattern) {
        if (pattern == null) { throw new NullPointerException("Pattern can't be null."); }
        else if (pattern.isEmpty()) {
            throw new IllegalArgumentException("Pattern can't be empty.");
        }
    }

    public static String getDefaultSpecialChar() {
        return defaultSpecialChar();
    }

    public static boolean isDefaultDebug() {
        return defaultDebug();
    }

    public static boolean isDefaultRemoveFixedChars() {
        return defaultRemoveFixedChars();
    }

    public static boolean isDefaultAutoFill() {
        return defaultAutoFill();
    }

    public static boolean isDefaultLimitLength() {
        return defaultLimitLength();
    }

    public static boolean isDefaultSaveRawInput() {
        return defaultSaveRawInput();
    }

    /**
     * Starts from the one-argument constructor's defaults: special char #, autoFill,
     * removeFixedChars and limitLength on, and saveRawInput and debug off. The setters only store
     * values and return the builder, so a bad combination surfaces in build.
     */
    public static class Builder {

        public String pattern;
        public String specialChar;
        public boolean debug;
        public boolean removeFixedChars;
        public boolean autoFill;
        public boolean limitLength;
        public boolean saveRawInput;

        /**
         * Create a builder with the pattern. It'll replace on the pattern all
         * characters that match with {specialChar} to get the text.
         * @param pattern Pattern of target text.
         */
        public Builder(String pattern) {
            this.pattern = pattern;
            this.specialChar = defaultSpecialChar();
            this.autoFill = defaultAutoFill();
            this.removeFixedChars = defaultRemoveFixedChars();
            this.saveRawInput = defaultSaveRawInput();
            this.limitLength = defaultLimitLength();
            this.debug = defaultDebug();
        }

        /**
         * Builds the PatternedTextWatcher.
         * @return PatternedTextWatcher instance
         */
        public PatternedTextWatcher build() {
            PatternedTextWatcher.requirePattern(pattern);
            PatternedTextWatcher.requireSpecialCharOptions(specialChar, saveRawInput, autoFill);
            PatternedTextWatcher.requireSpecialCharInPattern(pattern, specialChar);

            return new PatternedTextWatcher(pattern, specialChar, autoFill, removeFixedChars,
                    saveRawInput, limitLength, debug);
        }

        /**
         * Sets the debug mode.
         * @param debug Boolean debug flag.
         * @return This builder.
         */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Sets the remove fixed chars mode.
         * @param removeFixedChars Boolean removeFixedChars flag.
         * @return This builder.
         */
        public Builder setRemoveFixedChars(boolean removeFixedChars) {
            this.removeFixedChars = removeFixedChars;
            return this;
        }

        /**
         * Sets the auto fill mode.
         * @param autoFill Boolean autoFill flag.
         * @return This builder.
         */
        public Builder setAutoFill(boolean autoFill) {
            this.autoFill = autoFill;
            return this;
        }

        /**
         * Sets the input pattern.
         * @param pattern Pattern string.
         * @return This builder.
         */
        public Builder setPattern(String pattern) {
            this.pattern = pattern;
            return this;
        }

        /**
         * Sets the limit length mode.
         * @param limitLength Boolean limitLength flag.
         * @return This builder.
         */
        public Builder setLimitLength(boolean limitLength) {
            this.limitLength = limitLength;
            return this;
        }

        /**
         * Sets the save raw input mode.
         * @param saveRawInput Boolean saveRawInput flag.
         * @return This builder.
         */
        public Builder setSaveRawInput(boolean saveRawInput) {
            this.saveRawInput = saveRawInput;
            return this;
        }

        /**
         * Sets the special char that will identify the characters to replace by the input.
         * @param specialChar Special char String option.
         * @return This builder.
         */
        public Builder setSpecialChar(String specialChar) {
            this.specialChar = specialChar;
            return this;
        }

    }

}
