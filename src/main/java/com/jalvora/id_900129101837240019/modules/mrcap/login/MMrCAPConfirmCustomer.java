package com.jalvora.id_900129101837240019.modules.mrcap.login;

import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.navigationmodes.MainViewAppSwipeTabs;
import com.jalvora.id_900129101837240019.modules.SimpleModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the holder of the account number that MMrCapRegister sent, and a Confirm button. Confirming
 * records the customer as registered and returns to MMrCapNotRegistered, which then shows
 * MMRCapSays.
 */
public class MMrCAPConfirmCustomer extends SimpleModule {

    /**
     * @return new MMrCAPConfirmCustomer object
     */
    public static MMrCAPConfirmCustomer newInstance() {
        return new MMrCAPConfirmCustomer();
    }

    @Override
    protected View createView() {
        View view = createColumn();
        final SharedPreferences prefs = getActivity().getSharedPreferences(getAppId(), Context.MODE_PRIVATE);

        //account holder, as the server answered the registration
        String name = "";
        try {
            name = new JSONObject(prefs.getString("MRCAP_customer", "{}")).getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addText(column, design.getFonts().getTitle(), design.getColors().getTitle(), getString(R.string.mrcap_account_holder, name))
                .setGravity(Gravity.CENTER);

        addButton(getString(R.string.mrcap_confirm).toUpperCase(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean("MRCAP_registered", true).apply();
                // Back to the module's first screen, MMrCapNotRegistered, which reads the flag
                // again and switches to MMRCapSays. On the swipe tabs that is the tab's page.
                if (isSwipeTabs()) {
                    ((MainViewAppSwipeTabs) getActivity()).closeSubFragments();
                } else {
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        });
        return view;
    }
}
