/*
 * Shows the checkout summary. On every resume it reads the stored customer and the cart lines
 * through EcommerceSQLHelper, paints both cards in the app's design colours and fonts, and fills
 * in the address and the order, shipping, VAT and total amounts. The shipping price, VAT
 * percentage, currency and terms link come from the application's EcommerceSettings, fetched in
 * onCreateView. updateLayout keeps the customer and items in fields that getOrder later reads, so
 * getOrder relies on an earlier updateLayout. The host activity must implement
 * EcommerceCommunnicationInterface, which is cast on attach and used to set the header icon.
 */
package com.jalvora.id_900129101837240019.ecommerce;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvora.id_900129101837240019.ApplicationSpottr;
import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.EcommerceSettings;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.font.IonIconsTextView;
import com.jalvora.id_900129101837240019.modules.GenericWebFragment;
import com.jalvora.id_900129101837240019.modules.MainFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Order summary before paying: the stored customer, the cart lines, and the order, shipping, VAT
 * and total sums. VAT is added on top of order plus shipping.
 */
public class CheckoutFragment extends MainFragment {

    @BindView(R.id.productCartCheckoutCardDetails) CardView cardViewDetails;
    @BindView(R.id.productCartCheckoutBoxIcon) IonIconsTextView boxIcon;
    @BindView(R.id.productCartCheckoutName) CustomTextView textViewName;
    @BindView(R.id.productCartCheckoutAddressLineOne) CustomTextView addressLineOne;
    @BindView(R.id.productCartcheckoutAddressLineTwo) CustomTextView addressLineTwo;
    @BindView(R.id.productCartcheckoutPostalCodeCity) CustomTextView textViewPostalCodeCity;
    @BindView(R.id.productCartcheckoutProvince) CustomTextView textViewProvince;
    @BindView(R.id.productCartcheckoutCountry) CustomTextView textViewCountry;
    @BindView(R.id.productCartCheckoutCardOrder) CardView cardViewOrder;
    @BindView(R.id.productCartCheckoutCartIcon) IonIconsTextView cartIcon;
    @BindView(R.id.productCartTextViewCheckoutOrder) CustomTextView textViewOrder;
    @BindView(R.id.productCartTextViewCheckoutShipping) CustomTextView textViewShipping;
    @BindView(R.id.productCartTextViewCheckoutTotal) CustomTextView textViewTotal;
    @BindView(R.id.productCartTextViewCheckouOrderAmount) CustomTextView textViewOrderAmount;
    @BindView(R.id.productCartTextViewCheckoutShippingAmount) CustomTextView textViewShippingAmount;
    @BindView(R.id.productCartTextViewCheckoutVat) CustomTextView textViewVat;
    @BindView(R.id.productCartTextViewCheckoutVatAmount) CustomTextView textViewVatAmount;
    @BindView(R.id.productCartTextViewCheckoutTotalAmount) CustomTextView textViewTotalAmount;
    @BindView(R.id.productCartCheckoutDivider) View divider;
    @BindView(R.id.productCartCheckoutShippingText) CustomTextView textViewShippingText;
    @BindView(R.id.productCartCheckoutShippingTime) CustomTextView textViewShippingTime;
    /**
     * Two coloured bars that updateLayout paints in the design's link colour.
     */
    @BindView(R.id.productCartCheckoutTopViewOne) View viewTopOne;
    @BindView(R.id.productCartCheckoutTopViewTwo) View viewTopTwo;
    @BindView(R.id.productCartCheckoutTermsAndConditions) CustomTextView textViewTermsAndConditions;

