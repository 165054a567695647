/*
 * Connects SocialActivity's four bound fields to the views in its layout. It also sends clicks on
 * the back arrow to onClickHome through a debouncing listener and remembers that view so unbind
 * can detach the listener. unbind nulls every field and may be called only once.
 */
package com.jalvora.id_900129101837240019.enduser;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.font.IonIconsTextView;

public class SocialActivity_ViewBinding<T extends SocialActivity> implements Unbinder {
  protected T target;

  private View view2131558624;

  @UiThread
  public SocialActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception if the id is absent from the layout or the
    // view has another type.
    target.root = Utils.findRequiredViewAsType(source, R.id.social_containerRoot, "field 'root'", RelativeLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.social_container, "field 'container'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.actionbarIonArrow, "field 'iconBackButton' and method 'onClickHome'");
    target.iconBackButton = Utils.castView(view, R.id.actionbarIonArrow, "field 'iconBackButton'", IonIconsTextView.class);
    // Kept only so unbind can remove the click listener from this view.
    view2131558624 = view;
    // The debouncing listener drops further clicks that arrive in quick succession, so one tap
    // triggers onClickHome once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHome();
      }
    });
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'textViewTitle'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.root = null;
    target.container = null;
    target.iconBackButton = null;
    target.textViewTitle = null;

    view2131558624.setOnClickListener(null);
    view2131558624 = null;

    this.target = null;
  }
}
