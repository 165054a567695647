/*
 * Shows a password-change form for a social-login end user and sends one of two PUT requests,
 * chosen by the integer "style" argument. onCreateView inflates and binds the layout once, and
 * updateUI then styles every field from the design helper and hides the inputs the chosen flow
 * does not use; onRedrawView runs that styling again with a fresh design. A click on Done goes
 * through onClickDone to changePasswordWithOld or changePasswordWithCode. Each validates with
 * areFieldsValid and, if that passes, sends a request tagged with its own request code.
 * onRestRequestCallback uses that code to pick how the reply is handled.
 */
package com.jalvora.id_900129101837240019.enduser;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialResetPasswordFragment extends MainFragment {


    /**
     * The bound view fields are filled when ButterKnife.bind runs in onCreateView and are set to
     * null again by the binding's unbind, so they are null before the first bind.
     */
    @BindView(R.id.social_resetPasswordHeaderIcon)
    IonIconsTextView headerIcon;
    @BindView(R.id.social_resetPasswordHeaderText)
    CustomTextView headerTextView;
    @BindView(R.id.social_resetPasswordIconCircleView)
    View circleView;
    @BindView(R.id.social_resetPasswordTopLayout)
    LinearLayout headerLayout;
    @BindView(R.id.social_resetPasswordBottomLayout)
    RelativeLayout foreground;

    @BindView(R.id.social_resetPasswordIconEmail)
    IonIconsTextView iconEmail;
    @BindView(R.id.social_resetPasswordInputEmail)
    APSMaterialEditText inputEmail;
    @BindView(R.id.social_resetPasswordIconSecurityKey)
    IonIconsTextView iconSecurityKey;
    @BindView(R.id.social_resetPasswordIconOldPassword)
    IonIconsTextView iconOldPassword;
    @BindView(R.id.social_resetPasswordInputSecurityKey)
    APSMaterialEditText inputSecurityKey;
    @BindView(R.id.social_resetPasswordInputOldPassword)
    APSMaterialEditText inputOldPassword;
    @BindView(R.id.social_resetPasswordIconNewPassword)
    IonIconsTextView iconNewPassword;
    @BindView(R.id.social_resetPasswordInputNewPassword)
    APSMaterialEditText inputNewPassword;
    @BindView(R.id.social_resetPasswordInputNewPasswordConfirm)
    APSMaterialEditText inputPasswordConfirm;
    @BindView(R.id.social_resetPasswordButtonDone)
    APSButtonWithSpinner buttonDone;

    /**
     * Set from getLayoutHelper in onCreateView and onRedrawView; every color and font used by
     * updateUI and styleEditText is read from it, so it must be set before either runs.
     */
    JsonHelper.DesignHelper design;
    /**
     * Kept across onCreateView calls, so inflating, binding and styling happen only the first time
     * and later calls return the same view.
     */
    View root;
    int layoutStyle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        design = getLayoutHelper();
        // Read on every call, before updateUI. If "style" is missing, the default 128987 selects
        // the old-password flow in onClickDone.
        layoutStyle = getArguments().getInt("style", 128987);

        // With root already set, a later call skips binding and updateUI, so a changed style
        // argument does not change which fields are visible until onRedrawView runs.
        if(root == null) {
            root = inflater.inflate(R.layout.social_reset_password, container, false);
            ButterKnife.bind(this, root);

            updateUI();
        }

        super.onCreateView(inflater, container, savedInstanceState);
        return root;
    }

    /**
     * Casts the circle's background to GradientDrawable, so any other drawable type throws
     * ClassCastException; the stroke is 1 pixel wide. Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse, and that holds for every color read
     * from the design in this class.
     */
    private void styleCircle(String color){
        GradientDrawable gd = (GradientDrawable) circleView.getBackground();
        gd.setStroke(1, Color.parseColor(color));
    }

    /**
     * labelText serves as both the hint and the floating label. Text, hint, label, base and
     * primary colors all come from the design's inputText color, and the underline comes from
     * inputBackground.
     */
    private void styleEditText(APSMaterialEditText editText, String labelText){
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

    private void updateUI(){
        // Edit text's
        styleEditText(inputEmail, "Email");
        styleEditText(inputSecurityKey, "Security Key");
        styleEditText(inputOldPassword, "Old Password");

        styleEditText(inputNewPassword, "New Password");
        styleEditText(inputPasswordConfirm, "Confirm Password");

        // INVISIBLE keeps the hidden views' layout space. Nothing here sets a view back to
        // VISIBLE, so views hidden by an earlier call stay hidden even if layoutStyle later
        // changes.
        if(layoutStyle == 128987) {
            inputSecurityKey.setVisibility(View.INVISIBLE);
            iconSecurityKey.setVisibility(View.INVISIBLE);
            iconEmail.setVisibility(View.INVISIBLE);
            inputEmail.setVisibility(View.INVISIBLE);
        } else {
            inputOldPassword.setVisibility(View.INVISIBLE);
            iconOldPassword.setVisibility(View.INVISIBLE);
        }

        // Icon's
        iconSecurityKey.setTextColor(Color.parseColor(design.getContent().getColors().getText()));
        iconNewPassword.setTextColor(Color.parseColor(design.getContent().getColors().getText()));
        iconOldPassword.setTextColor(Color.parseColor(design.getContent().getColors().getText()));
        iconEmail.setTextColor(Color.parseColor(design.getContent().getColors().getText()));

        // Button Done
        buttonDone.getTitleView().setText("Done");
        buttonDone.setFontProperties(design.getContent().getFonts().getButton());
        buttonDone.setColor(design.getContent().getColors());

        // Header
        headerTextView.setFontStyle(design.getContent().getFonts().getButton().getName());
        headerTextView.setTextColor(Color.parseColor(design.getContent().getColors().getButtonText()));
        headerIcon.setText(getString(R.string.ion_ios_locked_outline));
        headerIcon.setTextColor(Color.parseColor(design.getContent().getColors().getButtonText()));
        styleCircle(design.getContent().getColors().getButtonText());

        // Background color
        foreground.setBackgroundColor(Color.parseColor(design.getContent().getColors().getForeground()));
        headerLayout.setBackgroundColor(Color.parseColor(design.getContent().getColors().getButtonBackground()));
    }

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        super.onRedrawView(moduleData);
        // Reads the design again first, so updateUI applies the new colors and fonts. updateUI
        // uses the bound views, so it relies on onCreateView having bound them.
        design = getLayoutHelper();
        updateUI();
    }

    /**
     * Reads and trims all five inputs, copies them into a FieldInfo and runs every check without
     * stopping at the first failure, so each invalid field is marked in one pass. Example: new
     * "abc12" with confirm "abc12" fails only the length rule, while "abcdef" with "abcdeg" fails
     * only the match rule. Fields hidden by the current style are read but not checked.
     */
    private FieldInfo areFieldsValid(){
        FieldInfo fieldInfo = new FieldInfo();
        // Trimming means surrounding spaces are neither counted nor sent: "  abcdef " becomes
        // "abcdef" and passes the 6-character minimum.
        String email = inputEmail.getText().toString().trim();
        String code = inputSecurityKey.getText().toString().trim();
        String oldPassword = inputOldPassword.getText().toString().trim();
        String newPassword = inputNewPassword.getText().toString().trim();
        String confirmPassword = inputPasswordConfirm.getText().toString().trim();

        fieldInfo.setEmail(email);
        fieldInfo.setCode(code);
        fieldInfo.setOldPassword(oldPassword);
        fieldInfo.setNewPassword(newPassword);
        fieldInfo.setConfirmPassword(confirmPassword);

        // Only style 128987 requires the old password. Every other value requires a security key.
        if(layoutStyle != 128987) {
            if(code.length() < 1) {
                fieldInfo.setSuccess(false);
                inputSecurityKey.setError("");
            }
        } else {
            if(oldPassword.length() < 1){
                fieldInfo.setSuccess(false);
                inputOldPassword.setError("");
            }
        }

        // Needs at least one character on each side of an "@": "a@b" passes, "@b" fails. Style
        // 128987 hides the email field.
        if(layoutStyle != 128987 && !email.matches(".+@.+")) {
            fieldInfo.setSuccess(false);
            inputEmail.setError("");
        }

        if(newPassword.length() < 6){
            fieldInfo.setSuccess(false);
            inputNewPassword.setError("Password too short");
        }
        if(!newPassword.equals(confirmPassword)) {
            fieldInfo.setSuccess(false);
            inputPasswordConfirm.setError("Passwords do not match");
        }

        return fieldInfo;
    }

    /**
     * Sends the trimmed old and new passwords as "current" and "new", with the auth header
     * SocialUserManager builds for the stored current user. Nothing is sent when validation fails,
     * and the spinner shown here is hidden only in onRestRequestCallback under request code
     * 120099.
     */
    void changePasswordWithOld(){
        FieldInfo fieldInfo = areFieldsValid();
        if(fieldInfo.isSuccess()){
            buttonDone.showSpinner();

            // Four string resources are joined with no separator added, so any path separators
            // have to come from the resource values themselves.
            String url = getString(R.string.social_api_url) + getString(R.string.api_social_endusers)
                        + getString(R.string.api_social_change_password) + getString(R.string.api_social_change_password_old);

            SocialUserManager socialUserManager = new SocialUserManager(getActivity(), getAppId());
            SocialUser socialUser = socialUserManager.getCurrentUser();
            ContentValues headers = socialUserManager.getAuthHeader(socialUser);

            JSONObject body = new JSONObject();
            try {
                body.put("current", fieldInfo.getOldPassword());
                body.put("new", fieldInfo.getNewPassword());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Rest.Builder restBuilder = new Rest.Builder(getActivity(), url, getAppId())
                    .method("PUT")
                    .body(body)
                    .headers(headers);

            restRequest(restBuilder, getTag(), 120099);
        }
    }

    /**
     * Resets the password with an emailed code: the body carries code, email and new password.
     * Unlike changePasswordWithOld, no auth header is attached. The reply is handled under request
     * code 119988.
     */
    void changePasswordWithCode(){
        FieldInfo fieldInfo = areFieldsValid();
        if(fieldInfo.isSuccess()){
            buttonDone.showSpinner();

            String url = getString(R.string.social_api_url) + getString(R.string.api_social_endusers)
                        + getString(R.string.api_social_change_password) + getString(R.string.api_social_change_password_code);

            JSONObject body = new JSONObject();
            try {
                body.put("code", fieldInfo.getCode());
                body.put("email", fieldInfo.getEmail());
                body.put("new", fieldInfo.getNewPassword());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Rest.Builder restBuilder = new Rest.Builder(getActivity(), url, getAppId())
                    .body(body)
                    .method("PUT");

            restRequest(restBuilder, getTag(), 119988);
        }
    }


    /**
     * Only the first response is read, so the list must hold at least one entry. For either code
     * the spinner is hidden first; a status other than 200 does nothing more and leaves the form
     * as it was.
     */
    @Override
    public void onRestRequestCallback(ArrayList<Response> responses, int requestCode) {
        super.onRestRequestCallback(responses, requestCode);
        Response res = responses.get(0);

        if(requestCode == 119988){
            buttonDone.hideSpinner();
            if(res.getResponseCode() == 200){
                Snackbar.make(root, "Password has been changed", Snackbar.LENGTH_LONG).show();
                // Launch Login Fragment
                SocialLoginFragment socLogin = new SocialLoginFragment();
                switchFragmentInContainer(socLogin, "social_login", false);
            }
        } else if(requestCode == 120099){
            buttonDone.hideSpinner();
            if(res.getResponseCode() == 200){
                SocialUserManager socialUserManager = new SocialUserManager(getActivity(), getAppId());
                try {
                    // The reply must contain token, valid_until, name, username and device_uuid.
                    // If any is missing or has the wrong type, a JSONException skips saving the
                    // user and finishing the activity, and only the stack trace is printed.
                    JSONObject response = new JSONObject(res.getBody());

                    String token = response.getString("token");
                    int validUntil = response.getInt("valid_until");
                    String name = response.getString("name");
                    String userName = response.getString("username");
                    String uuid = response.getString("device_uuid");

                    SocialUser newUser = new SocialUser(token, uuid, validUntil, "user", name, userName);
                    socialUserManager.saveUser(newUser);

                    // The activity is cast to SocialActivity, so this branch needs that host. The
                    // activity finishes with RESULT_OK right after the snackbar is shown.
                    Snackbar.make(root, "Password has been changed", Snackbar.LENGTH_LONG).show();
                    ((SocialActivity) getActivity()).finishWithResult(Activity.RESULT_OK);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Carries the trimmed inputs from areFieldsValid to the request builders. success starts true
     * and the validator only ever sets it to false, so one failed check blocks the request.
     * confirmPassword is stored but has no getter.
     */
    private class FieldInfo {
        String email;
        String code;
        String oldPassword;
        String newPassword;
        String confirmPassword;
        boolean success;

        public FieldInfo(){
            this.success = true;
        }

        public void setConfirmPassword(String confirmPassword) {
            this.confirmPassword = confirmPassword;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getOldPassword() {
            return oldPassword;
        }

        public void setOldPassword(String oldPassword) {
            this.oldPassword = oldPassword;
        }

        public String getNewPassword() {
            return newPassword;
        }

        public void setNewPassword(String newPassword) {
            this.newPassword = newPassword;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }

    /**
     * Called through the binding's debounced click listener. It uses the same 128987 test as
     * updateUI and areFieldsValid, so the request sent follows the flow the current layoutStyle
     * selects.
     */
    @OnClick(R.id.social_resetPasswordButtonDone)
    void onClickDone(){
        if(layoutStyle == 128987) {
            // We got the old password -> Change the password with the old password
            changePasswordWithOld();
        } else {
            // We got a Security-Key via e-mail -> Reset the password thru the security key
            changePasswordWithCode();
        }
    }
}
