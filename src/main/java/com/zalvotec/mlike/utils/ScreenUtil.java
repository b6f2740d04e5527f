/*
 * Sizes Android views and images to fixed aspect ratios by writing the computed width and height
 * into each view's layout params. The image variants take the ratio from a drawable's intrinsic
 * size and keep the view's current width or height. The string variants take a ratio written as
 * width*height. The screen-percentage variants base their size on the screen width and height held
 * in static fields, which the caller must set first.
 */
package com.zalvotec.mlike.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ScreenUtil
{
    public static final String TAG = "ScreenUtil";
    /**
     * These stay 0 until setWidth and setHeight are called, and until then every screen-percentage
     * size is 0.
     */
    public static int sWidth = 0;
    public static int sHeight = 0;

    public static void setWidth(int width) { sWidth = width; }

    public static void setHeight(int height) { sHeight = height; }

    public static int getWidth() { return sWidth; }

    public static int getHeight() { return sHeight; }

    
    /**
     * Keeps the view's laid-out width and scales the height by the drawable's ratio: a 200x100
     * drawable in a 400 px wide view gives a height of 400*100/200 = 200. getWidth is 0 before
     * layout, which gives a height of 0.
     */
    public static void setImageKeepWidth(ImageView imageView, Drawable drawable)
    {
        int drawable_width = drawable.getIntrinsicWidth();
        int drawable_height = drawable.getIntrinsicHeight();
        int view_width = imageView.getWidth();
        // Multiplying before dividing keeps the integer result exact until the final truncation.
        int view_height = view_width * drawable_height / drawable_width;

        Log.d(TAG, "drawable_width is " + drawable_width);
        Log.d(TAG, "drawable_height is " + drawable_height);
        Log.d(TAG, "view_width is " + view_width);
        Log.d(TAG, "view_height is " + view_height);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = view_width;
        params.height = view_height;
        imageView.setLayoutParams(params);
        imageView.setImageDrawable(drawable);
    }

    /**
     * Mirrors setImageKeepWidth: keeps the laid-out height and derives the width, so a height of
     * 300 with a 200x100 drawable gives a width of 600.
     */
    public static void setImageKeepHeight(ImageView imageView, Drawable drawable)
    {
        int drawable_width = drawable.getIntrinsicWidth();
        int drawable_height = drawable.getIntrinsicHeight();
        int view_height = imageView.getHeight();
        int view_width = view_height * drawable_width / drawable_height;

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = view_width;
        params.height = view_height;
        imageView.setLayoutParams(params);
        imageView.setImageDrawable(drawable);
    }

    /**
     * Loads the drawable from the resource id and skips sizing when none is returned.
     */
    public static void setImageKeepWidth(Context context,
                                         ImageView imageView,
                                         int res_id)
    {
        Drawable drawable = context.getResources().getDrawable(res_id);
        if (drawable != null)
        {
            setImageKeepWidth(imageView, drawable);
        }
    }

    public static void setImageKeepHeight(Context context,
                                          ImageView imageView,
                                          int res_id)
    {
        Drawable drawable = context.getResources().getDrawable(res_id);
        if (drawable != null)
        {
            setImageKeepHeight(imageView, drawable);
        }
    }

    public static void setImageHeight(ImageView imageView, String scale)
    {
        // The asterisk is escaped because split takes a regex, so "16*9" yields ["16", "9"]; a
        // string without an asterisk makes data[1] throw ArrayIndexOutOfBoundsException.
        String[] data = scale.split("\\*");

        int scale_width = Integer.parseInt(data[0]);
        int scale_height = Integer.parseInt(data[1]);
        int view_width = imageView.getWidth();
        // With a view width of 320 and "16*9", the height is 320*9/16 = 180.
        int view_height = view_width * scale_height / scale_width;

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = view_width;
        params.height = view_height;
        imageView.setLayoutParams(params);

        Log.d(TAG, "scale_width is " + scale_width);
        Log.d(TAG, "scale_height is " + scale_height);
        Log.d(TAG, "view_width is " + view_width);
        Log.d(TAG, "view_height is " + view_height);
    }

    public static void setImageWidth(ImageView imageView, String scale)
    {

    }

    /**
     * Uses the same ratio rule, but the width comes from the caller instead of the view; for
     * example, 720 with "2*1" gives a height of 360.
     */
    public static void setViewHeight(View view, String scale, int bannerWidth)
    {
        String[] data = scale.split("\\*");

        int scale_width = Integer.parseInt(data[0]);
        int scale_height = Integer.parseInt(data[1]);
        int view_width = bannerWidth;
        int view_height = view_width * scale_height / scale_width;

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = view_width;
        params.height = view_height;
        view.setLayoutParams(params);

        Log.d(TAG, "scale_width is " + scale_width);
        Log.d(TAG, "scale_height is " + scale_height);
        Log.d(TAG, "view_width is " + view_width);
        Log.d(TAG, "view_height is " + view_height);
    }

    /**
     * The width is a fraction of the stored screen width: sWidth 1080, widthper 0.5 and "4*3" give
     * a width of 540 and a height of 540*3/4 = 405.
     */
    public static void setViewOfScrPerWidth(View view, String scale, float widthper)
    {
        String[] data = scale.split("\\*");

        int scale_width = Integer.parseInt(data[0]);
        int scale_height = Integer.parseInt(data[1]);
        int view_width = getWidthOfScreen(widthper);
        int view_height = view_width * scale_height / scale_width;

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = view_width;
        params.height = view_height;
        view.setLayoutParams(params);

        Log.d(TAG, "scale_width is " + scale_width);
        Log.d(TAG, "scale_height is " + scale_height);
        Log.d(TAG, "view_width is " + view_width);
        Log.d(TAG, "view_height is " + view_height);

    }

    /**
     * The height comes from the stored screen height and the width follows the ratio: sHeight
     * 1920, heightper 0.25 and "4*3" give a height of 480 and a width of 480*4/3 = 640.
     */
    public static void setViewOfScrPerHeight(View view, String scale, float heightper)
    {
        String[] data = scale.split("\\*");

        int scale_width = Integer.parseInt(data[0]);
        int scale_height = Integer.parseInt(data[1]);
        int view_height = getHeightOfScreen(heightper);
        int view_width = view_height * scale_width / scale_height;

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = view_width;
        params.height = view_height;
        view.setLayoutParams(params);

        Log.d(TAG, "scale_width is " + scale_width);
        Log.d(TAG, "scale_height is " + scale_height);
        Log.d(TAG, "view_width is " + view_width);
        Log.d(TAG, "view_height is " + view_height);

    }

    /**
     * The cast truncates, so 1080 * 0.333f gives 359.
     */
    public static int getWidthOfScreen(float per)
    {
        return (int) (sWidth * per);
    }

    public static int getHeightOfScreen(float per)
    {
        return (int) (sHeight * per);
    }

}
