/*
 * Shows a TagAdapter's items as tags in a FlowLayout. changeAdapter wraps each tag view in a
 * checkable TagView, adds them in adapter order and checks the preselected positions. selectedView
 * holds the checked positions, and each child's index equals its position. A tap runs doSelect,
 * which applies the limits, and then calls the tag click listener. Any change to the adapter's
 * data or preselection comes back through onChanged and rebuilds every tag, which discards the
 * taps made so far.
 */
package cn.dordator.shequadmin.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * FlowLayout of tags from a TagAdapter. A tapped tag is toggled checked (its view sees
 * state_checked and state_selected, so selector backgrounds apply) within the max select count:
 * a negative count means no limit and 0 means tags cannot be selected. With one allowed, or with
 * select-single on, tapping another tag moves the selection. The tag click listener is told of
 * every tap.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    public TagAdapter tagAdapter;
    /**
     * -1 means no limit; 0 turns selection off in doSelect.
     */
    public int selectedMax = -1;
    public boolean selectSingle;
    public final Set<Integer> selectedView = new HashSet<>();
    public OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        this.tagAdapter = adapter;
        // Registers for the adapter's change calls, so its selection setters rebuild this layout.
        tagAdapter.setOnDataChangedListener(this);
        selectedView.clear();
        changeAdapter();
    }

    public void setMaxSelectCount(int count) {
        this.selectedMax = count;
        // Lowering the limit below the current number of checked tags clears the whole selection
        // rather than trimming it.
        if (count >= 0 && selectedView.size() > count) {
            clearSelection();
        }
    }

    public void setSelectSingle(boolean selectSingle) {
        this.selectSingle = selectSingle;
    }

    public Set<Integer> getSelectedList() {
        // Returns a copy, so callers cannot change the layout's state through it.
        return new HashSet<>(selectedView);
    }

    @Override
    public void onChanged() {
        // The selection made by tapping is dropped; only the adapter's preselected positions come
        // back.
        selectedView.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        TagAdapter adapter = tagAdapter;
        Set<Integer> preChecked = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final TagView container = new TagView(getContext());
            // The tag's own params, margins included, move to the container, which FlowLayout
            // positions. The tag keeps only its width and height inside the FrameLayout.
            ViewGroup.LayoutParams childParams = tagView.getLayoutParams();
            if (childParams != null) {
                container.setLayoutParams(childParams instanceof MarginLayoutParams
                        ? new MarginLayoutParams((MarginLayoutParams) childParams)
                        : new MarginLayoutParams(childParams));
                tagView.setLayoutParams(new FrameLayout.LayoutParams(childParams.width, childParams.height));
            } else {
                MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Tags without layout params get a 5dp margin on each side, rounded to the nearest
                // pixel.
                int margin = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
                lp.setMargins(margin, margin, margin, margin);
                container.setLayoutParams(lp);
            }
            // The tag view mirrors the container's checked, selected and pressed states, so
            // selector drawables on the tag react to them.
            tagView.setDuplicateParentStateEnabled(true);
            container.addView(tagView);
            addView(container);
            if (preChecked.contains(i)) {
                setChildChecked(i, container, true);
            }
            final int position = i;
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is updated before the listener is called, so the listener
                    // already sees the new state. Its return value is not used.
                    doSelect(container, position);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(container.getTagView(), position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    private void setChildChecked(int position, TagView view, boolean checked) {
        view.setChecked(checked);
        view.setSelected(checked);
        if (checked) {
            selectedView.add(position);
        } else {
            selectedView.remove(position);
        }
    }

    private void clearSelection() {
        // Iterates over a copy because setChildChecked removes entries from selectedView.
        // getChildAt(pos) relies on each child's index being equal to its position.
        for (Integer pos : new HashSet<>(selectedView)) {
            View child = getChildAt(pos);
            if (child instanceof TagView) {
                setChildChecked(pos, (TagView) child, false);
            }
        }
        selectedView.clear();
    }

    private void doSelect(TagView child, int position) {
        // No change is made, but the click listener is still called after this.
        if (selectedMax == 0) {
            return;
        }
        if (child.isChecked()) {
            setChildChecked(position, child, false);
            return;
        }
        // With one allowed, or with select-single on, the old selection is cleared and the tapped
        // tag becomes the only one checked. For example, with max 3 and three tags already
        // checked, the next branch ignores a fourth tap.
        if ((selectSingle || selectedMax == 1) && !selectedView.isEmpty()) {
            clearSelection();
        } else if (selectedMax > 0 && selectedView.size() >= selectedMax) {
            return;
        }
        setChildChecked(position, child, true);
    }

    /**
     * Wrapper of one tag view; it carries the checked state that the tag view duplicates.
     */
    public static class TagView extends FrameLayout implements Checkable {
        /**
         * Drawable state added when the wrapper is checked.
         */
        private static final int[] CHECK_STATE = new int[]{android.R.attr.state_checked};
        public boolean checked;

        public TagView(Context context) {
            super(context);
        }

        public View getTagView() {
            return getChildAt(0);
        }

        @Override
        public int[] onCreateDrawableState(int extraSpace) {
            // Reserves one extra slot for state_checked.
            int[] states = super.onCreateDrawableState(extraSpace + 1);
            if (isChecked()) {
                mergeDrawableStates(states, CHECK_STATE);
            }
            return states;
        }

        @Override
        public void setChecked(boolean checked) {
            // Refreshes the drawable state only when the value actually changes.
            if (this.checked != checked) {
                this.checked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }
}
