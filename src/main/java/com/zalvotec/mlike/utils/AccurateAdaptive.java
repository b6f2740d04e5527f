/*
 * Sizes views as fractions of a screen width and height that are fixed at construction. Each
 * setter multiplies the stored dimension by a percent, truncates the result to an int, and writes
 * it into the view's existing layout params, so the view must already have params.
 */
package com.zalvotec.mlike.utils;

import android.view.View;
import android.view.ViewGroup;

public class AccurateAdaptive {
    private int mScreenWidth = 0 ;
    private int mScreenHeight = 0 ;

    public AccurateAdaptive(int width,int height){
        mScreenWidth = width ;
        mScreenHeight = height ;
    }

    public void setViewWidth(View view,float percent){
        // The percent is a fraction, not 0 to 100. With a width of 1080 and 0.25, the cast
        // truncates 270.0 to 270 pixels.
        int width = (int) (mScreenWidth*percent) ;
        ViewGroup.LayoutParams params = view.getLayoutParams() ;
        params.width = width ;
        // Handing the params back to the view is what makes it lay itself out again with the new
        // size.
        view.setLayoutParams(params);
    }
    public void setViewHeight(View view,float percent){
        int height = (int) (mScreenHeight*percent) ;
        ViewGroup.LayoutParams params = view.getLayoutParams() ;
        params.height = height ;
        view.setLayoutParams(params);
    }

    public void setViewWH(View view,float widthPercent,float heightPercent){
        int width = (int) (mScreenWidth * widthPercent) ;
        int height = (int) (mScreenHeight * heightPercent) ;
        ViewGroup.LayoutParams params = view.getLayoutParams() ;
        params.width = width ;
        params.height = height ;
        view.setLayoutParams(params);
    }
}
