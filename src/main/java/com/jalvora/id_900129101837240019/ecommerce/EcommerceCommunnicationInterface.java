package com.jalvora.id_900129101837240019.ecommerce;

/**
 * Implemented by the checkout activity, so its fragments can change the shared header.
 */
public interface EcommerceCommunnicationInterface {

    void hideContinue();

    void showContinue();

    /**
     * @param stringRes R.string id of the icon glyph
     */
    void updateMainIcon(int stringRes);
}
