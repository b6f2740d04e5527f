/*
 * An ImageView with the three standard constructors and two no-argument methods that do nothing;
 * being overloads, they leave the framework's image setters that take an argument in effect.
 */
package com.zalvotec.mlike.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SPImageView extends ImageView {

	public SPImageView(Context context) {
		super(context);
	}

	public SPImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SPImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageDrawable() {
	}

	public void setImageResource() {
	}

}
