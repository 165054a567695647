/*
 * Builds a form from the module's content array: one input per item, hinted with its "label", and
 * a send button below them. On send, each input is paired with the item at the same index, and its
 * text is stored under that item's "name". The object is posted through restRequest, and the reply
 * comes back to onRestRequestCallback under the same request code. There a 201 status empties the
 * inputs, and either outcome shows a toast.
 */
package com.jalvora.id_900129101837240019.modules.mForms;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.application.util.Response;
import com.jalvora.id_900129101837240019.modules.SimpleModule;
import com.jalvora.id_900129101837240019.networking.Rest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows an input for each of the module's fields ("name", "label") and a send button, which posts
 * the filled fields as one JSON object, {name: text}, to {app_api_url}/{appId}/forms/{moduleId}.
 */
public class MForm extends SimpleModule {

    /**
     * Kept from the last redraw so that send can read each field's name at the same index as its
     * input.
     */
    private JSONArray fields;
    private final ArrayList<EditText> inputs = new ArrayList<>();

    @Override
    protected View createView() {
        return createColumn();
    }

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        column.removeAllViews();
        // Cleared together with the column so that index i in inputs always matches index i in
        // fields.
        inputs.clear();
        try {
            fields = getItems(moduleData);
            for (int i = 0; i < fields.length(); i++) {
                EditText input = new EditText(getActivity());
                input.setHint(fields.getJSONObject(i).getString("label"));
                input.setTextColor(Color.parseColor(design.getColors().getInputText()));
                input.setBackgroundColor(Color.parseColor(design.getColors().getInputBackground()));
                column.addView(input);
                inputs.add(input);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Added after the loop, so the button sits below every input, and outside the try, so it
        // is still added when reading the fields fails part way.
        addButton(getString(R.string.form_send), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < inputs.size(); i++) {
                body.put(fields.getJSONObject(i).getString("name"), inputs.get(i).getText().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getString(R.string.app_api_url) + "/" + getAppId() + "/forms/" + getModID();
        // Request code 37494 must match the check in onRestRequestCallback.
        restRequest(new Rest.Builder(getActivity(), url, getAppId()).method("POST").body(body), getTag(), 37494);
    }

    @Override
    public void onRestRequestCallback(ArrayList<Response> responses, int requestCode) {
        if (requestCode == 37494) {
            // Only a 201 status counts as sent; any other code leaves the typed text in place.
            boolean sent = responses.get(0).getResponseCode() == 201;
            if (sent) {
                for (EditText input : inputs) input.setText("");
            }
            Toast.makeText(getActivity(), sent ? R.string.form_sent : R.string.form_failed, Toast.LENGTH_LONG).show();
        }
    }
}
