/*
 * Connects a SocialSignupFragment to its inflated view. The constructor looks up each bound id in
 * the source view, casts it to the field's type and stores it on the target. It also gives the
 * done button and the already-have-account text debounced click listeners that call onClickSignUp
 * and onClickAlreadyHaveAccount. unbind reverses this by nulling every view field, detaching both
 * listeners and dropping the target, and it can succeed only once.
 */
package com.jalvora.id_900129101837240019.enduser;

import android.view.View;
import android.widget.FrameLayout;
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

/**
 * The type parameter lets a subclass of SocialSignupFragment reuse these bindings.
 */
public class SocialSignupFragment_ViewBinding<T extends SocialSignupFragment> implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View view2131558982;

  private View view2131558983;

  public SocialSignupFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another type;
    // the description string names the field in that error.
    target.llTopLayout = Utils.findRequiredViewAsType(source, R.id.social_signupTopLayout, "field 'llTopLayout'", LinearLayout.class);
    target.flIconLayout = Utils.findRequiredViewAsType(source, R.id.social_signupIconLayout, "field 'flIconLayout'", FrameLayout.class);
    target.circleView = Utils.findRequiredView(source, R.id.social_signupIconCircleView, "field 'circleView'");
    target.iconCircleView = Utils.findRequiredViewAsType(source, R.id.social_signupIconIonIcon, "field 'iconCircleView'", IonIconsTextView.class);
    target.textViewCreateYourAccount = Utils.findRequiredViewAsType(source, R.id.social_signupTextViewCreateYourAccount, "field 'textViewCreateYourAccount'", CustomTextView.class);
    target.llBottomLayout = Utils.findRequiredViewAsType(source, R.id.social_signupBottomLayout, "field 'llBottomLayout'", RelativeLayout.class);
    target.iconDisplayName = Utils.findRequiredViewAsType(source, R.id.social_signupIconDisplayName, "field 'iconDisplayName'", IonIconsTextView.class);
    target.editTextDisplayName = Utils.findRequiredViewAsType(source, R.id.social_signupInputDisplayName, "field 'editTextDisplayName'", APSMaterialEditText.class);
    target.editTextUserName = Utils.findRequiredViewAsType(source, R.id.social_signupInputUsername, "field 'editTextUserName'", APSMaterialEditText.class);
    target.iconRealName = Utils.findRequiredViewAsType(source, R.id.social_signupIconUsername, "field 'iconRealName'", IonIconsTextView.class);
    target.iconEmail = Utils.findRequiredViewAsType(source, R.id.social_signupIconEmail, "field 'iconEmail'", IonIconsTextView.class);
    target.editTextEmail = Utils.findRequiredViewAsType(source, R.id.social_signupInputEmail, "field 'editTextEmail'", APSMaterialEditText.class);
    target.iconLock = Utils.findRequiredViewAsType(source, R.id.social_signupIconLock, "field 'iconLock'", IonIconsTextView.class);
    target.editTextPassword = Utils.findRequiredViewAsType(source, R.id.social_signupInputPassword, "field 'editTextPassword'", APSMaterialEditText.class);
    target.editTextConfirmPassword = Utils.findRequiredViewAsType(source, R.id.social_signupInputPasswordConfirm, "field 'editTextConfirmPassword'", APSMaterialEditText.class);
    // The button is looked up once and then used both for the field and for the click listener;
    // its description names both so a lookup failure reports each.
    view = Utils.findRequiredView(source, R.id.social_signUpButtonDone, "field 'buttonDone' and method 'onClickSignUp'");
    target.buttonDone = Utils.castView(view, R.id.social_signUpButtonDone, "field 'buttonDone'", APSButtonWithSpinner.class);
    view2131558982 = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so a fast double tap
    // calls onClickSignUp only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.social_signupTextViewAlreadyHaveAccount, "field 'textViewAlreadyHaveAccount' and method 'onClickAlreadyHaveAccount'");
    target.textViewAlreadyHaveAccount = Utils.castView(view, R.id.social_signupTextViewAlreadyHaveAccount, "field 'textViewAlreadyHaveAccount'", CustomTextView.class);
    view2131558983 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAlreadyHaveAccount();
      }
    });
    // The strength bars are plain Views, so they are stored without a cast.
    target.passStrengthViewOne = Utils.findRequiredView(source, R.id.social_signupPassStrengthOne, "field 'passStrengthViewOne'");
    target.passStrengthViewTwo = Utils.findRequiredView(source, R.id.social_signupPassStrengthTwo, "field 'passStrengthViewTwo'");
    target.passStrengthViewThree = Utils.findRequiredView(source, R.id.social_signupPassStrengthThree, "field 'passStrengthViewThree'");
    target.passStrengthViewFour = Utils.findRequiredView(source, R.id.social_signupPassStrengthFour, "field 'passStrengthViewFour'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llTopLayout = null;
    target.flIconLayout = null;
    target.circleView = null;
    target.iconCircleView = null;
    target.textViewCreateYourAccount = null;
    target.llBottomLayout = null;
    target.iconDisplayName = null;
    target.editTextDisplayName = null;
    target.editTextUserName = null;
    target.iconRealName = null;
    target.iconEmail = null;
    target.editTextEmail = null;
    target.iconLock = null;
    target.editTextPassword = null;
    target.editTextConfirmPassword = null;
    target.buttonDone = null;
    target.textViewAlreadyHaveAccount = null;
    target.passStrengthViewOne = null;
    target.passStrengthViewTwo = null;
    target.passStrengthViewThree = null;
    target.passStrengthViewFour = null;

    // Removing the listeners stops the views from calling into the fragment after it has been
    // unbound.
    view2131558982.setOnClickListener(null);
    view2131558982 = null;
    view2131558983.setOnClickListener(null);
    view2131558983 = null;
    this.target = null;
  }
}
