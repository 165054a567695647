/*
 * Builds and drives a sign-up form. onCreateView inflates the layout once, binds its views with
 * ButterKnife, styles them from the design returned by getLayoutHelper, and attaches focus and
 * text listeners. When the email or username field loses focus, an availability query goes out
 * under request code 335500. Tapping the done button checks the fields with isFormError and posts
 * the new account under request code 224499. onRestRequestCallback routes each reply by that code;
 * a 200 on sign-up builds a SocialUser from the reply, saves it through SocialUserManager and
 * finishes the hosting SocialActivity with RESULT_OK. The uuid field carries the device id from
 * the request to its callback, and the password watcher scores input with zxcvbn to fill up to
 * four strength bars.
 */
package com.jalvora.id_900129101837240019.enduser;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.jalvora.id_900129101837240019.application.util.Log;
import com.jalvora.id_900129101837240019.application.util.Response;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.font.IonIconsTextView;
import com.jalvora.id_900129101837240019.modules.MainFragment;
import com.jalvora.id_900129101837240019.networking.Rest;
import com.jalvora.id_900129101837240019.views.APSButtonWithSpinner;
import com.nulabinc.zxcvbn.Zxcvbn;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign Up Form.
 * Displays the fields of signup (bound with ButterKnife)
 */
public class SocialSignupFragment extends MainFragment {

    /**
     * Header views, filled with the design's button colors in updateUI; circleView's background
     * must be a GradientDrawable, since updateUI casts it to set a stroke.
     */
    @BindView(R.id.social_signupTopLayout)
    LinearLayout llTopLayout;
    @BindView(R.id.social_signupIconLayout)
    FrameLayout flIconLayout;
    @BindView(R.id.social_signupIconCircleView)
    View circleView;
    @BindView(R.id.social_signupIconIonIcon)
    IonIconsTextView iconCircleView;
    @BindView(R.id.social_signupTextViewCreateYourAccount)
    CustomTextView textViewCreateYourAccount;

    /**
     * Body views, drawn on the design's foreground color; all four icons take the design's text
     * color.
     */
    @BindView(R.id.social_signupBottomLayout)
    RelativeLayout llBottomLayout;
    @BindView(R.id.social_signupIconDisplayName)
    IonIconsTextView iconDisplayName;
    /**
     * Sent as "name" in the sign-up body; updateUI labels it "Real name" and isFormError only
     * requires it to be non-empty after trimming.
     */
    @BindView(R.id.social_signupInputDisplayName)
    APSMaterialEditText editTextDisplayName;

    /**
     * Sent as "username" in the sign-up body and checked for availability on focus loss; updateUI
     * labels it "Display Name".
     */
    @BindView(R.id.social_signupInputUsername)
    APSMaterialEditText editTextUserName;
    @BindView(R.id.social_signupIconUsername)
    IonIconsTextView iconRealName;

    @BindView(R.id.social_signupIconEmail)
    IonIconsTextView iconEmail;
    @BindView(R.id.social_signupInputEmail)
    APSMaterialEditText editTextEmail;

    @BindView(R.id.social_signupIconLock)
    IonIconsTextView iconLock;
    @BindView(R.id.social_signupInputPassword)
    APSMaterialEditText editTextPassword;
    @BindView(R.id.social_signupInputPasswordConfirm)
    APSMaterialEditText editTextConfirmPassword;
    /**
     * Four strength bars, shown in order by changeStrength for a zxcvbn score from 0 to 4.
     */
    @BindView(R.id.social_signupPassStrengthOne)
    View passStrengthViewOne;
    @BindView(R.id.social_signupPassStrengthTwo)
    View passStrengthViewTwo;
    @BindView(R.id.social_signupPassStrengthThree)
    View passStrengthViewThree;
    @BindView(R.id.social_signupPassStrengthFour)
    View passStrengthViewFour;


    /**
     * Shows a spinner while the sign-up request runs; onRestRequestCallback hides it for any reply
     * that arrives while the fragment is added.
     */
    @BindView(R.id.social_signUpButtonDone)
    APSButtonWithSpinner buttonDone;
    @BindView(R.id.social_signupTextViewAlreadyHaveAccount)
    CustomTextView textViewAlreadyHaveAccount;

    /**
     * Recreated on every onCreateView from the current activity and app id; it supplies the stored
     * user, the auth headers and the saving of the new user.
     */
    SocialUserManager socialUserManager;

