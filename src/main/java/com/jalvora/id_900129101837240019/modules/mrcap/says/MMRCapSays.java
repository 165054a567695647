package com.jalvora.id_900129101837240019.modules.mrcap.says;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Units;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.modules.MainFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a registered customer the offers of the MrCap module's content: each "offer" entry's title
 * and text.
 */
public class MMRCapSays extends MainFragment {

    private LinearLayout linearLayoutOffers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setBackgroundColor(Color.parseColor(getLayoutHelper().getContent().getColors().getBackground()));
        linearLayoutOffers = new LinearLayout(getActivity());
        linearLayoutOffers.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayoutOffers);
        // Draws the stored module through onRedrawView.
        super.onCreateView(inflater, container, savedInstanceState);
        return scrollView;
    }

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        super.onRedrawView(moduleData);
        JsonHelper.Content design = getLayoutHelper().getContent();
        linearLayoutOffers.removeAllViews();
        try {
            JSONArray offers = moduleData.getModuleClasses().getJSONArray("offer");
            for (int i = 0; i < offers.length(); i++) {
                JSONObject offer = offers.getJSONObject(i);
                addText(offer.getString("title"), design.getFonts().getTitle(), design.getColors().getTitle());
                addText(offer.getString("text"), design.getFonts().getText(), design.getColors().getText());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addText(String text, JsonHelper.Font font, String color) {
        CustomTextView textView = new CustomTextView(getActivity());
        int padding = Units.pxToDp(getActivity(), 15);
        textView.setPadding(padding, padding, padding, 0);
        textView.setFontProperties(font);
        textView.setColor(color);
        textView.setText(text);
        linearLayoutOffers.addView(textView);
    }
}
