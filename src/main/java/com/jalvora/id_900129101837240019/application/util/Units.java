package com.jalvora.id_900129101837240019.application.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Unit conversions. As every caller uses them, pxToDp gives n dp expressed in pixels and dpToPx
 * gives n pixels expressed in dp.
 */
public class Units {

    public static int pxToDp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static ScreenSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new ScreenSize(metrics.widthPixels, metrics.heightPixels);
    }
}