    /**
     * Kept across view recreation, so inflating, binding and styling happen only once per fragment
     * instance.
     */
    View root;
    Zxcvbn zxcvbn;
    /**
     * Set when the sign-up body is built and read back in the callback, so the saved SocialUser
     * gets the same id that was sent.
     */
    String uuid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, binds and styles; later calls return the same root with
        // its views already set up.
        if (root == null) {
            root = inflater.inflate(R.layout.social_sign_up, container, false);
            ButterKnife.bind(this, root);
            updateUI();
            // Added once, as the retained root keeps its watchers.
            editTextPassword.addTextChangedListener(new APSTextWatcher(editTextPassword));
        }
        // These run on every call with the current activity; setOnFocusChangeListener replaces the
        // previous listener, so repeating it does not stack listeners.
        socialUserManager = new SocialUserManager(getActivity(), getAppId());
        editTextEmail.setOnFocusChangeListener(onFocusChangeListener);
        editTextUserName.setOnFocusChangeListener(onFocusChangeListener);
        zxcvbn = new Zxcvbn();

        // The superclass hook runs after setup; its return value is ignored and root is returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState);

        return root;
    }


    /**
     * Get thhe uuid to be sent as the register's uuid
     * If user exist the uuid is sent otherwise a new random one will be send
     *
     * @return uuid
     */
    private String getUUID() {
        // Falls back to a random UUID both when no user is stored and when the stored user's uuid
        // is null or empty.
        String currentUserUuid = null;
        if (socialUserManager.getCurrentUser() != null) {
            currentUserUuid = socialUserManager.getCurrentUser().getUuid();
        }
        if (TextUtils.isEmpty(currentUserUuid)) {
            currentUserUuid = UUID.randomUUID().toString();
        }
        return currentUserUuid;
    }


    /**
     * Styles the  edit text
     *
     * @param editText     - edit text
     * @param design       - design helper with the style
     * @param defaultLabel - label and hint text
     */
    private void styleEditText(APSMaterialEditText editText, JsonHelper.DesignHelper design,
                               String defaultLabel) {
        // The input text color is reused for the label, hint, base, primary and text colors, so
        // only the underline takes inputBackground; Color.parseColor throws
        // IllegalArgumentException on a color string it cannot parse.
        editText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        editText.setFontStyle(design.getContent().getFonts().getText().getName());
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, design.getContent().getFonts
                ().getText().getSize());
        editText.setFloatingLabelTextColor(Color.parseColor(design.getContent().getColors().getInputText()));
        editText.setFloatingLabelText(defaultLabel);
        editText.setHint(defaultLabel);
        editText.setHintTextColor(Color.parseColor(design.getContent().getColors().getInputText()));
        editText.setUnderlineColor(Color.parseColor(design.getContent().getColors().getInputBackground()));
        editText.setBaseColor(Color.parseColor(design.getContent().getColors().getInputText()));
        editText.setPrimaryColor(Color.parseColor(design.getContent().getColors().getInputText()));
        editText.setTextColor(Color.parseColor(design.getContent().getColors().getInputText()));
    }

    /**
     * Update UI
     */
    private void updateUI() {
        // Every color and font below comes from this one design object, so a single unparseable
        // color string aborts onCreateView with an exception.
        JsonHelper.DesignHelper design = getLayoutHelper();
        //Top Layout
        llTopLayout.setBackgroundColor(Color.parseColor(design.getContent().getColors().getButtonBackground()));
        // The 1-pixel stroke draws the circle's ring in the button text color, matching the icon
        // inside it.
        GradientDrawable gd = (GradientDrawable) circleView.getBackground();
        gd.setStroke(1, Color.parseColor(design.getContent().getColors().getButtonText()));
        iconCircleView.setTextColor(Color.parseColor(design.getContent().getColors().getButtonText()));
        textViewCreateYourAccount.setFontStyle(design.getContent().getFonts().getButton().getName());
        textViewCreateYourAccount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, design.getContent().getFonts
                ().getButton().getSize());
        textViewCreateYourAccount.setTextColor(Color.parseColor(design.getContent().getColors().getButtonText()));
        textViewCreateYourAccount.setText("Sign up");


        //Bottom Layout
        llBottomLayout.setBackgroundColor(Color.parseColor(design.getContent().getColors().getForeground()));
        iconEmail.setTextColor(Color.parseColor(design.getContent().getColors().getText()));
        iconLock.setTextColor(Color.parseColor(design.getContent().getColors().getText()));
        iconDisplayName.setTextColor(Color.parseColor(design.getContent().getColors().getText()));
        iconRealName.setTextColor(Color.parseColor(design.getContent().getColors().getText()));


        // Labels are fixed English strings rather than string resources.
        styleEditText(editTextUserName, design, "Display Name");
        styleEditText(editTextEmail, design, "Email");
        styleEditText(editTextPassword, design, "password");
        styleEditText(editTextConfirmPassword, design, "confirm password");
        styleEditText(editTextDisplayName, design, "Real name");

        buttonDone.getTitleView().setText("Signup");
        buttonDone.setColor(design.getContent().getColors());
        buttonDone.setFontProperties(design.getContent().getFonts().getButton());
        textViewAlreadyHaveAccount.setFontStyle(design.getContent().getFonts().getText().getName());
        textViewAlreadyHaveAccount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, design.getContent().getFonts
                ().getText().getSize());
        textViewAlreadyHaveAccount.setTextColor(Color.parseColor(design.getContent().getColors().getLink()));
        textViewAlreadyHaveAccount.setText("Already have an account?");

    }

    /**
     * Checks the form and marks the invalid fields.
     *
     * @return true if any field is invalid
     */
    private boolean isFormError(String email, String password, String realName, String userName) {

        // Every check runs even after one has failed, so all invalid fields are marked at once,
        // not just the first.
        boolean hasError = false;
        //Check Email to be valid
        if (!email.matches(".+@.+")) {
            editTextEmail.setError("!");
            hasError = true;
        }

        //Check if password has at least 6 chars
        if (password.length() < 6) {
            editTextPassword.setError(">= 6 chars");
            hasError = true;
        }

        //Check if passwords match
        if (!password.equals(editTextConfirmPassword.getText().toString())) {
            editTextPassword.setError("Passwords doesn't match");
            editTextConfirmPassword.setError("");
            hasError = true;
        }

        //Check if username is valid
        if (userName.length() < 1 || userName.contains("@")) {
            editTextUserName.setError("Username cannot contain \"@\"");
            hasError = true;
        }

        //Check if userRealName is valid
        if (realName.length() < 1) {
            editTextDisplayName.setError("");
            hasError = true;
        }
        return hasError;
    }

    @OnClick(R.id.social_signUpButtonDone)
    void onClickSignUp() {
        // Auth headers are attached only for a stored user of type "anonymous"; a stored user of
        // any other type, or no user, leaves headers null.
        SocialUser user = socialUserManager.getCurrentUser();
        if (user != null && !user.getType().equals("anonymous")) {
            user = null;
        }

        // The endpoint is the base URL resource followed by the end-users path resource.
        String API = getString(R.string.social_api_url) + getString(R.string.api_social_endusers);

        ContentValues headers = null;

        if (user != null) {
            headers = socialUserManager.getAuthHeader(user);
        }

        // Email, name and username are trimmed, but the password is kept exactly as typed.
        String email = editTextEmail.getText().toString().trim();
        String password = editTextPassword.getText().toString();
        String realName = editTextDisplayName.getText().toString().trim();
        String userName = editTextUserName.getText().toString().trim();

        if (!isFormError(email, password, realName, userName)) {
            buttonDone.showSpinner();

            JSONObject body = new JSONObject();
            try {
                body.put("email", email);
                body.put("username", userName);
                body.put("name", realName);
                body.put("password", password);
                // The chosen id is stored in the field as it is sent, so the callback can build
                // the user with the same uuid.
                body.put("device_uuid", uuid = getUUID());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Rest.Builder restBuilder = new Rest.Builder(getActivity(), API, getAppId())
                    .method("POST").headers(headers).body(body);

            // The request code 224499 is what lets onRestRequestCallback tell this reply apart
            // from the availability checks.
            restRequest(restBuilder, getTag(), 224499);
        }
    }


    @Override
    public void onRestRequestCallback(ArrayList<Response> responses, int requestCode) {
        super.onRestRequestCallback(responses, requestCode);
        // isAdded keeps views from being touched after the fragment has been detached while a
        // request was running.
        if (isAdded()) {
            buttonDone.hideSpinner();
            if (requestCode == 224499) {

                // Only the first response in the list is read.
                Response res = responses.get(0);
                int responseCode = res.getResponseCode();
                if (responseCode == 200) {

                    JSONObject body = null;
                    try {
                        body = new JSONObject(res.getBody());
                        String name = body.getString("name");
                        String username = body.getString("username");
                        String sToken = body.getString("token");
                        // valid_until is read as an int number of seconds; the SocialUser
                        // constructor multiplies it by 1000 to get milliseconds.
                        int validUntil = body.getInt("valid_until");
                        // Type "user" marks the account as registered, so a later onClickSignUp
                        // will not attach its auth headers, which it does only for "anonymous".
                        SocialUser socialUser = new SocialUser(sToken, uuid, validUntil, "user", name, username);

                        // The cast requires the host activity to be a SocialActivity; any other
                        // host throws ClassCastException here.
                        socialUserManager.saveUser(socialUser);
                        ((SocialActivity) getActivity()).finishWithResult(Activity.RESULT_OK);

                    } catch (JSONException e) {
                        // A missing key or a malformed body is only logged, and the form stays
                        // open without a message.
                        e.printStackTrace();
                    }

                } else if (responseCode == 403) {
                    if (isAdded()) {
                        editTextEmail.setError("email taken");
                        Snackbar.make(root, "email taken", Snackbar.LENGTH_SHORT).show();
                    }
                } else if (responseCode == 400 || responseCode == 500) {
                    if (isAdded()) {
                        Snackbar.make(root, "something went wrong, please try again", Snackbar.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 335500) {
                Response res = responses.get(0);
                int responseCode = res.getResponseCode();
                if (responseCode == 200) {

                    JSONObject body = null;
                    try {
                        body = new JSONObject(res.getBody());
                        // The reply is expected to carry one boolean key; username is checked
                        // first, so a body with both keys only updates the username field.
                        if (body.has("username")) {
                            boolean hasUserName = body.getBoolean("username");
                            if (hasUserName) {
                                // true means the value is still free, shown as a green underline;
                                // false marks the field as taken.
                                editTextUserName.setUnderlineColor(Color.parseColor("#00FF00"));
                            } else {
                                editTextUserName.setError("Username taken");
                            }
                        } else if (body.has("email")) {
                            boolean hasEmail = body.getBoolean("email");
                            if (hasEmail) {
                                editTextEmail.setUnderlineColor(Color.parseColor("#00FF00"));
                            } else {
                                editTextEmail.setError("email taken");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @OnClick(R.id.social_signupTextViewAlreadyHaveAccount)
    void onClickAlreadyHaveAccount() {
        // Returns to the previous fragment on the back stack without sending anything.
        getFragmentManager().popBackStack();
    }


    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        super.onRedrawView(moduleData);
    }

    // Checks username / email availability once the field loses focus
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Runs only when a field loses focus; checks for both fields share request code
            // 335500, and the key in the reply decides which field is updated.
            if (!hasFocus) {
                // The trailing "?" lets a single encoded key=value pair be appended.
                String API = getString(R.string.social_api_url) + getString(R.string.api_social_endusers) + "?";
                String editTextContent = null;
                switch (view.getId()) {
                    case R.id.social_signupInputEmail:
                        editTextContent = editTextEmail.getText().toString();
                        // The lazy ".+?@.+" accepts the same strings as the ".+@.+" used on
                        // submit, so an email queried here also passes the form check.
                        if (editTextContent.matches(".+?@.+")) {
                            // Uri.encode percent-escapes the value, so an "@" or "&" in it cannot
                            // split the query string.
                            editTextContent = "email=" + Uri.encode(editTextContent);
                        } else {
                            editTextContent = null;
                        }
                        break;
                    case R.id.social_signupInputUsername:
                        editTextContent = editTextUserName.getText().toString();
                        if (editTextContent.length() > 0 && !editTextContent.contains("@")) {
                            // Unlike onClickSignUp, this value is not trimmed, so " bob" is
                            // queried with its leading space.
                            editTextContent = "username=" + Uri.encode(editTextContent);
                        } else {
                            editTextContent = null;
                        }
                        break;
                    default:
                }
                // Null content means the value failed its local check, and no request is sent.
                if (!TextUtils.isEmpty(editTextContent)) {
                    Rest.Builder restBuilder = new Rest.Builder(getActivity(), API + editTextContent, getAppId());
                    restRequest(restBuilder, getTag(), 335500);
                }
            }
        }
    };

    //Change pass strength
    private void changeStrength(int strength) {
        // Bars before the score are shown and the rest hidden; for example, score 2 shows bars one
        // and two and hides three and four, and score 0 hides all four. INVISIBLE keeps their
        // space so the layout does not shift.
        View[] views = {passStrengthViewOne, passStrengthViewTwo, passStrengthViewThree, passStrengthViewFour};

        for (int x = 0; x < strength; x++) {
            views[x].setVisibility(View.VISIBLE);
        }
        for (int x = strength; x < views.length; x++) {
            views[x].setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Dispatches on the watched field's id, so one class can serve several fields; onCreateView
     * attaches it to the password field.
     */
    public class APSTextWatcher implements TextWatcher {

        APSMaterialEditText editText;

        public APSTextWatcher(APSMaterialEditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                  int arg3) {
            // Reads the field's current text rather than the cs argument.
            switch (editText.getId()) {
                case R.id.social_signupInputPassword:
                    // The password is measured twice, once for the log line and once for the bars.
                    Log.d("SOCSIGNUP", String.valueOf(zxcvbn.measure(editText.getText().toString()).getScore()));
                    changeStrength(zxcvbn.measure(editText.getText().toString()).getScore());
                    break;
                case R.id.social_signupInputUsername:
                    // Each "@" in the username sets the same error again, once per occurrence.
                    for (int x = 0; x < cs.length(); x++) {
                        if (cs.charAt(x) == '@') {
                            editTextUserName.setError("Can't contain @");
                        }
                    }
                    break;
                default:
            }

        }

    }
}
