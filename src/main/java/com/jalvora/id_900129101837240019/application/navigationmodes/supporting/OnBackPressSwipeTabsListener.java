package com.jalvora.id_900129101837240019.application.navigationmodes.supporting;

public interface OnBackPressSwipeTabsListener {

    /**
     * @return true if the back press was handled
     */
    boolean onBackPressed();
}
