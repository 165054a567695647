/*
 * Connects the profile fragment's header fields and its change-password click to an inflated
 * layout. The button has no fragment field; it is kept only in viewChangePassword so unbind can
 * remove its listener. unbind clears the fields, the listener and the target. Once the target is
 * null, a second unbind throws IllegalStateException.
 */
package com.jalvora.id_900129101837240019.enduser;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.font.IonIconsTextView;

/**
 * Binds the three profile header views and the change-password button's click.
 */
public class SocialProfileFragment_ViewBinding<T extends SocialProfileFragment> implements Unbinder {
  protected T target;

  private View viewChangePassword;

  @UiThread
  public SocialProfileFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws IllegalStateException naming the field.
    target.headerIcon = Utils.findRequiredViewAsType(source, R.id.social_profileHeaderIcon, "field 'headerIcon'", IonIconsTextView.class);
    target.headerTextView = Utils.findRequiredViewAsType(source, R.id.social_profileHeaderText, "field 'headerTextView'", CustomTextView.class);
    target.iconCircle = Utils.findRequiredView(source, R.id.social_profileIconCircleView, "field 'iconCircle'");
    // The description names only the method, since the button is looked up for its click and not
    // stored on the fragment.
    viewChangePassword = Utils.findRequiredView(source, R.id.social_profileButtonChangePassword, "method 'onClickChangePassword'");
    // Debounced, so a fast double tap opens the reset screen once.
    viewChangePassword.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChangePassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headerIcon = null;
    target.headerTextView = null;
    target.iconCircle = null;

    // Detached so the button no longer holds the fragment through the listener.
    viewChangePassword.setOnClickListener(null);
    viewChangePassword = null;

    this.target = null;
  }
}
