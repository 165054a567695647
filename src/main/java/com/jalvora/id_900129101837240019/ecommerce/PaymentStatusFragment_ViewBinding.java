/*
 * Binds a PaymentStatusFragment's views from a source view into its fields in the constructor, and
 * clears them again in unbind. Each lookup throws when its id is absent from source, and the typed
 * lookups also check the view's class. A layout that lacks any of the five views therefore fails
 * at bind time.
 */
package com.jalvora.id_900129101837240019.ecommerce;

import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.font.CustomTextView;

public class PaymentStatusFragment_ViewBinding<T extends PaymentStatusFragment> implements Unbinder {
  protected T target;

  public PaymentStatusFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.cardViewStatus = Utils.findRequiredViewAsType(source, R.id.ecommerceStatusCardView, "field 'cardViewStatus'", CardView.class);
    target.topBarColor = Utils.findRequiredView(source, R.id.ecommerceTopColor, "field 'topBarColor'");
    target.dividerOne = Utils.findRequiredView(source, R.id.ecommerceStatusDividerOne, "field 'dividerOne'");
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.ecommerceStatusTextTitle, "field 'textViewTitle'", CustomTextView.class);
    target.textViewBreadTextOne = Utils.findRequiredViewAsType(source, R.id.ecommerceStatusBreadTextOne, "field 'textViewBreadTextOne'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cardViewStatus = null;
    target.topBarColor = null;
    target.dividerOne = null;
    target.textViewTitle = null;
    target.textViewBreadTextOne = null;

    this.target = null;
  }
}
