/*
 * Shows a form for the shopper's name, address, country, email and phone, styled from the app's
 * design settings, and keeps the entries on one Customer object. updateLayout loads that Customer
 * from the local database or starts a blank one, then styles each field and fills the country
 * spinner from the configured shipping countries. It also copies stored values into the inputs.
 * From then on APSTextWatcher copies each edit into the Customer by field id. The host calls
 * isCustomerValid, which records the spinner's country on the Customer and marks invalid fields,
 * and saveCurrentCustomer writes the Customer back to the database.
 */
package com.jalvora.id_900129101837240019.ecommerce;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvora.id_900129101837240019.ApplicationSpottr;
import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.APSArrayAdapter;
import com.jalvora.id_900129101837240019.application.util.APSMaterialEditText;
import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.application.util.EcommerceSettings;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Util;
import com.jalvora.id_900129101837240019.font.IonIconsTextView;
import com.jalvora.id_900129101837240019.modules.MainFragment;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public class CustomerDetailsFragment extends MainFragment {

    /**
     * The host activity, cast in onAttachToContext; updateLayout calls it, so attaching must
     * happen before the layout is built.
     */
    EcommerceCommunnicationInterface interfaceCartUpdate;

    /**
     * Root view cached across onCreateView calls so the form, its bindings and its typed text
     * survive being shown again.
     */
    View v;

    EcommerceSQLHelper cartSQLHelper;
    EcommerceSettings ecommerceSettings;

    /**
     * The customer being edited: loaded once, then kept in memory and updated by the text
     * watchers, so input survives pause and resume.
     */
    Customer c;

    /**
     * One map for both directions: for code DE with an English default language it holds Germany
     * -> DE and DE -> Germany, so a spinner name yields a code and a stored code yields a name.
     */
    HashMap<String, String> countriesBidirectional;

    @BindView(R.id.ecommerceCardViewBackground) CardView cardViewBackground;

    @BindView(R.id.ecommerceInputFirstName) APSMaterialEditText inputFirstName;
    @BindView(R.id.ecommerceInputLastName) APSMaterialEditText inputSurname;
    @BindView(R.id.ecommerceInputAddressLineOne) APSMaterialEditText inputAddressLineOne;
    @BindView(R.id.ecommerceInputAddressLineTwo) APSMaterialEditText inputAddressLineTwo;
    @BindView(R.id.ecommerceInputZipCode) APSMaterialEditText inputZipCode;
    @BindView(R.id.ecommerceInputCity) APSMaterialEditText inputCity;
    @BindView(R.id.ecommerceInputState) APSMaterialEditText inputState;
    @BindView(R.id.ecommerceSpinnerCountry) AppCompatSpinner spinnerCountry;
    @BindView(R.id.ecommerceInputEmail) APSMaterialEditText inputEmail;
    @BindView(R.id.ecommerceInputPhone) APSMaterialEditText inputPhone;

    @BindView(R.id.ecommerceIconPerson) IonIconsTextView iconPerson;
    @BindView(R.id.ecommerceIconMail) IonIconsTextView iconMail;
    @BindView(R.id.ecommerceIconPhone) IonIconsTextView iconPhone;
    @BindView(R.id.ecommerceIconMap) IonIconsTextView iconMap;

    @BindView(R.id.ecommerceDividerOne) View dividerOne;
    @BindView(R.id.ecommerceDividerTwo) View dividerTwo;
    @BindView(R.id.ecommerceDividerThree) View dividerThree;

    @BindView(R.id.ecommerceTopColor) View topColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates, binds, opens the database and builds the form; later calls
        // detach the cached view from its former parent, because a view can have only one parent.
        if (v == null) {
            v = inflater.inflate(R.layout.ecommerce_customer_details, container, false);
            ButterKnife.bind(this, v);
            cartSQLHelper = new EcommerceSQLHelper(getActivity(), getAppId());
            cartSQLHelper.open();
            ecommerceSettings = ((ApplicationSpottr) getActivity().getApplication()).getEcommerceSettings();
            updateLayout();
        } else {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
        }
        super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    /**
     * Gives a field the design's text font and size and uses the label both as floating label and
     * as hint; Color.parseColor throws IllegalArgumentException on any color string it cannot
     * parse.
     */
    private void styleEditText(APSMaterialEditText editText, JsonHelper.DesignHelper design, String labelText){

        editText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);

        editText.setFontStyle(design.getContent().getFonts().getText().getName());
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, design.getContent().getFonts().getText().getSize());

        editText.setFloatingLabelTextColor(Color.parseColor(design.getContent().getColors().getInputText()));
        editText.setFloatingLabelText(labelText);
        editText.setHint(labelText);
        editText.setHintTextColor(Color.parseColor(design.getContent().getColors().getInputText()));
        editText.setUnderlineColor(Color.parseColor(design.getContent().getColors().getInputBackground()));
        editText.setBaseColor(Color.parseColor(design.getContent().getColors().getInputText()));
        editText.setPrimaryColor(Color.parseColor(design.getContent().getColors().getInputText()));

        editText.setTextColor(Color.parseColor(design.getContent().getColors().getInputText()));
    }

    public void updateLayout() {

        // A customer already in memory is kept, so edits made before a pause are not replaced by
        // the stored copy.
        if(c == null){
            c = cartSQLHelper.getStoredCustomer();
        }

        // With nothing stored either, the form starts from an empty Customer, so the watchers and
        // checks below always have an object to write to.
        if(c == null){
            c = new Customer();
        }

        EcommerceSettings.CheckoutFields checkoutFieldsTitle = ecommerceSettings.getCheckoutFields();

        JsonHelper.DesignHelper designHelper = getLayoutHelper();

        topColor.setBackgroundColor(Color.parseColor(designHelper.getContent().getColors().getLink()));

        // Each field is styled, then given a watcher that copies its text into c; the watcher
        // finds the right Customer setter by the field's id.
        this.styleEditText(inputFirstName, designHelper, checkoutFieldsTitle.getFirstName());
        this.inputFirstName.addTextChangedListener(new APSTextWatcher(inputFirstName));
        this.styleEditText(inputSurname, designHelper, checkoutFieldsTitle.getLastName());
        this.inputSurname.addTextChangedListener(new APSTextWatcher(inputSurname));
        this.styleEditText(inputAddressLineOne, designHelper, checkoutFieldsTitle.getAddressOne());
        this.inputAddressLineOne.addTextChangedListener(new APSTextWatcher(inputAddressLineOne));
        this.styleEditText(inputAddressLineTwo, designHelper, checkoutFieldsTitle.getAddressTwo());
        this.inputAddressLineTwo.addTextChangedListener(new APSTextWatcher(inputAddressLineTwo));
        this.styleEditText(inputZipCode, designHelper, checkoutFieldsTitle.getPostalCode());
        this.inputZipCode.addTextChangedListener(new APSTextWatcher(inputZipCode));
        this.styleEditText(inputCity, designHelper, checkoutFieldsTitle.getCity());
        this.inputCity.addTextChangedListener(new APSTextWatcher(inputCity));
        this.styleEditText(inputState, designHelper, checkoutFieldsTitle.getProvince());
        this.inputState.addTextChangedListener(new APSTextWatcher(inputState));
        this.styleEditText(inputEmail, designHelper, checkoutFieldsTitle.getEmail());

        // Rebuilt on every call from the current shipping-country list.
        countriesBidirectional = new HashMap<>();

        String[] countriesDisplayNames = new String[ecommerceSettings.getShippingCountries().length];

        String[] shippingCodes = ecommerceSettings.getShippingCountries();

        for (int i = 0; i < ecommerceSettings.getShippingCountries().length; i++) {

            // Display names combine the device language with the configured code, so they follow
            // the device's language; the map, not the array, ties a name back to its code.
            Locale locale = new Locale(Locale.getDefault().getLanguage(), shippingCodes[i]);

            countriesBidirectional.put(locale.getDisplayCountry(), shippingCodes[i]);

            countriesBidirectional.put(shippingCodes[i], locale.getDisplayCountry());

            countriesDisplayNames[i] = locale.getDisplayCountry();
        }

        // Sorted in plain string order, so positions no longer match shippingCodes and every later
        // lookup goes through names.
        Arrays.sort(countriesDisplayNames);

        // The country picked before a rebuild (e.g. on resume) is not on c until validation.
        String pickedCountry = (String) spinnerCountry.getSelectedItem();
        // Setting a new adapter replaces the spinner's items, which is why the previous choice is
        // read just before this point.
        APSArrayAdapter<String> arrayAdapter = new APSArrayAdapter<>(getActivity(), R.layout.spinner_text_layout, countriesDisplayNames, designHelper);

        spinnerCountry.setAdapter(arrayAdapter);

        // The dropdown popup uses the design's foreground color, the same one the card background
        // gets below.
        ColorDrawable color = new ColorDrawable(Color.parseColor(designHelper.getContent().getColors().getForeground()));
        spinnerCountry.setPopupBackgroundDrawable(color);


        int i;

        // The picked country stays, then a stored country code. Otherwise the device's own country
        // is preselected.
        if(pickedCountry != null){
            // indexOf gives the name's position in the sorted array, or -1 if the name is not
            // among the shipping countries.
            i = Arrays.asList(countriesDisplayNames).indexOf(pickedCountry);
        }else if(c.getCountry() != null && !TextUtils.isEmpty(c.getCountry().getCountryCode())){
            // The stored code becomes a display name through the map; a code no longer shipped to
            // yields null and so index -1.
            String countryDisplayName = countriesBidirectional.get(c.getCountry().getCountryCode());
            i = Arrays.asList(countriesDisplayNames).indexOf(countryDisplayName);
        }else{
            // This matches because the array names were built with the same default language as
            // this lookup.
            i = Arrays.asList(countriesDisplayNames).indexOf(Locale.getDefault().getDisplayCountry());
        }

        spinnerCountry.setSelection(i);

        this.inputEmail.addTextChangedListener(new APSTextWatcher(inputEmail));

        this.styleEditText(inputPhone, designHelper, checkoutFieldsTitle.getPhone());
        this.inputPhone.addTextChangedListener(new APSTextWatcher(inputPhone));

        cardViewBackground.setCardBackgroundColor(Color.parseColor(designHelper.getContent().getColors().getForeground()));

        iconPerson.setTextColor(Color.parseColor(designHelper.getContent().getColors().getText()));
        iconMail.setTextColor(Color.parseColor(designHelper.getContent().getColors().getText()));
        iconMap.setTextColor(Color.parseColor(designHelper.getContent().getColors().getText()));
        iconPhone.setTextColor(Color.parseColor(designHelper.getContent().getColors().getText()));

        int dividerColor;

        // The divider shade is derived from the foreground: factor 1.1 when Util.isColorDark
        // judges it dark, 0.9 otherwise.
        if(Util.isColorDark(designHelper.getContent().getColors().getForeground())){
            dividerColor = Util.hueColor(designHelper.getContent().getColors().getForeground(), 1.1f);
        }else {
            dividerColor = Util.hueColor(designHelper.getContent().getColors().getForeground(), 0.9f);
        }

        dividerOne.setBackgroundColor(dividerColor);
        dividerTwo.setBackgroundColor(dividerColor);
        dividerThree.setBackgroundColor(dividerColor);

        // Only non-empty stored values are written in; each setText also fires the field's
        // watcher, which writes the same value back to c.
        if(!TextUtils.isEmpty(c.getName())){
            inputFirstName.setText(c.getName());
        }
        if(!TextUtils.isEmpty(c.getSurname())){
            inputSurname.setText(c.getSurname());
        }

        if(!TextUtils.isEmpty(c.getAddressOne())){
            inputAddressLineOne.setText(c.getAddressOne());
        }
        if(!TextUtils.isEmpty(c.getAddressTwo())){
            inputAddressLineTwo.setText(c.getAddressTwo());
        }
        if(!TextUtils.isEmpty(c.getPostalCode())){
            inputZipCode.setText(c.getPostalCode());
        }
        if(!TextUtils.isEmpty(c.getCity())){
            inputCity.setText(c.getCity());
        }
        if(!TextUtils.isEmpty(c.getProvince())){
            inputState.setText(c.getProvince());
        }
        if(!TextUtils.isEmpty(c.getEmail())){
            inputEmail.setText(c.getEmail());
        }
        if(!TextUtils.isEmpty(c.getPhoneNumber())){
            inputPhone.setText(c.getPhoneNumber());
        }

        // Asks the host to show the person icon for this step.
        interfaceCartUpdate.updateMainIcon(R.string.ion_ios_person_outline);

    }

    @Override
    public void onPause() {
        // Closed on pause and reopened on resume; the null check covers a pause before
        // onCreateView created the helper.
        if (cartSQLHelper != null) {
            cartSQLHelper.close();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cartSQLHelper != null) {
            cartSQLHelper.open();
        }
        // Rebuilding on each resume refreshes the shipping-country list and reselects the country
        // the spinner held.
        this.updateLayout();
    }

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {

    }

    @Override
    protected void onAttachToContext(Context context) {
        // Throws ClassCastException if the host context does not implement
        // EcommerceCommunnicationInterface.
        interfaceCartUpdate = (EcommerceCommunnicationInterface) context;
        super.onAttachToContext(context);
    }


    /**
     * Writes c as it stands; its country is set only by isCustomerValid, so calling that first
     * stores the spinner's current choice.
     */
    public void saveCurrentCustomer(){
        cartSQLHelper.createOrUpdateCustomerEntry(c);
    }

    public boolean isCustomerValid(){

        boolean isCustomerValid = true;

        // The spinner holds display names; the map converts the chosen one back to its code, e.g.
        // Germany -> DE.
        String countryDisplayName = (String) spinnerCountry.getSelectedItem();
        String countryCode = countriesBidirectional.get(countryDisplayName);

        c.setCountry(new Country(countryDisplayName, countryCode));

        // validateCustomer returns the keys of failing fields, and an empty list means valid.
        ArrayList<String> invalidFields = c.validateCustomer();

        if(invalidFields.size() >= 1){
            for(String invalidField : invalidFields){
                switch (invalidField){
                    case "name":
                        // An empty message still puts the field in its error state; keys other
                        // than these seven mark no field but still make the result false.
                        this.inputFirstName.setError("");
                        break;
                    case "surname":
                        this.inputSurname.setError("");
                        break;
                    case "postalCode":
                        this.inputZipCode.setError("");
                        break;
                    case "city":
                        this.inputCity.setError("");
                        break;
                    case "addressOne":
                        this.inputAddressLineOne.setError("");
                        break;
                    case "email":
                        this.inputEmail.setError("");
                        break;
                    case "phone":
                        this.inputPhone.setError("");
                        break;

                }
            }

            isCustomerValid = false;
        }

        return isCustomerValid;
    }

    /**
     * Listens to one input and mirrors its text into the enclosing fragment's customer c.
     */
    public class APSTextWatcher implements TextWatcher {

        APSMaterialEditText editText;

        public APSTextWatcher(APSMaterialEditText et){

            this.editText = et;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // The field's id picks the setter, so one class serves all nine watched inputs; an id
            // not listed here changes nothing.
            switch (editText.getId()){
                case R.id.ecommerceInputFirstName:
                    // Runs on every keystroke and on every setText, so c holds each field's
                    // current text.
                    c.setName(charSequence.toString());
                    break;
                case R.id.ecommerceInputLastName:
                    c.setSurname(charSequence.toString());
                    break;
                case R.id.ecommerceInputAddressLineOne:
                    c.setAddressOne(charSequence.toString());
                    break;
                case R.id.ecommerceInputAddressLineTwo:
                    c.setAddressTwo(charSequence.toString());
                    break;
                case R.id.ecommerceInputZipCode:
                    c.setPostalCode(charSequence.toString());
                    break;
                case R.id.ecommerceInputCity:
                    c.setCity(charSequence.toString());
                    break;
                case R.id.ecommerceInputState:
                    c.setProvince(charSequence.toString());
                    break;
                case R.id.ecommerceInputEmail:
                    c.setEmail(charSequence.toString());
                    break;
                case R.id.ecommerceInputPhone:
                    c.setPhoneNumber(charSequence.toString());
                    break;

            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
