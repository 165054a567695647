/*
 * A plain ImageView subclass that adds no behaviour; its two constructors let it be created in
 * code or inflated from a layout with attributes.
 */
package com.jalvora.id_900129101837240019.application.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that the image loader (ASBmpHandler) fills.
 */
public class APSImageView extends ImageView {

    public APSImageView(Context context) {
        super(context);
    }

    public APSImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
