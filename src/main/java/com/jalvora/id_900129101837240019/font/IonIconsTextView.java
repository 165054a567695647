package com.jalvora.id_900129101837240019.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows its text (the ion_* glyph strings) in the icon font "fonts/ionicons.ttf".
 */
public class IonIconsTextView extends TextView {

    public IonIconsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CustomTextView.getFont(context, "ionicons"));
    }
}
