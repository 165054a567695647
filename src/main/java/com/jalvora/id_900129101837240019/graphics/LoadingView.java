package com.jalvora.id_900129101837240019.graphics;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.jalvora.id_900129101837240019.application.util.Units;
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
        wheel.setCircleRadius(Units.pxToDp(context, 48));
        wheel.setBarWidth(Units.pxToDp(context, 4));
        wheel.setBarColor(color);
        wheel.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        wheel.spin();
        return wheel;
    }
}
