/*
 * Shows the login form for social commenting, colours it from the app's design settings, and signs
 * the user in against the social API. onCreateView inflates, binds and styles the layout once,
 * then hands back the same cached root on later calls. A tap on Login validates both fields and
 * builds a JSON body with a device UUID. It then sends a POST through restRequest. The reply comes
 * back in onRestRequestCallback under the same request code. A 200 reply is turned into a
 * SocialUser, saved through SocialUserManager, and the host SocialActivity is finished with
 * RESULT_OK. The sign-up and forgot-password links each swap their own fragment into the same
 * container.
 */
package com.jalvora.id_900129101837240019.enduser;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.APSMaterialEditText;
import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Response;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.font.IonIconsTextView;
import com.jalvora.id_900129101837240019.modules.MainFragment;
import com.jalvora.id_900129101837240019.networking.Rest;
import com.jalvora.id_900129101837240019.views.APSButtonWithSpinner;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialLoginFragment extends MainFragment {
    static boolean shouldGoBackOnFinish = false;

    /**
     * Cached inflated layout, kept across onCreateView calls so the views are bound and styled
     * only once; it is also the anchor for every Snackbar.
     */
    View root;

    @BindView(R.id.social_loginTopLayout)
    LinearLayout llTopLayout;
    @BindView(R.id.social_loginIconLayout)
    FrameLayout flIconLayout;
    @BindView(R.id.social_loginIconCircleView)
    View circleView;
    @BindView(R.id.social_loginIconIonIcon)
    IonIconsTextView iconCircleView;
    @BindView(R.id.social_loginTextViewLoginToComment)
    CustomTextView textViewLoginToComment;
    @BindView(R.id.social_loginBottomLayout)
    RelativeLayout llBottomLayout;
    @BindView(R.id.social_loginIconEmail)
    IonIconsTextView iconEmail;
    @BindView(R.id.social_loginInputEmail)
    APSMaterialEditText editTextEmail;
    @BindView(R.id.social_loginIconLock)
    IonIconsTextView iconLock;
    @BindView(R.id.social_loginInputPassword)
    APSMaterialEditText editTextPassword;
    @BindView(R.id.social_loginTextViewForgotPassword)
    CustomTextView textViewForgotPassword;
    @BindView(R.id.social_loginButtonLogin)
    APSButtonWithSpinner buttonLogin;
    @BindView(R.id.social_loginTextViewNeedToSignUp)
    CustomTextView textViewNeedToSignUp;

    public SocialLoginFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Because root is reused when the view is recreated, the same EditText instances come
        // back, keeping what was typed, and binding and styling are not repeated.
        if (root == null) {
            root = inflater.inflate(R.layout.social_login, container, false);

            // Bind ButterKnife views
            ButterKnife.bind(this, root);

            // Must run after ButterKnife.bind, since updateUI dereferences every bound field.
            updateUI();
        }

        // The superclass result is ignored; this fragment always returns its cached root.
        super.onCreateView(inflater, container, savedInstanceState);
        return root;
    }

    /**
     * Uses the same string as both floating label and hint. Any design colour string that
     * Color.parseColor cannot parse throws IllegalArgumentException here, and the same holds in
     * updateUI.
     */
    private void styleEditText(APSMaterialEditText editText, JsonHelper.DesignHelper design, String labelText){
        editText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        editText.setFontStyle(design.getContent().getFonts().getText().getName());
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, design.getContent().getFonts().getText().getSize());
        editText.setFloatingLabelTextColor(Color.parseColor(design.getContent().getColors().getInputText()));
        editText.setFloatingLabelText(labelText);
        editText.setHint(labelText);
        editText.setHintTextColor(Color.parseColor(design.getContent().getColors().getInputText()));
        editText.setUnderlineColor(Color.parseColor(design.getContent().getColors().getInputBackground()));
        editText.setBaseColor(Color.parseColor(design.getContent().getColors().getInputText()));
        editText.setPrimaryColor(Color.parseColor(design.getContent().getColors().getInputText()));
        editText.setTextColor(Color.parseColor(design.getContent().getColors().getInputText()));
    }

    /**
     * The header takes the design's button colours and button font, the form area takes the
     * foreground, text and link colours, and the login button gets the whole colour set plus the
     * button font.
     */
    private void updateUI(){
        JsonHelper.DesignHelper design = getLayoutHelper();

        // Top Layout
        llTopLayout.setBackgroundColor(Color.parseColor(design.getContent().getColors().getButtonBackground()));

        // The cast assumes the circle view's background is a GradientDrawable shape, otherwise
        // ClassCastException; only its 1-pixel stroke colour is changed.
        GradientDrawable gd = (GradientDrawable)circleView.getBackground();
        gd.setStroke(1, Color.parseColor(design.getContent().getColors().getButtonText()));

        iconCircleView.setTextColor(Color.parseColor(design.getContent().getColors().getButtonText()));
        iconCircleView.setText(getString(R.string.ion_ios_person_outline));

        textViewLoginToComment.setFontStyle(design.getContent().getFonts().getButton().getName());
        textViewLoginToComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,design.getContent().getFonts().getButton().getSize());
        textViewLoginToComment.setTextColor(Color.parseColor(design.getContent().getColors().getButtonText()));
        textViewLoginToComment.setText("Login to comment");

        // Bottom Layout
        llBottomLayout.setBackgroundColor(Color.parseColor(design.getContent().getColors().getForeground()));
        iconEmail.setTextColor(Color.parseColor(design.getContent().getColors().getText()));
        iconLock.setTextColor(Color.parseColor(design.getContent().getColors().getText()));

        styleEditText(editTextEmail, design, "Email/Username");
        styleEditText(editTextPassword, design, "Password");

        textViewForgotPassword.setFontStyle(design.getContent().getFonts().getText().getName());
        textViewForgotPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, design.getContent().getFonts().getText().getSize());
        textViewForgotPassword.setTextColor(Color.parseColor(design.getContent().getColors().getLink()));
        textViewForgotPassword.setText("Forgot password?");

        buttonLogin.getTitleView().setText("Login");
        buttonLogin.setColor(design.getContent().getColors());
        buttonLogin.setFontProperties(design.getContent().getFonts().getButton());

        textViewNeedToSignUp.setFontStyle(design.getContent().getFonts().getText().getName());
        textViewNeedToSignUp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, design.getContent().getFonts().getText().getSize());
        textViewNeedToSignUp.setTextColor(Color.parseColor(design.getContent().getColors().getLink()));
        textViewNeedToSignUp.setText("Sign up");

    }

    /**
     * Every failing field is marked with an error instead of stopping at the first one; the
     * request is sent only when both checks pass.
     */
    @OnClick(R.id.social_loginButtonLogin)
    void onClickLogin() {
        String emailText = editTextEmail.getText().toString();
        boolean failed = false;

        // matches() tests the whole string: at least one character, an @, then at least one more
        // character. So "a@b" passes, while "user" and "@b" fail.
        if (!emailText.matches(".+?@.+")) {
            editTextEmail.setError("Invalid email");
            failed = true;
        }

        // Only emptiness is checked, so a password made of spaces passes.
        if (TextUtils.isEmpty(editTextPassword.getText().toString())) {
            editTextPassword.setError("Invalid password");
            failed = true;
        }

        if (!failed) {
            // The spinner stays up until onRestRequestCallback hides it for this request code.
            buttonLogin.showSpinner();

            // Create random device_uuid if there is no previous device_uuid saved on device
            String uuid;
            SocialUserManager socialUserManager = new SocialUserManager(getActivity(), getAppId());
            SocialUser socialUser = socialUserManager.getCurrentUser();

            // A stored user whose uuid is empty is treated the same as no stored user, and a fresh
            // random UUID is used.
            if (socialUser != null && !TextUtils.isEmpty(socialUser.getUuid())) {
                uuid = socialUser.getUuid();
            }
            else {
                uuid = UUID.randomUUID().toString();
            }

            JSONObject body = new JSONObject();

            try {
                body.put("id", editTextEmail.getText().toString());
                body.put("password", editTextPassword.getText().toString());
                body.put("device_uuid", uuid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The three resources are joined with no separator, so they must carry their own
            // slashes.
            String url = getString(R.string.social_api_url) + getString(R.string.api_social_endusers)
                    + getString(R.string.api_social_login);

            final Rest.Builder restBuilder = new Rest.Builder(getActivity(), url, getAppId())
                    .method("POST")
                    .body(body);

            // The response comes back to onRestRequestCallback with this request code, so the
            // literal here and the one checked there must stay equal.
            restRequest(restBuilder, getTag(), 495969);
        }
    }

    @Override
    public void onRestRequestCallback(ArrayList<Response> responses, int requestCode) {
        // The superclass runs first for every request code; this class only handles its own code.
        super.onRestRequestCallback(responses, requestCode);
        if (requestCode == 495969) {
            // Hidden before the status is checked, so the button is usable again after every
            // outcome.
            buttonLogin.hideSpinner();
            // Only the first response in the list is read.
            final Response res = responses.get(0);
            if (res.getResponseCode() == HttpURLConnection.HTTP_OK) {

                try {
                    // All five keys are required. If any is missing, getString or getInt throws
                    // JSONException, and the user is neither saved nor is the activity finished.
                    JSONObject body = new JSONObject(res.getBody());

                    String token = body.getString("token");
                    int validUntil = body.getInt("valid_until");
                    String userName = body.getString("username");
                    String displayName = body.getString("name");
                    String uuid = body.getString("device_uuid");

                    SocialUserManager socialUserManager = new SocialUserManager(getActivity(), getAppId());
                    // The saved uuid is the device_uuid echoed back by the server. Arguments go in
                    // the order token, uuid, valid_until, the fixed string "user", display name,
                    // user name.
                    SocialUser socialUser = new SocialUser(token, uuid, validUntil, "user", displayName, userName);
                    socialUserManager.saveUser(socialUser);

                    // The cast on the next line assumes the host activity is a SocialActivity and
                    // throws ClassCastException otherwise.
                    Snackbar.make(root, "Logged in", Snackbar.LENGTH_LONG).show();
                    ((SocialActivity) getActivity()).finishWithResult(Activity.RESULT_OK);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else if (res.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {

                // 403 is reported as bad credentials, 429 as rate limiting, and any other status,
                // including 401 or 500, gets the generic message.
                Snackbar.make(root, "Wrong email or password", Snackbar.LENGTH_LONG).show();
            } else if (res.getResponseCode() == 429) {

                Snackbar.make(root, "Too many wrong attempts, please wait a while before trying again", Snackbar.LENGTH_LONG).show();
            } else {
                Snackbar.make(root, "something went wrong, please try again", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @OnClick(R.id.social_loginTextViewNeedToSignUp)
    void onClickSignUp() {
        // A new fragment is built on every tap and added under the tag "social_signup".
        SocialSignupFragment signupFragment = new SocialSignupFragment();
        switchFragmentInContainer(signupFragment, "social_signup", true);
    }

    @OnClick(R.id.social_loginTextViewForgotPassword)
    void onClickForgotPassword() {
        // A new fragment is built on every tap and added under the tag "social_forgot".
        SocialForgotPasswordFragment forgotPasswordFragment = new SocialForgotPasswordFragment();
        switchFragmentInContainer(forgotPasswordFragment, "social_forgot", true);
    }

    /**
     * Only delegates; updateUI is not rerun here, so this screen keeps the colours it got at
     * inflation.
     */
    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        super.onRedrawView(moduleData);
    }
}
