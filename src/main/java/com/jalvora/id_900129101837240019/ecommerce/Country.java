/*
 * Immutable pair of a country's display name and its country code.
 */
package com.jalvora.id_900129101837240019.ecommerce;

public class Country{

    private String countryCode;
    private String country;

    /**
     * Takes the display name first and the code second.
     */
    public Country(String country, String countryCode) {
        this.country = country;
        this.countryCode = countryCode;
    }

    public String getCountryDisplayName(){
        return country;
    }

    public String getCountryCode(){
        return countryCode;
    }
}
