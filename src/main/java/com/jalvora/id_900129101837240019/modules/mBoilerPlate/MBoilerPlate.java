/*
 * Fills a scrolling column with the first item of the module's content array: its "title" in the
 * design's title font and colour, then its "text" in the text font and colour.
 */
package com.jalvora.id_900129101837240019.modules.mBoilerPlate;

import android.view.View;

import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.modules.SimpleModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the module's title and text.
 */
public class MBoilerPlate extends SimpleModule {

    @Override
    protected View createView() {
        return createColumn();
    }

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        // Emptying the column first keeps a repeated redraw from stacking a second title and text
        // under the first.
        column.removeAllViews();
        try {
            JSONObject boilerplate = getItems(moduleData).getJSONObject(0);
            addText(column, design.getFonts().getTitle(), design.getColors().getTitle(), boilerplate.getString("title"));
            addText(column, design.getFonts().getText(), design.getColors().getText(), boilerplate.getString("text"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
