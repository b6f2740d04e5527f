/*
 * State button for the update list: a ProgressButton whose normal-state label is replaced by a
 * fixed update string.
 */
package com.altenor.game.market.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvotec.mlike.utils.view.ProgressButton;

public class UpdateButton extends ProgressButton {

	public UpdateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UpdateButton(Context context) {
		super(context);
	}
	
	@Override
	public String getNormalStr() {
		return "更新" ;
	}

}
