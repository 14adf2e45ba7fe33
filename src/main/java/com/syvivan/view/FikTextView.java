package com.syvivan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of the home screen's warning.
 */
public class FikTextView extends TextView {
	public FikTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
