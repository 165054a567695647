/*
 * The customer-details step is added once, on first creation, and a single Continue button drives
 * the flow. onContinue checks which fragment is in the container to decide between validating and
 * saving the customer or sending the order. pay posts the order on a plain thread and then shows
 * the status step with success and message arguments. Steps call the interface methods to toggle
 * Continue and set the header icon, and Back is offered to the shown step first.
 */
package com.jalvora.id_900129101837240019.ecommerce;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.jalvora.id_900129101837240019.ApplicationSpottr;
import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.navigationmodes.MainActivityApplication;
import com.jalvora.id_900129101837240019.application.navigationmodes.supporting.MenuItems;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Response;
import com.jalvora.id_900129101837240019.modules.MainFragment;
import com.jalvora.id_900129101837240019.networking.Rest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Checkout in three steps, each a fragment in one container: customer details, then the order
 * summary, whose Continue pays, then the payment status. Its steps are modules' fragments, so it
 * is their host as the other screens are.
 */
public class CheckoutActivity extends MainActivityApplication implements EcommerceCommunnicationInterface {
    /**
     * The header icon, whose text each step sets through updateMainIcon.
     */
    TextView mainIcon;
    TextView buttonContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mainIcon = (TextView) findViewById(R.id.ecommerce_main_icon);
        buttonContinue = (TextView) findViewById(R.id.ecommerce_continue);
        buttonContinue.setText(R.string.checkout_continue);

        JsonHelper.DesignHelper design = ((ApplicationSpottr) getApplication()).getDesignHelper();
        toolbar.setBackgroundColor(Color.parseColor(design.getContent().getColors().getTopbarBackground()));
        mainIcon.setTextColor(Color.parseColor(design.getContent().getColors().getLink()));
        findViewById(R.id.ecommerce_container).setBackgroundColor(Color.parseColor(design.getContent().getColors().getBackground()));

        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContinue();
            }
        });
        // After recreation the fragment manager restores the current step and the back stack, so
        // adding again would stack a second details fragment.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.ecommerce_container, new CustomerDetailsFragment(), "customer_details").commit();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.ecommerce_activity;
    }

    /**
     * Has no body, so menu data given to this screen is ignored.
     */
    @Override
    protected void updateMenu(ArrayList<MenuItems> menuItems, ArrayList<MenuItems> settingItems) {
    }

    private void showStep(Fragment fragment, String tag) {
        // Each step goes on the back stack, so Back returns to the previous step, including from
        // the payment status to the summary.
        getFragmentManager().beginTransaction().replace(R.id.ecommerce_container, fragment, tag).addToBackStack(null).commit();
    }

    private void onContinue() {
        // The step is read from the container instead of a field, so it stays correct after back
        // navigation or recreation.
        Fragment current = getFragmentManager().findFragmentById(R.id.ecommerce_container);
        if (current instanceof CustomerDetailsFragment) {
            CustomerDetailsFragment details = (CustomerDetailsFragment) current;
            // isCustomerValid also puts the chosen country on the customer, so it comes first.
            if (details.isCustomerValid()) {
                details.saveCurrentCustomer();
                showStep(new CheckoutFragment(), "checkout");
            }
        } else if (current instanceof CheckoutFragment) {
            try {
                // When getOrder throws, the error is only printed and the user stays on the
                // summary.
                pay(((CheckoutFragment) current).getOrder());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the order off the main thread and shows the answer: "paid" decides success, and
     * "message" is shown.
     */
    private void pay(JSONObject order) {
        // Hidden before sending, so a second tap cannot post the order again while this one runs.
        hideContinue();
        String url = getString(R.string.ecommerce_api_url) + getString(R.string.api_orders);
        String appId = ((ApplicationSpottr) getApplication()).getHelper().getId();
        final Rest.Builder request = new Rest.Builder(this, url, appId).method("POST").body(order);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response response = request.execute();
                // The answer is applied on the UI thread because it commits a fragment
                // transaction.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bundle args = new Bundle();
                        // The raw body is the fallback message. Parsing stops at the first
                        // failure, so {"paid":true} alone gives success true with the whole body
                        // as the message, and a body that is not JSON leaves success unset.
                        args.putString("message", response.getBody());
                        try {
                            JSONObject answer = new JSONObject(response.getBody());
                            args.putBoolean("success", answer.getBoolean("paid"));
                            args.putString("message", answer.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        PaymentStatusFragment status = new PaymentStatusFragment();
                        status.setArguments(args);
                        showStep(status, "payment_status");
                    }
                });
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // The shown step may use Back itself, e.g. the terms page going back in its history.
        Fragment current = getFragmentManager().findFragmentById(R.id.ecommerce_container);
        // Only a MainFragment step can consume Back. If its onBackPressed returns false, or the
        // step is any other fragment, Back falls through to the normal back-stack pop.
        if (!(current instanceof MainFragment) || !((MainFragment) current).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void hideContinue() {
        buttonContinue.setVisibility(View.GONE);
    }

    @Override
    public void showContinue() {
        buttonContinue.setVisibility(View.VISIBLE);
    }

    /**
     * Steps call this to set the header icon text from a string resource.
     */
    @Override
    public void updateMainIcon(int stringRes) {
        mainIcon.setText(stringRes);
    }
}
