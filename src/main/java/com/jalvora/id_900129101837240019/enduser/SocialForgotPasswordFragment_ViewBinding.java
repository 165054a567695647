/*
 * Connects SocialForgotPasswordFragment's nine bound fields to views in the given root. It wires
 * clicks on the "already have code" text to onClickAlreadyHaveCode and clicks on the Done button
 * to onClickDone, each through a debouncing listener. The two clickable views are remembered so
 * unbind can remove their listeners, clear every field and drop the target. unbind may run only
 * once; a second call throws IllegalStateException.
 */
package com.jalvora.id_900129101837240019.enduser;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

public class SocialForgotPasswordFragment_ViewBinding<T extends SocialForgotPasswordFragment> implements Unbinder {
  protected T target;

  private View view2131558923;

  private View view2131558924;

  @UiThread
  public SocialForgotPasswordFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception if the id is missing from the inflated layout or the
    // view is not of the named type.
    target.llHeaderLayout = Utils.findRequiredViewAsType(source, R.id.social_forgotPasswordTopLayout, "field 'llHeaderLayout'", LinearLayout.class);
    target.headerIcon = Utils.findRequiredViewAsType(source, R.id.social_forgotPasswordHeaderIcon, "field 'headerIcon'", IonIconsTextView.class);
    // circleView is bound without a cast because its field is a plain View.
    target.circleView = Utils.findRequiredView(source, R.id.social_forgotPasswordIconCircleView, "field 'circleView'");
    target.headerTextView = Utils.findRequiredViewAsType(source, R.id.social_forgotPasswordHeaderText, "field 'headerTextView'", CustomTextView.class);
    target.foreground = Utils.findRequiredViewAsType(source, R.id.social_forgotPasswordBottomLayout, "field 'foreground'", RelativeLayout.class);
    target.inputEmail = Utils.findRequiredViewAsType(source, R.id.social_forgotPasswordInputEmail, "field 'inputEmail'", APSMaterialEditText.class);
    target.iconEmail = Utils.findRequiredViewAsType(source, R.id.social_forgotPasswordIconEmail, "field 'iconEmail'", IonIconsTextView.class);
    // One lookup serves both the field and the click handler, and the description string names
    // both for any error message.
    view = Utils.findRequiredView(source, R.id.social_forgotPasswordTextViewAlreadyHaveCode, "field 'tvCode' and method 'onClickAlreadyHaveCode'");
    target.tvCode = Utils.castView(view, R.id.social_forgotPasswordTextViewAlreadyHaveCode, "field 'tvCode'", CustomTextView.class);
    // Held only so unbind can detach this view's click listener.
    view2131558923 = view;
    // Debouncing drops rapid repeat taps, so a double tap opens the reset screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAlreadyHaveCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.social_forgotPasswordButtonDone, "field 'buttonDone' and method 'onClickDone'");
    target.buttonDone = Utils.castView(view, R.id.social_forgotPasswordButtonDone, "field 'buttonDone'", APSButtonWithSpinner.class);
    // Held only so unbind can detach this view's click listener.
    view2131558924 = view;
    // Debouncing complements the spinner check in onClickDone, stopping a double tap from reaching
    // it twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, so a second call fails here before touching any
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llHeaderLayout = null;
    target.headerIcon = null;
    target.circleView = null;
    target.headerTextView = null;
    target.foreground = null;
    target.inputEmail = null;
    target.iconEmail = null;
    target.tvCode = null;
    target.buttonDone = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the fragment.
    view2131558923.setOnClickListener(null);
    view2131558923 = null;
    view2131558924.setOnClickListener(null);
    view2131558924 = null;

    this.target = null;
  }
}
