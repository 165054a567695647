/*
 * Gives each new view a plain FrameLayout with no children, so the page shows only an empty area.
 */
package com.jalvora.id_900129101837240019.application.navigationmodes.supporting;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The single, empty page of an app without modules.
 */
public class EmptyAppFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }
}
