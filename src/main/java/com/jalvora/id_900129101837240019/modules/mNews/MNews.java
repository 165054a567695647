/*
 * Lists each item of the module's content array with its "title" and "date". The array is kept so
 * that a tapped row's position reads the same item's "html", which showHtml opens as a web page
 * over the list.
 */
package com.jalvora.id_900129101837240019.modules.mNews;

import android.view.View;
import android.widget.AdapterView;

import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.modules.SimpleModule;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the news items by title and date; a tap shows the item's HTML.
 */
public class MNews extends SimpleModule implements AdapterView.OnItemClickListener {

    private JSONArray items;

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        try {
            items = getItems(moduleData);
            // The "date" string is shown as it is stored, and an item without one gets a row with
            // only its title.
            showRows(getRows(items, "date"), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            showHtml(items.getJSONObject(position).getString("html"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
