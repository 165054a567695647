/*
 * Stacks a centered title and a hidden ProgressWheel in one FrameLayout. showSpinner and
 * hideSpinner swap which of the two is visible, and setColor themes both from the same button
 * colors.
 */
package com.jalvora.id_900129101837240019.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Units;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * A button with a title that can be swapped for a spinning wheel while its request runs.
 */
public class APSButtonWithSpinner extends FrameLayout {

    private CustomTextView title;
    private ProgressWheel spinner;

    public APSButtonWithSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Twelve units converted by Units.pxToDp serve as the title padding and, doubled, as the
        // wheel radius.
        int padding = Units.pxToDp(context, 12);
        title = new CustomTextView(context);
        title.setGravity(Gravity.CENTER);
        title.setPadding(padding, padding, padding, padding);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        spinner = new ProgressWheel(context);
        spinner.setCircleRadius(2 * padding);
        // The wheel starts hidden, so the button first shows only its title.
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public CustomTextView getTitleView() {
        return title;
    }

    public void setFontProperties(JsonHelper.Font font) {
        title.setFontProperties(font);
    }

    public void setColor(JsonHelper.Colors colors) {
        setBackgroundColor(Color.parseColor(colors.getButtonBackground()));
        title.setColor(colors.getButtonText());
        spinner.setBarColor(Color.parseColor(colors.getButtonText()));
    }

    public boolean isCurrentlySpinning() {
        return spinner.isSpinning();
    }

    public void showSpinner() {
        // INVISIBLE rather than GONE keeps the title's space, so the button keeps its height while
        // the wrap-content wheel sits centered over it.
        title.setVisibility(INVISIBLE);
        spinner.setVisibility(VISIBLE);
        spinner.spin();
    }

    public void hideSpinner() {
        spinner.stopSpinning();
        spinner.setVisibility(GONE);
        title.setVisibility(VISIBLE);
    }
}
