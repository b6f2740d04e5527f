package com.altenor.game.market.banner;

import android.content.Context;

import com.zalvotec.mlike.utils.Dp;

public class Dppx {

	/** Converts dp to pixels at the screen's density, rounded (the same as Dp.getPx). */
	public static int dip2px(Context context, float dp) {
		return Dp.getPx(context, dp);
	}
}
