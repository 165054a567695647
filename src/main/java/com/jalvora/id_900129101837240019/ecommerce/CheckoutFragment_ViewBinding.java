/*
 * Binds the checkout fragment's views to its fields once its layout is inflated, and undoes that
 * on unbind. The constructor looks up each view in the given root by resource id, casts it where
 * the field has a specific type and assigns it to the fragment. It also wires the
 * terms-and-conditions view to the fragment's termsAndConditionClick. unbind must follow the
 * constructor exactly once: it nulls each field, detaches the click listener and drops the target,
 * and a second call throws.
 */
package com.jalvora.id_900129101837240019.ecommerce;

import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.font.IonIconsTextView;

public class CheckoutFragment_ViewBinding<T extends CheckoutFragment> implements Unbinder {
  /**
   * The fragment being bound, set from construction until unbind; null afterwards marks the
   * bindings as cleared.
   */
  protected T target;

  /**
   * The terms-and-conditions view, kept apart from the fragment's field so unbind can still reach
   * it to remove its click listener.
   */
  private View viewTermsAndConditions;

  public CheckoutFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the quoted field if the id is absent from the layout
    // or the view is not of the requested class.
    target.cardViewDetails = Utils.findRequiredViewAsType(source, R.id.productCartCheckoutCardDetails, "field 'cardViewDetails'", CardView.class);
    target.boxIcon = Utils.findRequiredViewAsType(source, R.id.productCartCheckoutBoxIcon, "field 'boxIcon'", IonIconsTextView.class);
    target.textViewName = Utils.findRequiredViewAsType(source, R.id.productCartCheckoutName, "field 'textViewName'", CustomTextView.class);
    target.addressLineOne = Utils.findRequiredViewAsType(source, R.id.productCartCheckoutAddressLineOne, "field 'addressLineOne'", CustomTextView.class);
    target.addressLineTwo = Utils.findRequiredViewAsType(source, R.id.productCartcheckoutAddressLineTwo, "field 'addressLineTwo'", CustomTextView.class);
    target.textViewPostalCodeCity = Utils.findRequiredViewAsType(source, R.id.productCartcheckoutPostalCodeCity, "field 'textViewPostalCodeCity'", CustomTextView.class);
    target.textViewProvince = Utils.findRequiredViewAsType(source, R.id.productCartcheckoutProvince, "field 'textViewProvince'", CustomTextView.class);
    target.textViewCountry = Utils.findRequiredViewAsType(source, R.id.productCartcheckoutCountry, "field 'textViewCountry'", CustomTextView.class);
    target.cardViewOrder = Utils.findRequiredViewAsType(source, R.id.productCartCheckoutCardOrder, "field 'cardViewOrder'", CardView.class);
    target.cartIcon = Utils.findRequiredViewAsType(source, R.id.productCartCheckoutCartIcon, "field 'cartIcon'", IonIconsTextView.class);
    target.textViewOrder = Utils.findRequiredViewAsType(source, R.id.productCartTextViewCheckoutOrder, "field 'textViewOrder'", CustomTextView.class);
    target.textViewShipping = Utils.findRequiredViewAsType(source, R.id.productCartTextViewCheckoutShipping, "field 'textViewShipping'", CustomTextView.class);
    target.textViewTotal = Utils.findRequiredViewAsType(source, R.id.productCartTextViewCheckoutTotal, "field 'textViewTotal'", CustomTextView.class);
    target.textViewOrderAmount = Utils.findRequiredViewAsType(source, R.id.productCartTextViewCheckouOrderAmount, "field 'textViewOrderAmount'", CustomTextView.class);
    target.textViewShippingAmount = Utils.findRequiredViewAsType(source, R.id.productCartTextViewCheckoutShippingAmount, "field 'textViewShippingAmount'", CustomTextView.class);
    target.textViewVat = Utils.findRequiredViewAsType(source, R.id.productCartTextViewCheckoutVat, "field 'textViewVat'", CustomTextView.class);
    target.textViewVatAmount = Utils.findRequiredViewAsType(source, R.id.productCartTextViewCheckoutVatAmount, "field 'textViewVatAmount'", CustomTextView.class);
    target.textViewTotalAmount = Utils.findRequiredViewAsType(source, R.id.productCartTextViewCheckoutTotalAmount, "field 'textViewTotalAmount'", CustomTextView.class);
    // The divider and the two top views are bound as plain View, so no cast is made and only their
    // presence is checked.
    target.divider = Utils.findRequiredView(source, R.id.productCartCheckoutDivider, "field 'divider'");
    target.textViewShippingText = Utils.findRequiredViewAsType(source, R.id.productCartCheckoutShippingText, "field 'textViewShippingText'", CustomTextView.class);
    target.textViewShippingTime = Utils.findRequiredViewAsType(source, R.id.productCartCheckoutShippingTime, "field 'textViewShippingTime'", CustomTextView.class);
    target.viewTopOne = Utils.findRequiredView(source, R.id.productCartCheckoutTopViewOne, "field 'viewTopOne'");
    target.viewTopTwo = Utils.findRequiredView(source, R.id.productCartCheckoutTopViewTwo, "field 'viewTopTwo'");
    // A single lookup feeds both the typed field and the click listener, which is why the
    // description names both the field and the method.
    view = Utils.findRequiredView(source, R.id.productCartCheckoutTermsAndConditions, "field 'textViewTermsAndConditions' and method 'termsAndConditionClick'");
    target.textViewTermsAndConditions = Utils.castView(view, R.id.productCartCheckoutTermsAndConditions, "field 'textViewTermsAndConditions'", CustomTextView.class);
    viewTermsAndConditions = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has handled
    // the first, so a quick double tap does not fire termsAndConditionClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.termsAndConditionClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the field once so the null check and the clearing below act on the same reference.
    T target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cardViewDetails = null;
    target.boxIcon = null;
    target.textViewName = null;
    target.addressLineOne = null;
    target.addressLineTwo = null;
    target.textViewPostalCodeCity = null;
    target.textViewProvince = null;
    target.textViewCountry = null;
    target.cardViewOrder = null;
    target.cartIcon = null;
    target.textViewOrder = null;
    target.textViewShipping = null;
    target.textViewTotal = null;
    target.textViewOrderAmount = null;
    target.textViewShippingAmount = null;
    target.textViewVat = null;
    target.textViewVatAmount = null;
    target.textViewTotalAmount = null;
    target.divider = null;
    target.textViewShippingText = null;
    target.textViewShippingTime = null;
    target.viewTopOne = null;
    target.viewTopTwo = null;
    target.textViewTermsAndConditions = null;

    // Removing the listener drops its reference to the target, so the view cannot call back into a
    // fragment whose fields are now null.
    viewTermsAndConditions.setOnClickListener(null);
    viewTermsAndConditions = null;

    // Nulling target last makes any later unbind fail the check above.
    this.target = null;
  }
}
