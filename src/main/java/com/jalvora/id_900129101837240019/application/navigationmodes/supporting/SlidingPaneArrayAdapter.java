/*
 * Each drawer row is a CustomTextView made in code. It is given padding and the menu font once,
 * then the item's name and a colour, textSelected when its position equals selectedIndex. The menu
 * design is read from ApplicationSpottr when the adapter is built.
 */
package com.jalvora.id_900129101837240019.application.navigationmodes.supporting;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.jalvora.id_900129101837240019.ApplicationSpottr;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Units;
import com.jalvora.id_900129101837240019.font.CustomTextView;

import java.util.ArrayList;

/**
 * Rows of the drawer menu in the menu's font and colours; the selected row uses textSelected.
 */
public class SlidingPaneArrayAdapter extends android.widget.ArrayAdapter<MenuItems> {

    /**
     * The starting -1 matches no position, so no row is marked until setSelectedIndex is called.
     */
    private int selectedIndex = -1;
    private JsonHelper.Menu menu;

    /**
     * Works on a copy of the items: SlidingPaneFragment clears the old adapter on each update.
     */
    SlidingPaneArrayAdapter(Context context, ArrayList<MenuItems> items) {
        super(context, 0, new ArrayList<>(items));
        menu = ((ApplicationSpottr) context.getApplicationContext()).getDesignHelper().getMenu();
    }

    int getSelectedIndex() {
        return selectedIndex;
    }

    void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Draws the rows again, so the row selected before goes back to the plain text colour.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomTextView row = (CustomTextView) convertView;
        if (row == null) {
            row = new CustomTextView(getContext());
            // The same padding is used on all four sides.
            int padding = Units.pxToDp(getContext(), 16);
            row.setPadding(padding, padding, padding, padding);
            // Only new rows get the font; reused rows keep theirs, so only the text and the colour
            // are set on every call.
            row.setFontProperties(menu.getFonts().getText());
        }
        row.setText(getItem(position).getItemName());
        row.setTextColor(Color.parseColor(position == selectedIndex ? menu.getColors().getTextSelected() : menu.getColors().getText()));
        return row;
    }
}
