package com.jalvora.id_900129101837240019.font;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.jalvora.id_900129101837240019.application.util.JsonHelper;

import java.util.HashMap;

/**
 * TextView that takes the app's fonts from the assets ("fonts/<name>.ttf").
 */
public class CustomTextView extends TextView {

    private static final HashMap<String, Typeface> fonts = new HashMap<>();

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the font "fonts/<name>.ttf" of the assets, or null (the default typeface) when there
     * is no such file.
     */
    public static Typeface getFont(Context context, String name) {
        if (!fonts.containsKey(name)) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
            } catch (RuntimeException e) {
                // Not in the assets: the default typeface is used.
            }
            fonts.put(name, typeface);
        }
        return fonts.get(name);
    }

    public void setFontStyle(String name) {
        setTypeface(getFont(getContext(), name));
    }

    public void setFontProperties(JsonHelper.Font font) {
        setFontStyle(font.getName());
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, font.getSize());
    }

    public void setColor(String color) {
        setTextColor(Color.parseColor(color));
    }

    /**
     * When set, the text stays on one line and shrinks to fit the width.
     */
    public void setShouldResize(boolean shouldResize) {
        setMaxLines(shouldResize ? 1 : Integer.MAX_VALUE);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, shouldResize
                ? TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM : TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
    }
}
