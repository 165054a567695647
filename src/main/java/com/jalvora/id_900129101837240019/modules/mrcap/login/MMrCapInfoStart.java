/*
 * Builds a scrolling column with an optional logo, a title, an info text and a continue button,
 * each styled from the layout helper's fonts and colors. The view tree is built on the first
 * onCreateView only and kept in scrollView. The retained fragment then hands back the same tree on
 * later calls, after detaching it from its old parent. The continue button replaces this screen
 * with a new MMrCAPConfirmCustomer through switchFragmentInContainer under the tag "mrcap_login".
 * onRedrawView does nothing, so new module data leaves the built tree unchanged.
 */
package com.jalvora.id_900129101837240019.modules.mrcap.login;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.APSImageView;
import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Units;
import com.jalvora.id_900129101837240019.application.util.asBmpHandler.ASBMP;
import com.jalvora.id_900129101837240019.application.util.asBmpHandler.ASBmpHandler;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.modules.MainFragment;

/**
 * Shows a welcome text and a button which opens the MMrCAPConfirmCustomer fragment
 */
public class MMrCapInfoStart extends MainFragment {
    /**
     * Root of the built tree. Null means "not built yet", and that is what chooses between
     * building and reusing in onCreateView.
     */
    ScrollView scrollView;
    /**
     * Re-read on every onCreateView but only used while the tree is first built.
     */
    JsonHelper.DesignHelper designHelper;

    /**
     * @return new MMrCapInfoStart object
     */
    public static MMrCapInfoStart newInstance() {
        return new MMrCapInfoStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //initilize the layout helper from parent
        designHelper = getLayoutHelper();

        // Only the first call builds. Every later call reuses the same views, so style or text
        // changes made here appear only for a fresh fragment instance.
        if (scrollView == null) {
            // Keeps this instance, and with it the scrollView field, across activity recreation
            // such as rotation. That is what makes the reuse branch below reachable.
            setRetainInstance(true);

            //make a scrollview to scroll through the items
            scrollView = new ScrollView(getActivity());
            //set layout params
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            //fill the screen
            scrollView.setFillViewport(true);

            //set the gravity of the scrollview
            scrollView.setForegroundGravity(Gravity.CENTER_HORIZONTAL);

            //set the background color of the scrollview
            scrollView.setBackgroundColor(
                    Color.parseColor(designHelper.getContent().getColors().getForeground()));

            //container where we put our elements into
            final LinearLayout linearLayoutContainer = new LinearLayout(getActivity());
            // FrameLayout params because the parent is the ScrollView, which extends FrameLayout.
            // The centering gravity and the side margins are only honoured under such a parent.
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            containerParams.gravity = Gravity.CENTER_HORIZONTAL;
            containerParams.setMargins(Units.pxToDp(getActivity(), 15),
                    0,
                    Units.pxToDp(getActivity(), 15),
                    0);
            linearLayoutContainer.setOrientation(LinearLayout.VERTICAL);
            linearLayoutContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayoutContainer.setLayoutParams(containerParams);

            // logo_header - an imageview if logo url was set in backend
            String logoUrl = designHelper.getMenu().getLogo().getUrl();
            // Only a null URL skips the logo. Any other string, empty included, adds the image
            // view and hands it to the loader.
            if (logoUrl != null) {
                APSImageView imageViewHeader = new APSImageView(getActivity());
                // The height is a quarter of the screen height, e.g. 1920 gives 480. The same
                // value is passed below as the loader's dimension.
                LinearLayout.LayoutParams layoutParamsImageViewHeader = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        Units.getScreenSize(getActivity()).getY() / 4);
                imageViewHeader.setLayoutParams(layoutParamsImageViewHeader);
                imageViewHeader.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageViewHeader.setPadding(0, Units.pxToDp(getActivity(), 15), 0, 0);
                linearLayoutContainer.addView(imageViewHeader);
                // The view is added to the container before the loader is configured, so the logo
                // keeps the top slot whatever the loading does.
                new ASBmpHandler.Builder(getActivity(), getAppId())
                        .intoImageView(imageViewHeader)
                        .setImageScaling(ASBMP.FIT_WIDTH)
                        .withDimensions(Units.getScreenSize(getActivity()).getY() / 4)
                        .withUrl(logoUrl)
                        .build();
            }

            //////////////////// add header to content-container
            CustomTextView customTextViewWelcome = new CustomTextView(getActivity());
            customTextViewWelcome.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            customTextViewWelcome.setGravity(Gravity.CENTER);
            customTextViewWelcome.setPadding(
                    0,
                    Units.pxToDp(getActivity(), 15),
                    0,
                    Units.pxToDp(getActivity(), 15));
            customTextViewWelcome.setFontStyle(designHelper.getContent().getFonts().getTitle().getName());
            customTextViewWelcome.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    designHelper.getContent().getFonts().getTitle().getSize());
            customTextViewWelcome.setTextColor(Color.parseColor(designHelper.getContent().getColors().getTitle()));
            customTextViewWelcome.setText(getString(R.string.mrcap_welcome));

