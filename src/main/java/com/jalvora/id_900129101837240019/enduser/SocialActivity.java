/*
 * Hosts the social screens (login or profile) inside one fragment container, under a top bar
 * styled from the application's design settings. onCreate binds the views and styles the bar. On a
 * fresh start it then shows the fragment chosen by the intent's "mode" extra.
 * changeDisplayedFragment swaps what the container shows, either pushing onto the back stack with
 * slide animations or clearing the stack first. Back, and the top bar arrow that routes through
 * it, pops the stack or, once the stack is empty, finishes with RESULT_CANCELED. onResumeFragments
 * keeps one view-less fragment tagged "worker_fragment" attached.
 */
package com.jalvora.id_900129101837240019.enduser;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvora.id_900129101837240019.ApplicationSpottr;
import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.navigationmodes.MainActivityApplication;
import com.jalvora.id_900129101837240019.application.navigationmodes.supporting.MenuItems;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Log;
import com.jalvora.id_900129101837240019.application.util.Response;
import com.jalvora.id_900129101837240019.application.util.WorkerFragmentApplication;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.font.IonIconsTextView;

import java.util.ArrayList;

/**
 * Contains the Social Module views (login and profile).
 */
public class SocialActivity extends MainActivityApplication {

    // -------------------------------------------------------------------
    // Attributes
    // -------------------------------------------------------------------
    @BindView(R.id.social_containerRoot)
    RelativeLayout root;
    /**
     * Every fragment this activity shows is placed in this container by changeDisplayedFragment.
     */
    @BindView(R.id.social_container)
    FrameLayout container;
    @BindView(R.id.actionbarIonArrow)
    IonIconsTextView iconBackButton;
    @BindView(R.id.actionbar_title)
    CustomTextView textViewTitle;
    JsonHelper.DesignHelper design;
    /**
     * Resolved lazily in onResumeFragments, first from the field and then by tag, so at most one
     * instance is added.
     */
    WorkerFragmentApplication workerFragment;

    // -------------------------------------------------------------------
    // Methods
    // -------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // updateUI needs the bound views, so it has to run after ButterKnife.bind.
        updateUI();

        //Set right fragment
        String mode = getIntent().getExtras().getString("mode", "mode_login");
        // A non-null savedInstanceState means the fragment manager restores the earlier fragments
        // itself, so adding another here would stack a duplicate. A mode other than the two
        // handled adds nothing.
        if (savedInstanceState == null && mode.equals("mode_login")) {
            SocialLoginFragment loginFragment = new SocialLoginFragment();
            // Passing false clears any back stack, so Back on this first screen finishes the
            // activity.
            changeDisplayedFragment(loginFragment, "social_login", false);
        } else if (savedInstanceState == null && mode.equals("mode_profile")) {
            SocialProfileFragment profileFragment = new SocialProfileFragment();
            Bundle args = new Bundle();
            // The profile screen gets the current user under "user", looked up through
            // SocialUserManager with the id from the application helper.
            args.putParcelable("user", new SocialUserManager(this, ((ApplicationSpottr) getApplication()).getHelper().getId()).getCurrentUser());
            profileFragment.setArguments(args);
            changeDisplayedFragment(profileFragment, "social_profile", false);
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void changeDisplayedFragment(Fragment childFragment, String tag, boolean addToBackstack) {
        Log.d("SocialActivity", "IN changedisplayedfragment");
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (addToBackstack) {
            // The first pair animates the forward transition and the second pair plays when the
            // entry is popped.
            ft.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left,
                    R.animator.slide_in_left, R.animator.slide_out_right);
            ft.addToBackStack(null);
        } else {
            // popBackStackImmediate with a null name and POP_BACK_STACK_INCLUSIVE pops every
            // entry. The replaced fragment therefore becomes the root, and a later Back reaches
            // the empty-stack branch of onBackPressed.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
        // replace removes whatever the container currently shows, and commit runs the transaction
        // asynchronously.
        ft.replace(R.id.social_container, childFragment, tag).commit();
    }

    @Override
    public void onBackPressed() {
        // Abort our mission if user cancels.
        FragmentManager fm = this.getFragmentManager();
        // With an empty stack, Back finishes as cancelled.
        if (fm.getBackStackEntryCount() < 1) {
            finishWithResult(Activity.RESULT_CANCELED);
        } else {
            // With at least one entry, the default handling pops the top fragment instead of
            // leaving the activity.
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.social_container;
    }

    @Override
    protected String getTopBarTitle() {
        // Returns whatever updateUI or a later setText placed in the title view.
        return textViewTitle.getText().toString();
    }

    @Override
    protected void setTopBarTitle(String title) {

    }

    @Override
    protected void updateMenu(ArrayList<MenuItems> menuItems, ArrayList<MenuItems> settingItems) {

    }

    @Override
    protected void updateEcommerceProducts() {

    }

    @OnClick(R.id.actionbarIonArrow)
    void onClickHome() {
        // Routing through onBackPressed makes the arrow pop or cancel exactly like the system Back
        // key.
        onBackPressed();
    }

    /**
     * Finish this activity with a given result code.
     *
     * @param resultCode Code to set as result from this Activity.
     */
    public void finishWithResult(int resultCode) {
        // The result is set before finish so the calling activity receives this code.
        setResult(resultCode);
        finish();
    }

    private void updateUI() {
        design = ((ApplicationSpottr) getApplication()).getDesignHelper();
        // Color.parseColor throws IllegalArgumentException if a design color string cannot be
        // parsed.
        root.setBackgroundColor(Color.parseColor(design.getContent().getColors().getBackground()));
        iconBackButton.setTextColor(Color.parseColor(design.getContent().getColors().getTopbarButtons()));
        // Reads the same "mode" extra as onCreate: only "mode_profile" gets the profile title, and
        // any other or missing mode gets the login title.
        textViewTitle.setText(getIntent().getExtras().getString("mode", "mode_login").equals("mode_profile") ? "[HARDCODED] Profile" : "[HARDCODED] Log In");
        textViewTitle.setTextColor(Color.parseColor(design.getContent().getColors().getTopbarTitle()));
        textViewTitle.setFontStyle(design.getContent().getFonts().getTopbar().getName());
        // The configured topbar size is applied as dp, not pixels.
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, design.getContent().getFonts().getTopbar().getSize());
    }

    /**
     * Makes sure the worker fragment is attached, creating it if needed.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        FragmentManager fm = getFragmentManager();

        if (workerFragment == null) {
            workerFragment = (WorkerFragmentApplication)
                    fm.findFragmentByTag("worker_fragment");
        }

        // Created only when neither the field nor a tagged fragment exists. The field is assigned
        // before the asynchronous commit runs, so a repeated resume does not add a second
        // instance.
        if (workerFragment == null) {
            workerFragment = WorkerFragmentApplication.getInstance();
            fm.beginTransaction()
                    .add(workerFragment, "worker_fragment")
                    .commit();
        }
    }

    @Override
    public void onRestRequestCallback(ArrayList<Response> responses, String TAG, int codeRESTRequest) {
        super.onRestRequestCallback(responses, TAG, codeRESTRequest);
    }

}
