/*
 * An EditText that keeps its own list of the TextWatchers added to it, so that clearTextWatchers
 * can remove all of them at once. addTextChangedListener and removeTextChangedListener keep this
 * list in step with the platform registration.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * 可以销毁监听器的 编辑框
 */
public class ExtendedEditText extends EditText {
    public ArrayList<TextWatcher> textWatchers = null;

    public ExtendedEditText(Context context) {
        super(context);
    }

    public void clearTextWatchers() {
        if (this.textWatchers != null) {
            for (TextWatcher textWatcher : this.textWatchers) {
                // Calls the superclass method directly, because the overridden
                // removeTextChangedListener would change the list while it is being iterated.
                super.removeTextChangedListener(textWatcher);
            }
            this.textWatchers.clear();
            // The list is set to null and is created again on the next add.
            this.textWatchers = null;
        }
    }


    @Override
    public void addTextChangedListener(TextWatcher textWatcher) {
        if (this.textWatchers == null) {
            this.textWatchers = new ArrayList<TextWatcher>();
        }

        this.textWatchers.add(textWatcher);
        super.addTextChangedListener(textWatcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher textWatcher) {

        if (this.textWatchers != null) {
            // Only one entry is dropped per call, so a watcher added twice stays listed once after
            // a single removal.
            int index = this.textWatchers.indexOf(textWatcher);

            if (index >= 0) {
                this.textWatchers.remove(index);
            }
        }

        super.removeTextChangedListener(textWatcher);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }
}
