package com.jalvora.id_900129101837240019.ecommerce;

/**
 * Holds a display name and a country code. Neither is checked or normalised.
 */
public class Country{

    private String countrCode;
    private String country;

    public Country(String country, String countryCode) {
        this.country = country;
        this.countrCode = countryCode;
    }

    public String getCountryDisplayName(){
        return country;
    }

    public String getCountryCode(){
        return countrCode;
    }
}
