package com.jalvora.id_900129101837240019.graphics;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * The spinning wheel shown while content loads.
 */
public class LoadingView {

    /**
     * A spinning wheel in the given colour, centred when added to a FrameLayout.
     */
    public static ProgressWheel getLoadingView(Context context, int color) {
        ProgressWheel wheel = new ProgressWheel(context);
        float density = context.getResources().getDisplayMetrics().density;
        wheel.setCircleRadius((int) (48 * density));
        wheel.setBarWidth((int) (4 * density));
        wheel.setBarColor(color);
        wheel.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        wheel.spin();
        return wheel;
    }
}
