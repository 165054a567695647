/*
 * Shows an info text and one button that opens MMrCapRegister, but only while the stored flag
 * "MRCAP_registered" is false. The flag is read from the shared preferences named by the app id on
 * every onCreateView and kept in hasLoggedIn. When it is true, onCreateView returns no view and
 * onResume replaces this fragment with MMRCapSays. The layout is built once into ll, kept with the
 * retained instance, and detached from its old parent on later calls.
 */
package com.jalvora.id_900129101837240019.modules.mrcap.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.ScreenSize;
import com.jalvora.id_900129101837240019.application.util.Units;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.modules.MainFragment;
import com.jalvora.id_900129101837240019.modules.mrcap.says.MMRCapSays;

public class MMrCapNotRegistered extends MainFragment {

    /**
     * Only the content section of the layout helper, read for fonts and colors.
     */
    JsonHelper.Content designHelper;
    /**
     * Retained root of the layout; null means it is not built yet.
     */
    LinearLayout ll;
    SharedPreferences prefs;
    /**
     * Set in onCreateView, which runs before onResume, so onResume acts on the value read during
     * the latest view creation.
     */
    private boolean hasLoggedIn = false;


    /**
     * A single listener stored in a field, so it lives with the retained instance and is shared by
     * every build.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            goToLoginScreen();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        designHelper = super.getLayoutHelper().getContent();

        prefs = this.getActivity().getSharedPreferences(getAppId(), Context.MODE_PRIVATE);
        // A missing key defaults to false, which shows this info screen.
        hasLoggedIn = prefs.getBoolean("MRCAP_registered", false);

        //get screensize for calculation purposes
        ScreenSize screenSize = Units.getScreenSize(getActivity());
        //calculate the dimension of all elements
        int buttonHeight = screenSize.getY() / 10;
        int viewMargin = Units.pxToDp(getActivity(), 2);

        // buttonHeight and viewMargin are computed on every call but only used here. For example,
        // a 1920 px tall screen gives a 192 px button height.
        if (ll == null) {
            setRetainInstance(true);

            ll = new LinearLayout(getActivity());
            ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setGravity(Gravity.CENTER);

            //info
            CustomTextView customTextViewInfo = new CustomTextView(getActivity());
            // Weight 1 lets the info text take all height the button leaves free, so the button
            // ends up at the bottom.
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            viewParams.setMargins(viewMargin, viewMargin, viewMargin, viewMargin);
            customTextViewInfo.setLayoutParams(viewParams);
            customTextViewInfo.setGravity(Gravity.CENTER);
            customTextViewInfo.setText("Du är ännu inte verifierad som kund hos Exempelbolaget och kan därför inte ta del av våra premier.\n\nFör att bli verifierad krävs att ditt fordon behandlats hos Exempelbolaget. Klicka nedan för att påbörja verifieringen.");
            customTextViewInfo.setFontStyle(designHelper.getFonts().getTitle().getName());
            customTextViewInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            customTextViewInfo.setTextColor(Color.parseColor(designHelper.getColors().getText()));


            //register button
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
            buttonParams.setMargins(0, viewMargin, 0, viewMargin);
            CustomTextView customTextViewButtonRegister = new CustomTextView(getActivity());
            customTextViewButtonRegister.setLayoutParams(buttonParams);
            customTextViewButtonRegister.setGravity(Gravity.CENTER);
            customTextViewButtonRegister.setText("Jag är kund");
            customTextViewButtonRegister.setFontStyle(designHelper.getFonts().getTitle().getName());
            customTextViewButtonRegister.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            customTextViewButtonRegister.setBackgroundColor(Color.parseColor(designHelper.getColors().getButtonBackground()));
            customTextViewButtonRegister.setTextColor(Color.parseColor(designHelper.getColors().getButtonText()));


            ll.addView(customTextViewInfo);
            ll.addView(customTextViewButtonRegister);



            // Attached last, after both views are in the layout. A tap only opens the register
            // screen.
            customTextViewButtonRegister.setOnClickListener(onClickListener);

        } else {
            // A retained view still sits in the previous container. It must be removed, or
            // attaching it to the new one would throw because a view can have only one parent.
            ViewGroup parent = (ViewGroup) ll.getParent();
            if (parent != null) {
                parent.removeView(ll);
            }
        }

        super.onCreateView(inflater, container, savedInstanceState);
        // When registered, null is returned so nothing is shown. The built tree stays in ll for a
        // later call.
        return hasLoggedIn == false ? ll : null;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Switching here rather than in onCreateView lets the null-view case hand over once the
        // fragment is resumed.
        if (hasLoggedIn) {
            Fragment fragmentOffers = new MMRCapSays();
            // Passes false as the last argument, where goToLoginScreen passes true.
            switchFragmentInContainer(fragmentOffers, getModID(), false);
        }
    }


    /**
     * A new register fragment is created for each tap.
     */
    private void goToLoginScreen() {
        Fragment fragmentLogin = new MMrCapRegister();
        super.switchFragmentInContainer(fragmentLogin, getModID(), true);
    }

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        //not implemented
    }
}
