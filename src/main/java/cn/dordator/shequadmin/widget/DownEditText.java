/*
 * An EditText subclass that adds no behaviour: each of its four constructors passes its arguments
 * to the matching EditText constructor, so in use it acts exactly like a plain EditText.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class DownEditText extends EditText {
	public DownEditText(Context context) {
		super(context);
	}

	public DownEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DownEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DownEditText(Context context, AttributeSet attrs, int defStyle,
						int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

}
