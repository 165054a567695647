/*
 * Lists each place in the module's content array with its "title" and, when present, its
 * "address". The array is kept so that a tap's position picks the same place. The tap builds a
 * geo: address from the place's "lat" and "lng" and starts an ACTION_VIEW intent with it.
 */
package com.jalvora.id_900129101837240019.modules.mLocation;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.modules.SimpleModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the module's places by title and address; a tap hands the place to the maps app as a geo:
 * address, e.g. "geo:59.33,18.06?q=59.33,18.06(Office)".
 */
public class MLocations extends SimpleModule implements AdapterView.OnItemClickListener {

    private JSONArray places;

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        try {
            places = getItems(moduleData);
            showRows(getRows(places, "address"), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            JSONObject place = places.getJSONObject(position);
            String latLng = place.getString("lat") + "," + place.getString("lng");
            // The coordinates appear both before the '?' and in the query, with the encoded title
            // in brackets as the label; a title "A&B" is sent as "A%26B".
            Uri geo = Uri.parse("geo:" + latLng + "?q=" + latLng + "(" + Uri.encode(place.getString("title")) + ")");
            startActivity(new Intent(Intent.ACTION_VIEW, geo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
