/*
 * Connects the reset-password fragment to its inflated layout for ButterKnife. The constructor
 * looks up each view by ID in source, casts it, stores it in the fragment's matching field and
 * attaches the Done button to onClickDone. unbind undoes this by setting every field to null and
 * removing the click listener; it can run only once.
 */
package com.jalvora.id_900129101837240019.enduser;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.APSMaterialEditText;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.font.IonIconsTextView;
import com.jalvora.id_900129101837240019.views.APSButtonWithSpinner;

public class SocialResetPasswordFragment_ViewBinding<T extends SocialResetPasswordFragment> implements Unbinder {
  /**
   * Held so that unbind can clear the same fragment's fields; it is set to null at the end of
   * unbind.
   */
  protected T target;

  /**
   * Kept so that unbind can remove the click listener after target.buttonDone has been set to
   * null.
   */
  private View buttonDoneView;

  public SocialResetPasswordFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the ID is missing from
    // source or the view has another type, so the layout and these fields must stay in step.
    target.headerIcon = Utils.findRequiredViewAsType(source, R.id.social_resetPasswordHeaderIcon, "field 'headerIcon'", IonIconsTextView.class);
    target.headerTextView = Utils.findRequiredViewAsType(source, R.id.social_resetPasswordHeaderText, "field 'headerTextView'", CustomTextView.class);
    target.circleView = Utils.findRequiredView(source, R.id.social_resetPasswordIconCircleView, "field 'circleView'");
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.social_resetPasswordTopLayout, "field 'headerLayout'", LinearLayout.class);
    target.foreground = Utils.findRequiredViewAsType(source, R.id.social_resetPasswordBottomLayout, "field 'foreground'", RelativeLayout.class);
    target.iconEmail = Utils.findRequiredViewAsType(source, R.id.social_resetPasswordIconEmail, "field 'iconEmail'", IonIconsTextView.class);
    target.inputEmail = Utils.findRequiredViewAsType(source, R.id.social_resetPasswordInputEmail, "field 'inputEmail'", APSMaterialEditText.class);
    target.iconSecurityKey = Utils.findRequiredViewAsType(source, R.id.social_resetPasswordIconSecurityKey, "field 'iconSecurityKey'", IonIconsTextView.class);
    target.iconOldPassword = Utils.findRequiredViewAsType(source, R.id.social_resetPasswordIconOldPassword, "field 'iconOldPassword'", IonIconsTextView.class);
    target.inputSecurityKey = Utils.findRequiredViewAsType(source, R.id.social_resetPasswordInputSecurityKey, "field 'inputSecurityKey'", APSMaterialEditText.class);
    target.inputOldPassword = Utils.findRequiredViewAsType(source, R.id.social_resetPasswordInputOldPassword, "field 'inputOldPassword'", APSMaterialEditText.class);
    target.iconNewPassword = Utils.findRequiredViewAsType(source, R.id.social_resetPasswordIconNewPassword, "field 'iconNewPassword'", IonIconsTextView.class);
    target.inputNewPassword = Utils.findRequiredViewAsType(source, R.id.social_resetPasswordInputNewPassword, "field 'inputNewPassword'", APSMaterialEditText.class);
    target.inputPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.social_resetPasswordInputNewPasswordConfirm, "field 'inputPasswordConfirm'", APSMaterialEditText.class);
    // One lookup serves both the field and the click method, so an error message names both.
    view = Utils.findRequiredView(source, R.id.social_resetPasswordButtonDone, "field 'buttonDone' and method 'onClickDone'");
    target.buttonDone = Utils.castView(view, R.id.social_resetPasswordButtonDone, "field 'buttonDone'", APSButtonWithSpinner.class);
    buttonDoneView = view;
    // The debouncing listener drops rapid repeated clicks, so a quick double tap does not start
    // two requests through onClickDone.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDone();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headerIcon = null;
    target.headerTextView = null;
    target.circleView = null;
    target.headerLayout = null;
    target.foreground = null;
    target.iconEmail = null;
    target.inputEmail = null;
    target.iconSecurityKey = null;
    target.iconOldPassword = null;
    target.inputSecurityKey = null;
    target.inputOldPassword = null;
    target.iconNewPassword = null;
    target.inputNewPassword = null;
    target.inputPasswordConfirm = null;
    target.buttonDone = null;

    // Removing the listener drops its reference to target.
    buttonDoneView.setOnClickListener(null);
    buttonDoneView = null;

    this.target = null;
  }
}
