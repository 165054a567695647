/*
 * Builds an empty column in createView and fills it on every redraw with a title line and a text
 * line for each item from getItems. A JSON error stops the loop and leaves the pairs added before
 * it.
 */
package com.jalvora.id_900129101837240019.modules.mrcap.says;

import android.view.View;

import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.modules.SimpleModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a registered customer the offers of the MrCap module's content: each "offer" entry's title
 * and text.
 */
public class MMRCapSays extends SimpleModule {

    @Override
    protected View createView() {
        return createColumn();
    }

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        super.onRedrawView(moduleData);
        // Clearing first keeps repeated redraws from stacking copies of the same offers.
        column.removeAllViews();
        try {
            JSONArray offers = getItems(moduleData);
            for (int i = 0; i < offers.length(); i++) {
                JSONObject offer = offers.getJSONObject(i);
                addText(column, design.getFonts().getTitle(), design.getColors().getTitle(), offer.getString("title"));
                addText(column, design.getFonts().getText(), design.getColors().getText(), offer.getString("text"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
