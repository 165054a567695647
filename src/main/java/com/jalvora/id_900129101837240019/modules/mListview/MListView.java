/*
 * Lists each item of the module's content array by its "title" alone and keeps the array, so a
 * tapped row's position picks the same item. If the tapped item has a "target" object, that module
 * is opened: its class is looked up by "mod_type" in ModulesList, created by reflection, given the
 * target's "id" and switched in over this one. An item without a target shows its "html" as a web
 * page.
 */
package com.jalvora.id_900129101837240019.modules.mListview;

import android.view.View;
import android.widget.AdapterView;

import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.modules.MainFragment;
import com.jalvora.id_900129101837240019.modules.ModulesList;
import com.jalvora.id_900129101837240019.modules.SimpleModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the module's items by title. A tap opens the item's HTML, or the module its "target" names
 * ({"id", "mod_type"}).
 */
public class MListView extends SimpleModule implements AdapterView.OnItemClickListener {

    private JSONArray items;

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        try {
            items = getItems(moduleData);
            // A null text key makes every row's second entry null, so showRows draws titles only.
            showRows(getRows(items, null), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            JSONObject item = items.getJSONObject(position);
            if (item.has("target")) {
                JSONObject target = item.getJSONObject("target");
                MainFragment module = (MainFragment) ModulesList.getInstance()
                        .getModuleForTypeID(target.getString("mod_type")).getClazz().newInstance();
                module.setModID(target.getString("id"));
                switchFragmentInContainer(module, target.getString("id"), true);
            } else {
                showHtml(item.getString("html"));
            }
        } catch (JSONException | ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
