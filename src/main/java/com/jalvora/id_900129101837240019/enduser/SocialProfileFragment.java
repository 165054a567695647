/*
 * Shows the signed-in social user's display name and user name under a header coloured from the
 * design settings, and opens a change-password screen. The user comes from the "user" Parcelable
 * argument, read only when the layout is first inflated. It is kept in a static field shared by
 * every instance. updateUI reads that field at first inflation and again on each redraw, so
 * colours follow design changes.
 */
package com.jalvora.id_900129101837240019.enduser;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.font.IonIconsTextView;
import com.jalvora.id_900129101837240019.modules.MainFragment;

public class SocialProfileFragment extends MainFragment {
    /**
     * Static, so whichever instance last inflated its layout sets the user that every instance
     * shows.
     */
    static SocialUser user;

    View root;

    @BindView(R.id.social_profileHeaderIcon)
    IonIconsTextView headerIcon;
    @BindView(R.id.social_profileHeaderText)
    CustomTextView headerTextView;
    @BindView(R.id.social_profileIconCircleView)
    View iconCircle;

    public SocialProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (root == null) {
            root = inflater.inflate(R.layout.social_profile, container, false);

            // Bind ButterKnife views
            ButterKnife.bind(this, root);

            // The arguments must be present and hold "user". Without a bundle this throws
            // NullPointerException; without the entry, user is null and updateUI throws.
            user = getArguments().getParcelable("user");

            updateUI();
        }

        super.onCreateView(inflater, container, savedInstanceState);
        return root;
    }

    private void updateUI() {
        // Header in the button colors, as on the other social screens, showing the user's names.
        JsonHelper.DesignHelper design = getLayoutHelper();
        root.setBackgroundColor(Color.parseColor(design.getContent().getColors().getButtonBackground()));
        GradientDrawable gd = (GradientDrawable) iconCircle.getBackground();
        gd.setStroke(1, Color.parseColor(design.getContent().getColors().getButtonText()));
        headerIcon.setText(getString(R.string.ion_ios_person_outline));
        headerIcon.setTextColor(Color.parseColor(design.getContent().getColors().getButtonText()));
        headerTextView.setFontProperties(design.getContent().getFonts().getButton());
        headerTextView.setColor(design.getContent().getColors().getButtonText());
        // Two lines: the display name, then the user name.
        headerTextView.setText(user.getDisplayName() + "\n" + user.getUserName());
    }

    @OnClick(R.id.social_profileButtonChangePassword)
    void onClickChangePassword() {
        // Without a "style" the reset screen changes the password by the old one.
        SocialResetPasswordFragment resetPasswordFragment = new SocialResetPasswordFragment();
        // An empty bundle is passed so the reset fragment finds arguments with no "style" key.
        resetPasswordFragment.setArguments(new Bundle());
        switchFragmentInContainer(resetPasswordFragment, "social_reset", true);
    }

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        super.onRedrawView(moduleData);

        // Reapplies colours, fonts and text from the current design on every redraw.
        updateUI();
    }
}
