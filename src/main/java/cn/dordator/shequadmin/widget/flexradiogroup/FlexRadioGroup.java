/*
 * Keeps at most one of its CompoundButton children checked, like RadioGroup, while FlexboxLayout
 * wraps them onto several lines. Every button that is added gets an id and the shared
 * childListener; checking a button calls check, which sets checkedId and rewrites every child's
 * state. protectFromCheckedChange stops the listener from reacting to the setChecked calls that
 * check itself makes.
 */
package cn.dordator.shequadmin.widget.flexradiogroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

/**
 * FlexboxLayout that wraps its radio buttons onto several lines and, like RadioGroup, keeps at
 * most one of them checked: checking one unchecks the others.
 */
public class FlexRadioGroup extends FlexboxLayout {
    public int checkedId = View.NO_ID;
    public boolean protectFromCheckedChange;

    public final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ignores the callbacks fired by check's own setChecked loop, which would otherwise
            // call check again from inside it.
            if (protectFromCheckedChange) {
                return;
            }
            if (isChecked) {
                check(buttonView.getId());
            } else if (checkedId == buttonView.getId()) {
                checkedId = View.NO_ID;
            }
        }
    };

    public FlexRadioGroup(Context context) {
        this(context, null);
    }

    public FlexRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) child;
            // check compares ids, so a button without one would never be told apart from the
            // others.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(childListener);
            // This runs before super.addView, so the new button is not a child yet and only the
            // existing children are unchecked. A button that is added later already checked takes
            // the selection from an earlier one.
            if (button.isChecked()) {
                check(button.getId());
            }
        }
        super.addView(child, index, params);
    }

    /**
     * Checks the button with this id and unchecks every other one.
     */
    public void check(int id) {
        checkedId = id;
        // Set before the loop and cleared after it.
        protectFromCheckedChange = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CompoundButton) {
                ((CompoundButton) child).setChecked(child.getId() == id);
            }
        }
        protectFromCheckedChange = false;
    }
}
