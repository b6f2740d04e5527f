package com.zalvotec.mlike.utils;

import android.content.Context;

public class Dp {

	/** Converts dp to pixels at the screen's density, rounded. */
	public static int getPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
