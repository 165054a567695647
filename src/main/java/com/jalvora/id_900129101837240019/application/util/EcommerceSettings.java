/*
 * Gson fills the private fields straight from the JSON by field name, so each field must keep the
 * exact name of its key. The getters only hand values back, and the nested classes mirror the
 * JSON's nested objects for shipping, form labels and payment messages. A key missing from the
 * JSON leaves its field null, or zero for the numbers.
 */
package com.jalvora.id_900129101837240019.application.util;

/**
 * The shop settings of the app JSON ("ecommerce"), read with Gson. Amounts are in the currency's
 * minor unit, vat is a percentage.
 */
public class EcommerceSettings {

    private String currency;
    private int vat;
    private Shipping shipping;
    /**
     * These snake_case names match the JSON keys checkout_fields, shipping_countries,
     * payment_success, payment_failure and terms_url; camelCase names would leave them unset.
     */
    private CheckoutFields checkout_fields;
    private String[] shipping_countries;
    private PaymentMessage payment_success;
    private PaymentMessage payment_failure;
    private String terms_url;

    public String getCurrency() {
        return currency;
    }

    public int getVat() {
        return vat;
    }

    public Shipping getShipping() {
        return shipping;
    }

    public CheckoutFields getCheckoutFields() {
        return checkout_fields;
    }

    public String[] getShippingCountries() {
        return shipping_countries;
    }

    public PaymentMessage getPaymentSuccess() {
        return payment_success;
    }

    public PaymentMessage getPaymentFailure() {
        return payment_failure;
    }

    public String getTermsUrl() {
        return terms_url;
    }

    /**
     * The shipping offer: its price and two display strings, text and time, as given in the JSON.
     */
    public static class Shipping {
        private long price;
        private String text, time;

        public long getPrice() {
            return price;
        }

        public String getText() {
            return text;
        }

        public String getTime() {
            return time;
        }
    }

    /**
     * Labels of the customer form's fields.
     */
    public static class CheckoutFields {
        private String firstName, lastName, addressOne, addressTwo, postalCode, city, province, email, phone;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getAddressOne() {
            return addressOne;
        }

        public String getAddressTwo() {
            return addressTwo;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public String getCity() {
            return city;
        }

        public String getProvince() {
            return province;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }
    }

    /**
     * Title and body shown for one payment outcome; the settings hold one instance for success and
     * one for failure.
     */
    public static class PaymentMessage {
        private String title, content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
