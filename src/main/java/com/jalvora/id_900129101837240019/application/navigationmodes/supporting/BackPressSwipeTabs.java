package com.jalvora.id_900129101837240019.application.navigationmodes.supporting;

import android.app.FragmentManager;

import com.jalvora.id_900129101837240019.modules.MainFragment;

/**
 * Back press of a swipe-tab page: pops the page's own child fragments first.
 */
public class BackPressSwipeTabs {

    private MainFragment fragment;

    public BackPressSwipeTabs(MainFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onBackPressed() {
        FragmentManager fm = fragment.getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }
}
