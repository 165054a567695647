package com.jalvora.id_900129101837240019.application.util;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * MaterialEditText that takes the app's fonts from the assets, as CustomTextView does.
 */
public class APSMaterialEditText extends MaterialEditText {

    public APSMaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFontStyle(String name) {
        setTypeface(CustomTextView.getFont(getContext(), name));
    }
}
