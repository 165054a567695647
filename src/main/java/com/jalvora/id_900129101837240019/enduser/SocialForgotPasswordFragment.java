/*
 * Lets the user ask for a password change by email, then moves on to the reset screen. The view is
 * inflated once, bound and styled from the design helper; onRedrawView re-reads the design and
 * restyles. The Done button or the keyboard Done action validates the email, shows the button
 * spinner and sends a PUT carrying {"email": ...} with request code 5566331. onRestRequestCallback
 * hides the spinner and, on a 200, opens SocialResetPasswordFragment. The "already have code" link
 * opens that screen directly. Both paths add it to the back stack.
 */
package com.jalvora.id_900129101837240019.enduser;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class SocialForgotPasswordFragment extends MainFragment {

  // -------------------------------------------------------------------------------------------
  // Attributes
  // -------------------------------------------------------------------------------------------
  // ButterKnife binded views.
  @BindView(R.id.social_forgotPasswordTopLayout) LinearLayout llHeaderLayout;
  @BindView(R.id.social_forgotPasswordHeaderIcon) IonIconsTextView headerIcon;
  /**
   * Its background must be a GradientDrawable, because styleCircle casts it to add a stroke.
   */
  @BindView(R.id.social_forgotPasswordIconCircleView) View circleView;
  @BindView(R.id.social_forgotPasswordHeaderText) CustomTextView headerTextView;
  @BindView(R.id.social_forgotPasswordBottomLayout) RelativeLayout foreground;
  @BindView(R.id.social_forgotPasswordInputEmail) APSMaterialEditText inputEmail;
  @BindView(R.id.social_forgotPasswordIconEmail) IonIconsTextView iconEmail;
  @BindView(R.id.social_forgotPasswordTextViewAlreadyHaveCode) CustomTextView tvCode;
  @BindView(R.id.social_forgotPasswordButtonDone) APSButtonWithSpinner buttonDone;

  JsonHelper.DesignHelper design;
  /**
   * Cached across onCreateView calls so inflation, binding and styling happen only once per
   * fragment instance.
   */
  View root;

  /**
   * Installed on the email field by updateUI, so submitting from the keyboard behaves like tapping
   * Done.
   */
  TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      boolean handled = false;
      // Soft keyboards may deliver the action without a key event.
      if (actionId == EditorInfo.IME_ACTION_DONE && (event == null || event.getAction() ==
              KeyEvent.ACTION_DOWN)) {
        // Handles Navigator action "Done"
        onClickDone();
        handled = true;
      }
      // Returning false for other actions leaves them to the default handling.
      return handled;
    }
  };

  // -------------------------------------------------------------------------------------------
  // Overridden Methods
  // -------------------------------------------------------------------------------------------
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The design is refreshed on every view creation, even when the cached root is reused.
    design = getLayoutHelper();
    // When the fragment returns from the back stack, the same root is returned, so its typed email
    // and styling persist.
    if (root == null) {
      root = inflater.inflate(R.layout.social_forgot_password, container, false);
      ButterKnife.bind(this, root);
      updateUI();
    }
    super.onCreateView(inflater, container, savedInstanceState);
    return root;
  }

  // -------------------------------------------------------------------------------------------
  // Own Methods
  // -------------------------------------------------------------------------------------------
  private void styleCircle(String borderColor) {
    GradientDrawable gd = (GradientDrawable) circleView.getBackground();
    // Draws a 1 px ring in the given color around the header icon's circle.
    gd.setStroke(1, Color.parseColor(borderColor));
  }

  private void styleEditText(APSMaterialEditText editText, String hint) {
    // Every color except the underline comes from the input-text color, so hint, label, base and
    // text all match.
    editText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
    editText.setFontStyle(design.getContent().getFonts().getText().getName());
    editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, design.getContent().getFonts().getText().getSize());
    editText.setFloatingLabelTextColor(Color.parseColor(design.getContent().getColors().getInputText()));
    editText.setFloatingLabelText(hint);
    editText.setHint(hint);
    editText.setHintTextColor(Color.parseColor(design.getContent().getColors().getInputText()));
    editText.setUnderlineColor(Color.parseColor(design.getContent().getColors().getInputBackground()));
    editText.setBaseColor(Color.parseColor(design.getContent().getColors().getInputText()));
    editText.setPrimaryColor(Color.parseColor(design.getContent().getColors().getInputText()));
    editText.setTextColor(Color.parseColor(design.getContent().getColors().getInputText()));
  }

  private void updateUI() {
    // Style input for email and add listeners.
    styleEditText(inputEmail, "[HARDCODED]Email");
    // The ring uses the button-text color, the same as the header icon and text drawn on the
    // button-background header.
    styleCircle(design.getContent().getColors().getButtonText());
    inputEmail.setOnEditorActionListener(onEditorActionListener);

    // Style icon for email.
    iconEmail.setTextColor(Color.parseColor(design.getContent().getColors().getText()));

    // Style foreground.
    foreground.setBackgroundColor(Color.parseColor(design.getContent().getColors().getForeground()));

    // Style button.
    buttonDone.setFontProperties(design.getContent().getFonts().getButton());
    buttonDone.setColor(design.getContent().getColors());
    buttonDone.getTitleView().setText("[HARDCODED]Done");

    // Style Header.
    llHeaderLayout.setBackgroundColor(Color.parseColor(design.getContent().getColors().getButtonBackground()));
    // The header icon is a glyph from the icon font, supplied as a string resource.
    headerIcon.setText(getString(R.string.ion_ios_email_outline));
    headerIcon.setTextColor(Color.parseColor(design.getContent().getColors().getButtonText()));
    headerTextView.setTextColor(Color.parseColor(design.getContent().getColors().getButtonText()));
    headerTextView.setFontStyle(design.getContent().getFonts().getButton().getName());

    tvCode.setFontProperties(design.getContent().getFonts().getText());
    tvCode.setColor(design.getContent().getColors().getLink());
  }

  @Override
  public void onRedrawView(APSModuleClasses classes) {
    super.onRedrawView(classes);
    // The design is re-read before restyling so updateUI applies the current colors and fonts.
    design = getLayoutHelper();
    updateUI();
  }

  @OnClick(R.id.social_forgotPasswordTextViewAlreadyHaveCode)
  void onClickAlreadyHaveCode() {
    goToSocialResetFragment();
  }

  @OnClick(R.id.social_forgotPasswordButtonDone)
  void onClickDone() {
    // Button is not active if it is already spinning.
    if (!buttonDone.isCurrentlySpinning()) {
      String email = inputEmail.getText().toString().trim();

      // Check Email.
      if (!email.matches(".+?@.+")) {
        inputEmail.setError("Not a valid email");
        return;
      }

      // Send rest to change password.
      buttonDone.showSpinner();
      // The endpoint is the social API base followed by three path resources, joined in this
      // order.
      String endpoint = getString(R.string.social_api_url)
              + getString(R.string.api_social_endusers)
              + getString(R.string.api_social_change_password)
              + getString(R.string.api_social_change_password_request);
      JSONObject body = new JSONObject();
      try {
        body.put("email", email);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      Rest.Builder restBuilder = new Rest.Builder(getActivity(), endpoint, getAppId())
              .method("PUT")
              .body(body);
      // 5566331 is the request code that onRestRequestCallback matches to recognise this reply.
      restRequest(restBuilder, getTag(), 5566331);
    }
  }

  @Override
  public void onRestRequestCallback(ArrayList<Response> responses, int requestCode) {
    super.onRestRequestCallback(responses, requestCode);
    switch (requestCode) {
      case 5566331:
        // The spinner is hidden for any reply, so the button becomes usable again after a failure.
        buttonDone.hideSpinner();
        // Only the first response is examined. Any code other than 200 leaves the user on this
        // screen.
        Response res = responses.get(0);
        if (res.getResponseCode() == 200) {
          goToSocialResetFragment();
        }
        break;
    }
  }

  private void goToSocialResetFragment() {
    // Create parameter bundle and pass style for resetPassword.
    SocialResetPasswordFragment resetPasswordFragment = new SocialResetPasswordFragment();
    Bundle b = new Bundle();
    // The reset screen receives 129878 under "style".
    b.putInt("style", 129878);
    resetPasswordFragment.setArguments(b);

    // Go to resetPassword.
    switchFragmentInContainer(resetPasswordFragment, "social_reset", true);
  }
}
