/*
 * An ArrayAdapter that lets the base class build or recycle each list row and drop-down row, then
 * runs both through one shared step that applies the design's text font and text colour. List and
 * spinner rows therefore look the same.
 */
package com.jalvora.id_900129101837240019.application.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalvora.id_900129101837240019.font.CustomTextView;

/**
 * ArrayAdapter whose rows (a CustomTextView layout) take the design's text font and colour.
 */
public class APSArrayAdapter<T> extends ArrayAdapter<T> {

    /**
     * Must not be null and must carry content fonts and colours, because style reads them for
     * every row it returns.
     */
    private JsonHelper.DesignHelper design;

    public APSArrayAdapter(Context context, int resource, T[] objects, JsonHelper.DesignHelper design) {
        super(context, resource, objects);
        this.design = design;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return style(super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return style(super.getDropDownView(position, convertView, parent));
    }

    /**
     * Casts the row to CustomTextView, so the resource given to the constructor must inflate
     * exactly that view as its root. A recycled row is styled again each time it comes back.
     */
    private View style(View view) {
        CustomTextView textView = (CustomTextView) view;
        textView.setFontProperties(design.getContent().getFonts().getText());
        textView.setColor(design.getContent().getColors().getText());
        return view;
    }
}
