package com.jalvora.id_900129101837240019.ecommerce;

import java.util.Locale;

public class PriceConverter {

    /**
     * Amounts are in minor units, e.g. 1250 and "SEK" give "12.50 SEK".
     */
    public static String getPriceAsString(long amountInCents, String currency) {
        return String.format(Locale.US, "%d.%02d %s", amountInCents / 100, amountInCents % 100, currency);
    }
}
