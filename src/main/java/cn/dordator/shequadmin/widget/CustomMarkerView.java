package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.widget.TextView;

import cn.dordator.shequadmin.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class CustomMarkerView extends MarkerView {
    public Entry entry;
    public Highlight highlight;

    public String[] labels;

    public CustomMarkerView(Context context, int layoutResource, String[] labels) {
        super(context, layoutResource);
        this.labels = labels;
    }

    /**
     * The label at the index given by highlight.getDataSetIndex() is shown only when labels cover that index.
     * Otherwise the text keeps its last value. The layout passed in must contain tv_content.
     */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        this.entry = e;
        this.highlight = highlight;
        int index = highlight.getDataSetIndex();
        if (labels != null && labels.length > index)
            ((TextView) findViewById(R.id.tv_content)).setText(labels[index]);
        super.refreshContent(e, highlight);
    }
}
