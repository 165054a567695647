package com.jalvora.id_900129101837240019.modules.mrcap.login;

import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Units;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.modules.MainFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the holder of the account number that MMrCapRegister sent, and a Confirm button. Confirming
 * records the customer as registered and returns to MMrCapNotRegistered, which then shows
 * MMRCapSays.
 */
public class MMrCAPConfirmCustomer extends MainFragment {

    /**
     * @return new MMrCAPConfirmCustomer object
     */
    public static MMrCAPConfirmCustomer newInstance() {
        return new MMrCAPConfirmCustomer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JsonHelper.Content design = getLayoutHelper().getContent();
        final SharedPreferences prefs = getActivity().getSharedPreferences(getAppId(), Context.MODE_PRIVATE);
        int padding = Units.pxToDp(getActivity(), 15);

        LinearLayout ll = new LinearLayout(getActivity());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        ll.setPadding(padding, padding, padding, padding);
        ll.setBackgroundColor(Color.parseColor(design.getColors().getForeground()));

        //account holder, as the server answered the registration
        String name = "";
        try {
            name = new JSONObject(prefs.getString("MRCAP_customer", "{}")).getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CustomTextView textViewHolder = new CustomTextView(getActivity());
        textViewHolder.setGravity(Gravity.CENTER);
        textViewHolder.setPadding(0, padding, 0, padding);
        textViewHolder.setFontProperties(design.getFonts().getTitle());
        textViewHolder.setColor(design.getColors().getTitle());
        textViewHolder.setText(getString(R.string.mrcap_account_holder, name));

        //confirm button
        CustomTextView textViewConfirm = new CustomTextView(getActivity());
        textViewConfirm.setLayoutParams(new LinearLayout.LayoutParams(Units.pxToDp(getActivity(), 190), Units.pxToDp(getActivity(), 45)));
        textViewConfirm.setGravity(Gravity.CENTER);
        textViewConfirm.setFontProperties(design.getFonts().getButton());
        textViewConfirm.setColor(design.getColors().getButtonText());
        textViewConfirm.setBackgroundColor(Color.parseColor(design.getColors().getButtonBackground()));
        textViewConfirm.setText(getString(R.string.mrcap_confirm).toUpperCase());
        textViewConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean("MRCAP_registered", true).apply();
                // Back to the module's first screen, MMrCapNotRegistered, which reads the flag
                // again and switches to MMRCapSays.
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });

        ll.addView(textViewHolder);
        ll.addView(textViewConfirm);

        super.onCreateView(inflater, container, savedInstanceState);
        return ll;
    }
}
