/*
 * Shows the outcome of a payment as a card whose colours, fonts and texts come from the app's
 * design and e-commerce settings. onCreateView inflates and binds the layout once and reads the
 * success flag: on success it clears the cart through the database helper, and on failure it keeps
 * the message passed in the arguments. updateLayout applies the styling and the success or failure
 * text, and tells the hosting activity, through EcommerceCommunnicationInterface, to hide the
 * continue action and set the main icon. The helper is opened on resume and closed on pause, and
 * the host must be attached before any layout update runs.
 */
package com.jalvora.id_900129101837240019.ecommerce;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvora.id_900129101837240019.ApplicationSpottr;
import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.application.util.EcommerceSettings;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.modules.MainFragment;

public class PaymentStatusFragment extends MainFragment {

    @BindView(R.id.ecommerceStatusCardView)
    CardView cardViewStatus;
    @BindView(R.id.ecommerceTopColor)
    View topBarColor;
    @BindView(R.id.ecommerceStatusDividerOne)
    View dividerOne;
    @BindView(R.id.ecommerceStatusTextTitle)
    CustomTextView textViewTitle;
    @BindView(R.id.ecommerceStatusBreadTextOne)
    CustomTextView textViewBreadTextOne;

    //Variables
    View rootView;
    /**
     * Each instance has its own helper, so one instance's onPause closes no other's.
     */
    private EcommerceSQLHelper ecommerceSQLHelper;
    private EcommerceSettings ecommerceSettings;
    /**
     * Read once from the arguments; chooses the success or failure texts and icon in updateLayout.
     */
    private boolean success;
    /**
     * Set only when payment failed, and shown as the body text in place of the configured failure
     * content.
     */
    private String errorMessage;

    /**
     * The host activity, cast on attach; updateLayout and onBackPressed call it, so they need
     * attachment first.
     */
    EcommerceCommunnicationInterface interfaceCartUpdate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across recreations, so setup runs only on the first pass,
        // including clearing the cart. Later passes reuse the same view and state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ecommerce_payment_confirmation, container, false);
            ButterKnife.bind(this, rootView);

            //Setup Database Extras
            ecommerceSQLHelper = new EcommerceSQLHelper(getActivity(), getAppId());
            // Opened here so that clearCart below can run; onResume opens it again and onPause
            // closes it.
            ecommerceSQLHelper.open();

            Bundle args = getArguments();
            ecommerceSettings = ((ApplicationSpottr) getActivity().getApplication()).getEcommerceSettings();
            // A missing "success" key reads as false, so the failure path is taken.
            success = args.getBoolean("success");

            if(success){
                //Clear Cart after successful payment
                ecommerceSQLHelper.clearCart();
            } else {
                //Get Error Message
                errorMessage = args.getString("message");
            }

        } else {
            // the view was kept from an earlier creation,
            // so detach it from its old parent before reusing it
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }

            // On reuse the layout is refreshed here; on first creation the styling waits until
            // onResume calls updateLayout.
            updateLayout();
        }

        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * Applies the current design each time it runs, so onResume and onRedrawView call it to pick
     * up design changes. Color.parseColor throws IllegalArgumentException if a design string is
     * not a valid colour.
     */
    public void updateLayout(){
        JsonHelper.DesignHelper design = getLayoutHelper();
        // Kept hidden while this status screen shows; onBackPressed shows it again.
        interfaceCartUpdate.hideContinue();

        //Setup Layout Colors and Sizings
        cardViewStatus.setCardBackgroundColor(Color.parseColor(design.getContent().getColors().getForeground()));
        topBarColor.setBackgroundColor(Color.parseColor(design.getContent().getColors().getLink()));
        dividerOne.setBackgroundColor(Color.parseColor(design.getContent().getColors().getText()));
        textViewTitle.setTextColor(Color.parseColor(design.getContent().getColors().getTitle()));

        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, design.getContent().getFonts().getTitle().getSize());
        textViewTitle.setFontStyle(design.getContent().getFonts().getTitle().getName());

        textViewBreadTextOne.setTextColor(Color.parseColor(design.getContent().getColors().getText()));
        textViewBreadTextOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, design.getContent().getFonts().getText().getSize());
        textViewBreadTextOne.setFontStyle(design.getContent().getFonts().getText().getName());

        if(success){
            textViewTitle.setText(ecommerceSettings.getPaymentSuccess().getTitle());
            textViewBreadTextOne.setText(ecommerceSettings.getPaymentSuccess().getContent());
            //Checkmark
            interfaceCartUpdate.updateMainIcon(R.string.ion_checkmark);
        }  else {
            textViewTitle.setText(ecommerceSettings.getPaymentFailure().getTitle());
            // Failure shows the message from the arguments rather than content from the settings.
            textViewBreadTextOne.setText(errorMessage);
            //Cross X
            interfaceCartUpdate.updateMainIcon(R.string.ion_close);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, which also covers the first display.
        updateLayout();

        // Guards against a resume that comes before onCreateView has created the helper.
        if(ecommerceSQLHelper!=null) {
            ecommerceSQLHelper.open();
        }
    }

    @Override
    public void onPause() {
        if(ecommerceSQLHelper!=null){
            // Closed so the database is not held open while paused; onResume reopens it.
            ecommerceSQLHelper.close();
        }
        super.onPause();
    }

    @Override
    protected void onAttachToContext(Context context) {
        //Get Main Context
        interfaceCartUpdate = (EcommerceCommunnicationInterface) context;

        super.onAttachToContext(context);
    }

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        updateLayout();
    }

    @Override
    public boolean onBackPressed() {
        // Restores the continue action that updateLayout hid, before back navigation is handled.
        interfaceCartUpdate.showContinue();
        return super.onBackPressed();
    }
}