            //////////////////// add text view to content-container
            CustomTextView textViewInfo = new CustomTextView(getActivity());
            textViewInfo.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            int infoPadding = Units.pxToDp(getActivity(), 25);
            textViewInfo.setPadding(infoPadding, infoPadding, infoPadding, infoPadding);
            textViewInfo.setText(getString(R.string.info_very_long_start));
            textViewInfo.setGravity(Gravity.CENTER_HORIZONTAL);
            textViewInfo.setFontStyle(designHelper.getContent().getFonts().getText().getName());
            textViewInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    designHelper.getContent().getFonts().getText().getSize());
            textViewInfo.setTextColor(Color.parseColor(designHelper.getContent().getColors().getText()));

            //////////////////// add continue button
            CustomTextView textViewContinueButton = new CustomTextView(getActivity());
            // Fixed-size button, 190 by 45 converted through Units. The bottom margin keeps it off
            // the end of the scroll content.
            LinearLayout.LayoutParams layoutParamsButton = new LinearLayout.LayoutParams(Units.pxToDp(getActivity(), 190),
                    Units.pxToDp(getActivity(), 45));
            layoutParamsButton.setMargins(0, 0, 0, Units.pxToDp(getActivity(), 15));
            textViewContinueButton.setLayoutParams(layoutParamsButton);
            textViewContinueButton.setBackgroundColor(
                    Color.parseColor(designHelper.getContent().getColors().getButtonBackground()));
            textViewContinueButton.setFontStyle(designHelper.getContent().getFonts().getButton().getName());
            textViewContinueButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    designHelper.getContent().getFonts().getButton().getSize());
            textViewContinueButton.setGravity(Gravity.CENTER);
            //continue has to go to the confirm fragment
            textViewContinueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //starting new fragment
                    MMrCAPConfirmCustomer confirmFragment = MMrCAPConfirmCustomer.newInstance();
                    // A new confirm fragment is made on each tap.
                    switchFragmentInContainer(confirmFragment, "mrcap_login", true);
                }
            });
            // Upper-cased with the default locale.
            textViewContinueButton.setText(getString(R.string.mrcap_info_continue).toUpperCase());


            // The three addView calls below fix the order under the optional logo: title, then
            // info, then button.
            scrollView.addView(linearLayoutContainer);
            linearLayoutContainer.addView(customTextViewWelcome);
            linearLayoutContainer.addView(textViewInfo);
            linearLayoutContainer.addView(textViewContinueButton);

        } else {
            //if scrollview is not null, we may have to delete it from the container
            ViewGroup parent = (ViewGroup) scrollView.getParent();
            // A retained view is still attached to the container of the previous view hierarchy. A
            // view can have only one parent, so returning it while attached would make the new
            // container's addView throw an IllegalStateException.
            if (parent != null) {
                parent.removeView(scrollView);
            }
        }
        // The superclass result is ignored. The view returned is always scrollView.
        super.onCreateView(inflater, container, savedInstanceState);
        return scrollView;
    }

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
    }
}
