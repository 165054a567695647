/*
 * Holds a buyer's details as plain fields set through package-private setters, which
 * EcommerceSQLHelper uses when it rebuilds the stored row. validateCustomer names the fields that
 * fail its checks before the customer is used. toJSON builds the customer object of an order,
 * where the country is reduced to its code.
 */
package com.jalvora.id_900129101837240019.ecommerce;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The buyer's name, address and contact details, as typed into CustomerDetailsFragment.
 */
public class Customer {
    private String name;
    private String surname;
    private String addressOne;
    private String addressTwo;
    private String postalCode;
    private String city;
    private String province;
    private String email;
    private String phoneNumber;
    /**
     * Carries both a display name and a code; toJSON sends only the code, while the database
     * stores both.
     */
    private Country country;

    /**
     * Returns the names of the invalid fields: the required ones that are empty, and an email
     * without "@". An empty list means the customer is valid.
     */
    ArrayList<String> validateCustomer() {
        // Checks run in a fixed order, so the result is stable: a customer whose only faults are
        // an empty city and a bad email yields ["city", "email"].
        ArrayList<String> invalidFields = new ArrayList<>();
        // addressTwo, province and country are not checked.
        if (TextUtils.isEmpty(name)) invalidFields.add("name");
        if (TextUtils.isEmpty(surname)) invalidFields.add("surname");
        if (TextUtils.isEmpty(postalCode)) invalidFields.add("postalCode");
        if (TextUtils.isEmpty(city)) invalidFields.add("city");
        if (TextUtils.isEmpty(addressOne)) invalidFields.add("addressOne");
        // The email needs at least one character on each side of an "@": "a@b" passes, "@b" and
        // "a@" fail, and null counts as invalid.
        if (email == null || !email.matches(".+@.+")) invalidFields.add("email");
        // Reported under "phone", the same key toJSON uses, not the field name.
        if (TextUtils.isEmpty(phoneNumber)) invalidFields.add("phone");
        return invalidFields;
    }

    JSONObject toJSON() throws JSONException {
        // The country must be non-null, since its code is read here.
        return new JSONObject().put("name", name).put("surname", surname)
                .put("addressOne", addressOne).put("addressTwo", addressTwo)
                .put("postalCode", postalCode).put("city", city).put("province", province)
                .put("country", country.getCountryCode()).put("email", email).put("phone", phoneNumber);
    }

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    String getSurname() {
        return surname;
    }

    void setSurname(String surname) {
        this.surname = surname;
    }

    String getAddressOne() {
        return addressOne;
    }

    void setAddressOne(String addressOne) {
        this.addressOne = addressOne;
    }

    String getAddressTwo() {
        return addressTwo;
    }

    void setAddressTwo(String addressTwo) {
        this.addressTwo = addressTwo;
    }

    String getPostalCode() {
        return postalCode;
    }

    void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }

    String getProvince() {
        return province;
    }

    void setProvince(String province) {
        this.province = province;
    }

    String getEmail() {
        return email;
    }

    void setEmail(String email) {
        this.email = email;
    }

    String getPhoneNumber() {
        return phoneNumber;
    }

    void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    Country getCountry() {
        return country;
    }

    void setCountry(Country country) {
        this.country = country;
    }
}
