/*
 * Turns each item from getItems into a row through getRows, using its "text" field, and shows the
 * rows with no tap listener; on a JSON error showRows is skipped.
 */
package com.jalvora.id_900129101837240019.modules.mrcap.serviceprogram;

import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.modules.SimpleModule;

import org.json.JSONException;

/**
 * Lists the MrCap service program: each service's title and text.
 */
public class MMrCapServiceProgram extends SimpleModule {

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        try {
            showRows(getRows(getItems(moduleData), "text"), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