    /**
     * Assigned in onAttachToContext, and updateLayout calls it, so the fragment must be attached
     * before the layout is updated.
     */
    EcommerceCommunnicationInterface interfaceCartUpdate;
    /**
     * Supplies the shipping price, shipping text and time, VAT percentage, currency and terms URL.
     */
    EcommerceSettings ecommerceSettings;
    /**
     * updateLayout refreshes both fields and getOrder reuses them, so the order that is built
     * matches what the summary last showed.
     */
    Customer customer;
    ArrayList<CartItem> items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ecommerce_checkout, container, false);
        // Binding comes before any view work, and onResume runs after onCreateView, so the fields
        // are set by the time updateLayout uses them.
        ButterKnife.bind(this, v);
        ecommerceSettings = ((ApplicationSpottr) getActivity().getApplication()).getEcommerceSettings();
        super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume, so a cart cleared by a payment shows as empty.
        updateLayout();
    }

    public void updateLayout() {
        // A new helper on each call is opened, read twice and closed before any view is touched,
        // so the database is not held open during layout.
        EcommerceSQLHelper cartSQLHelper = new EcommerceSQLHelper(getActivity(), getAppId());
        cartSQLHelper.open();
        customer = cartSQLHelper.getStoredCustomer();
        items = cartSQLHelper.getCartItems();
        cartSQLHelper.close();

        interfaceCartUpdate.updateMainIcon(R.string.ion_ios_cart);

        JsonHelper.DesignHelper design = getLayoutHelper();
        // Each design colour is a string that Color.parseColor turns into an int; text and link
        // colours are parsed once and reused below.
        int textColor = Color.parseColor(design.getContent().getColors().getText());
        int linkColor = Color.parseColor(design.getContent().getColors().getLink());
        cardViewDetails.setCardBackgroundColor(Color.parseColor(design.getContent().getColors().getForeground()));
        cardViewOrder.setCardBackgroundColor(Color.parseColor(design.getContent().getColors().getForeground()));
        viewTopOne.setBackgroundColor(linkColor);
        viewTopTwo.setBackgroundColor(linkColor);
        divider.setBackgroundColor(textColor);
        boxIcon.setTextColor(textColor);
        cartIcon.setTextColor(textColor);
        // Every text view first gets the design's text font, its size in dip, and the text colour.
        for (CustomTextView textView : new CustomTextView[]{textViewName, addressLineOne, addressLineTwo, textViewPostalCodeCity,
                textViewProvince, textViewCountry, textViewOrder, textViewShipping, textViewTotal, textViewOrderAmount,
                textViewShippingAmount, textViewVat, textViewVatAmount, textViewTotalAmount, textViewShippingText,
                textViewShippingTime, textViewTermsAndConditions}) {
            textView.setFontProperties(design.getContent().getFonts().getText());
            textView.setTextColor(textColor);
        }
        // Recolours the terms link after the loop, which gave it the plain text colour.
        textViewTermsAndConditions.setTextColor(linkColor);

        // Name and postal line are joined with a space, e.g. surname after first name, city after
        // postal code.
        textViewName.setText(customer.getName() + " " + customer.getSurname());
        addressLineOne.setText(customer.getAddressOne());
        addressLineTwo.setText(customer.getAddressTwo());
        textViewPostalCodeCity.setText(customer.getPostalCode() + " " + customer.getCity());
        textViewProvince.setText(customer.getProvince());
        textViewCountry.setText(customer.getCountry().getCountryDisplayName());

        // The order label lists the lines below it, e.g. "2 x Shirt"; its amount is their sum.
        String lines = getString(R.string.checkout_order);
        long order = 0;
        for (CartItem item : items) {
            lines += "\n" + item.getQuantity() + " x " + item.getTitle();
            order += item.getQuantity() * item.getPrice();
        }
        long shipping = ecommerceSettings.getShipping().getPrice();
        // Rounds to the nearest minor unit: order 3000, shipping 495 and VAT 25 give round(3495 *
        // 25 / 100.0) = round(873.75) = 874, so the total shown is 4369.
        long vat = Math.round((order + shipping) * ecommerceSettings.getVat() / 100.0);
        String currency = ecommerceSettings.getCurrency();
        textViewOrder.setText(lines);
        textViewShipping.setText(R.string.checkout_shipping);
        // The VAT label is a format string that receives the VAT percentage.
        textViewVat.setText(getString(R.string.checkout_vat, ecommerceSettings.getVat()));
        textViewTotal.setText(R.string.checkout_total);
        textViewTermsAndConditions.setText(R.string.checkout_terms);
        // Each amount is formatted with the same currency, so 4369 with "SEK" shows as "43.69
        // SEK".
        textViewOrderAmount.setText(PriceConverter.getPriceAsString(order, currency));
        textViewShippingAmount.setText(PriceConverter.getPriceAsString(shipping, currency));
        textViewVatAmount.setText(PriceConverter.getPriceAsString(vat, currency));
        textViewTotalAmount.setText(PriceConverter.getPriceAsString(order + shipping + vat, currency));
        textViewShippingText.setText(ecommerceSettings.getShipping().getText());
        textViewShippingTime.setText(ecommerceSettings.getShipping().getTime());
    }

    /**
     * The order to send: the customer and the cart lines as {id, quantity}.
     */
    JSONObject getOrder() throws JSONException {
        // Each line sends only its id and quantity; title and price are not part of the order.
        JSONArray orderItems = new JSONArray();
        for (CartItem item : items) {
            orderItems.put(new JSONObject().put("id", item.getId()).put("quantity", item.getQuantity()));
        }
        // The customer object comes from Customer.toJSON, which needs a country to be set.
        return new JSONObject().put("customer", customer.toJSON()).put("items", orderItems);
    }

    @OnClick(R.id.productCartCheckoutTermsAndConditions)
    void termsAndConditionClick() {
        GenericWebFragment webFragment = new GenericWebFragment();
        Bundle args = new Bundle();
        // The terms address travels in the fragment arguments under the key "url".
        args.putString("url", ecommerceSettings.getTermsUrl());
        webFragment.setArguments(args);
        // getId() is the id of the container this fragment was added to.
        getFragmentManager().beginTransaction().replace(getId(), webFragment, "terms").addToBackStack(null).commit();
    }

    @Override
    protected void onAttachToContext(Context context) {
        // A host that does not implement the interface fails here with a ClassCastException, at
        // attach time instead of later in updateLayout.
        interfaceCartUpdate = (EcommerceCommunnicationInterface) context;
        super.onAttachToContext(context);
    }
}
