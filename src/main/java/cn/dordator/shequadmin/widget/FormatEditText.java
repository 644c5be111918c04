/*
 * Keeps an EditText's content to digits and spaces and groups it while it is typed, putting a
 * space at index firstGroupEnd (4) and at index totalDigits (9), so typing "1234567890" shows
 * "1234 5678 90". Every constructor attaches one MyTextWatcher, and its afterTextChanged does all
 * the work: it strips other characters, switches gravity and text size between empty and filled,
 * removes stray whitespace, then inserts or drops separators. Two flags on the view record which
 * separators are in place and are cleared when the text shrinks back past their index. Each edit
 * made inside afterTextChanged runs the watcher again on the changed text.
 */
package cn.dordator.shequadmin.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatEditText extends EditText {

    /**
     * Formatted length (10 digits plus two spaces) at which both separators are forced in; the
     * watcher also checks lengths above this value plus 2.
     */
    public int maxLength = 12;
    /**
     * Index where the first space goes, after four digits.
     */
    public int firstGroupEnd = 4;
    /**
     * Used only as the index of the second space: four digits, a space, then four more digits fill
     * indices 0 to 8.
     */
    public int totalDigits = 9;

    public static int getFirstGroupEnd(FormatEditText et) {
        return et.firstGroupEnd;
    }

    public static int getTotalDigits(FormatEditText et) {
        return et.totalDigits;
    }

    public static int getMaxLength(FormatEditText et) {
        return et.maxLength;
    }

    /**
     * Set when a separator is inserted and cleared when the text length falls to or below that
     * separator's index, so the space is inserted again when the user types past it once more.
     */
    public boolean firstSeparatorAdded;
    public boolean secondSeparatorAdded;

    public FormatEditText(Context context) {
        super(context);
        initTextWatcher();
    }


    public FormatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextWatcher();
    }


    public FormatEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTextWatcher();
    }

    @SuppressLint("NewApi")
    public FormatEditText(Context context, AttributeSet attrs, int defStyle,
                          int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initTextWatcher();
    }

    /**
     * 初始化TextWatcher
     */
    public void initTextWatcher() {
        addTextChangedListener(new MyTextWatcher(this));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * An inner class, so its calls to setSelection, setText, setGravity and setTextSize act on the
     * enclosing FormatEditText.
     */
    public class MyTextWatcher implements TextWatcher {

        public String separator = " ";
        public EditText editText;

        public MyTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Moves the cursor to the end on every change, so input behaves as append and
            // backspace at the end of the text.
            setSelection(editable.length());// 设置焦点到文字最后面
            String charSequence = editable.toString();

            // 验证是否数字以及空格键
            String regexStr = "[^\\d\\s]";
            Pattern p = Pattern.compile(regexStr, Pattern.MULTILINE);
            Matcher m = p.matcher(charSequence);
            boolean hasFound = m.find();
            // Any character other than a digit or whitespace replaces the whole text with the
            // filtered string; setText runs this watcher again on the new text.
            if (hasFound) {
                charSequence = charSequence.replaceAll("[^\\d\\s]", "");
                editable = new Editable.Factory().newEditable(charSequence);
                setText(editable);
            }

            int length = editable.length(); // 长度
            // Empty text is left aligned at 20dip; any content is centred at 30dip.
            if (length == 0) {
                setGravity(Gravity.LEFT);
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            } else {
                setGravity(Gravity.CENTER);
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                charSequence = editable.toString();
                // 删除末位以及分隔位置以外的空白字符
                for (int index = 0; index < length; index++) {
                    String temp = charSequence.substring(index, index + 1);
                    if (index == length - 1) {
                        if (TextUtils.isEmpty(temp.trim())) {
                            editable.replace(index, index + 1, "");
                        }
                    } else {
                        if (index == FormatEditText.getFirstGroupEnd(FormatEditText.this) ||
                                index == FormatEditText.getTotalDigits(FormatEditText.this)) {
                            continue;
                        } else {
                            if (TextUtils.isEmpty(temp.trim())) {
                                editable.replace(index, index + 1, "");
                                break;
                            }

                        }

                    }
                }

                length = editable.length(); // 长度
                // The length is measured again because the loop above may have removed a
                // character.
                if (length < FormatEditText.getMaxLength(FormatEditText.this)) {
                    // 输入满了之后自动添加空格
                    if (length > FormatEditText.getFirstGroupEnd(FormatEditText.this) &&
                            !firstSeparatorAdded) { //第一次添加空格
                        firstSeparatorAdded = true;
                        // Example: "12345" has length 5 > 4, so a space goes in at index 4, giving
                        // "1234 5".
                        editable.insert(FormatEditText.getFirstGroupEnd(FormatEditText.this),
                                separator);
                    } else if (length > FormatEditText.getTotalDigits(FormatEditText.this)) {
                        if (!secondSeparatorAdded) {       //空格还没添加
                            secondSeparatorAdded = true;
                            editable.insert(
                                    FormatEditText.getTotalDigits(FormatEditText.this),
                                    separator);
                        }
                    }

                    // These checks use the length measured before any insert above. Deleting back
                    // to "1234" (length 4) clears the first flag.
                    if (firstSeparatorAdded && length <= FormatEditText.getFirstGroupEnd(FormatEditText.this)) {
                        firstSeparatorAdded = false;
                    }

                    if (secondSeparatorAdded && length <= FormatEditText.getTotalDigits(FormatEditText.this)) {
                        secondSeparatorAdded = false;
                    }

                } else if (length == FormatEditText.getMaxLength(FormatEditText.this)) {  //输入满的时候
                    if (!firstSeparatorAdded) {
                        firstSeparatorAdded = true;
                        editable.insert(FormatEditText.getFirstGroupEnd(FormatEditText.this),
                                separator);
                    }
                    if (!secondSeparatorAdded) {
                        secondSeparatorAdded = true;
                        editable.insert(
                                FormatEditText.getTotalDigits(FormatEditText.this),
                                separator);
                    }
                } else if (length > FormatEditText.getMaxLength(FormatEditText.this) + 2) { //超过最大长度时
                    if (firstSeparatorAdded && secondSeparatorAdded) {
                        editable.replace(
                                FormatEditText.getTotalDigits(FormatEditText.this),
                                FormatEditText.getTotalDigits(FormatEditText.this) + 1,
                                "");
                    }

                }
            }
        }
    }

}
