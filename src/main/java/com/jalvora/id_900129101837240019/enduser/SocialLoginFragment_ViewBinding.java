/*
 * Connects SocialLoginFragment's annotated fields and click handlers to the views of an inflated
 * layout, and undoes that in unbind. The constructor looks up each view by id and casts it to its
 * field's type. On the three clickable views it sets a debouncing listener that calls the matching
 * fragment method. It keeps those three views so unbind can detach their listeners. unbind clears
 * every field, listener and the target in turn, so a second call throws IllegalStateException.
 */
package com.jalvora.id_900129101837240019.enduser;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

public class SocialLoginFragment_ViewBinding<T extends SocialLoginFragment> implements Unbinder {
  protected T target;

  /**
   * These three views are held only so unbind can remove their click listeners.
   */
  private View view2131558935;

  private View view2131558936;

  private View view2131558937;

  @UiThread
  public SocialLoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // If the id is missing from the layout or the view has a different type,
    // findRequiredViewAsType throws IllegalStateException naming the field.
    target.llTopLayout = Utils.findRequiredViewAsType(source, R.id.social_loginTopLayout, "field 'llTopLayout'", LinearLayout.class);
    target.flIconLayout = Utils.findRequiredViewAsType(source, R.id.social_loginIconLayout, "field 'flIconLayout'", FrameLayout.class);
    // Kept as a plain View with no cast, because the fragment only reads its background.
    target.circleView = Utils.findRequiredView(source, R.id.social_loginIconCircleView, "field 'circleView'");
    target.iconCircleView = Utils.findRequiredViewAsType(source, R.id.social_loginIconIonIcon, "field 'iconCircleView'", IonIconsTextView.class);
    target.textViewLoginToComment = Utils.findRequiredViewAsType(source, R.id.social_loginTextViewLoginToComment, "field 'textViewLoginToComment'", CustomTextView.class);
    target.llBottomLayout = Utils.findRequiredViewAsType(source, R.id.social_loginBottomLayout, "field 'llBottomLayout'", RelativeLayout.class);
    target.iconEmail = Utils.findRequiredViewAsType(source, R.id.social_loginIconEmail, "field 'iconEmail'", IonIconsTextView.class);
    target.editTextEmail = Utils.findRequiredViewAsType(source, R.id.social_loginInputEmail, "field 'editTextEmail'", APSMaterialEditText.class);
    target.iconLock = Utils.findRequiredViewAsType(source, R.id.social_loginIconLock, "field 'iconLock'", IonIconsTextView.class);
    target.editTextPassword = Utils.findRequiredViewAsType(source, R.id.social_loginInputPassword, "field 'editTextPassword'", APSMaterialEditText.class);
    // The description names both the field and the method, so an error for a missing view mentions
    // both.
    view = Utils.findRequiredView(source, R.id.social_loginTextViewForgotPassword, "field 'textViewForgotPassword' and method 'onClickForgotPassword'");
    target.textViewForgotPassword = Utils.castView(view, R.id.social_loginTextViewForgotPassword, "field 'textViewForgotPassword'", CustomTextView.class);
    view2131558935 = view;
    // The debouncing listener drops a second click that arrives before it is re-enabled, so a fast
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickForgotPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.social_loginButtonLogin, "field 'buttonLogin' and method 'onClickLogin'");
    target.buttonLogin = Utils.castView(view, R.id.social_loginButtonLogin, "field 'buttonLogin'", APSButtonWithSpinner.class);
    view2131558936 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.social_loginTextViewNeedToSignUp, "field 'textViewNeedToSignUp' and method 'onClickSignUp'");
    target.textViewNeedToSignUp = Utils.castView(view, R.id.social_loginTextViewNeedToSignUp, "field 'textViewNeedToSignUp'", CustomTextView.class);
    view2131558937 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSignUp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This guard makes a second unbind fail loudly instead of throwing NullPointerException on the
    // view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields stops the fragment from holding views of a destroyed layout.
    target.llTopLayout = null;
    target.flIconLayout = null;
    target.circleView = null;
    target.iconCircleView = null;
    target.textViewLoginToComment = null;
    target.llBottomLayout = null;
    target.iconEmail = null;
    target.editTextEmail = null;
    target.iconLock = null;
    target.editTextPassword = null;
    target.textViewForgotPassword = null;
    target.buttonLogin = null;
    target.textViewNeedToSignUp = null;

    // Removing the listeners breaks the reference from each view to the target through the
    // anonymous listener classes.
    view2131558935.setOnClickListener(null);
    view2131558935 = null;
    view2131558936.setOnClickListener(null);
    view2131558936 = null;
    view2131558937.setOnClickListener(null);
    view2131558937 = null;

    this.target = null;
  }
}
