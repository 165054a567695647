/*
 * Connects CustomerDetailsFragment's form fields to the views of an inflated layout and clears
 * them again. The constructor looks up each id in the source view and assigns the result to the
 * matching field of the target. unbind sets those same fields back to null and drops the target
 * reference. The object keeps the target between the two calls, so unbind follows construction and
 * works once.
 */
package com.jalvora.id_900129101837240019.ecommerce;

import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.APSMaterialEditText;
import com.jalvora.id_900129101837240019.font.IonIconsTextView;

/**
 * Copies the form's nineteen views from the inflated layout into the fragment. A missing id or
 * wrong view type throws, and the quoted field name appears in the error.
 */
public class CustomerDetailsFragment_ViewBinding<T extends CustomerDetailsFragment> implements Unbinder {
  /**
   * Becomes null after unbind, and that null is what makes a second unbind throw.
   */
  protected T target;

  public CustomerDetailsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in field order, so the first view that fails stops the binding and leaves the
    // later fields unassigned.
    target.cardViewBackground = Utils.findRequiredViewAsType(source, R.id.ecommerceCardViewBackground, "field 'cardViewBackground'", CardView.class);
    target.inputFirstName = Utils.findRequiredViewAsType(source, R.id.ecommerceInputFirstName, "field 'inputFirstName'", APSMaterialEditText.class);
    target.inputSurname = Utils.findRequiredViewAsType(source, R.id.ecommerceInputLastName, "field 'inputSurname'", APSMaterialEditText.class);
    target.inputAddressLineOne = Utils.findRequiredViewAsType(source, R.id.ecommerceInputAddressLineOne, "field 'inputAddressLineOne'", APSMaterialEditText.class);
    target.inputAddressLineTwo = Utils.findRequiredViewAsType(source, R.id.ecommerceInputAddressLineTwo, "field 'inputAddressLineTwo'", APSMaterialEditText.class);
    target.inputZipCode = Utils.findRequiredViewAsType(source, R.id.ecommerceInputZipCode, "field 'inputZipCode'", APSMaterialEditText.class);
    target.inputCity = Utils.findRequiredViewAsType(source, R.id.ecommerceInputCity, "field 'inputCity'", APSMaterialEditText.class);
    target.inputState = Utils.findRequiredViewAsType(source, R.id.ecommerceInputState, "field 'inputState'", APSMaterialEditText.class);
    // The only spinner; the other inputs are APSMaterialEditText fields.
    target.spinnerCountry = Utils.findRequiredViewAsType(source, R.id.ecommerceSpinnerCountry, "field 'spinnerCountry'", AppCompatSpinner.class);
    target.inputEmail = Utils.findRequiredViewAsType(source, R.id.ecommerceInputEmail, "field 'inputEmail'", APSMaterialEditText.class);
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.ecommerceInputPhone, "field 'inputPhone'", APSMaterialEditText.class);
    // Icon glyph views, which take the ionicons font in IonIconsTextView's constructor.
    target.iconPerson = Utils.findRequiredViewAsType(source, R.id.ecommerceIconPerson, "field 'iconPerson'", IonIconsTextView.class);
    target.iconMail = Utils.findRequiredViewAsType(source, R.id.ecommerceIconMail, "field 'iconMail'", IonIconsTextView.class);
    target.iconPhone = Utils.findRequiredViewAsType(source, R.id.ecommerceIconPhone, "field 'iconPhone'", IonIconsTextView.class);
    target.iconMap = Utils.findRequiredViewAsType(source, R.id.ecommerceIconMap, "field 'iconMap'", IonIconsTextView.class);
    // Dividers and the top colour bar are bound as plain View, so their presence is checked but
    // not their type.
    target.dividerOne = Utils.findRequiredView(source, R.id.ecommerceDividerOne, "field 'dividerOne'");
    target.dividerTwo = Utils.findRequiredView(source, R.id.ecommerceDividerTwo, "field 'dividerTwo'");
    target.dividerThree = Utils.findRequiredView(source, R.id.ecommerceDividerThree, "field 'dividerThree'");
    target.topColor = Utils.findRequiredView(source, R.id.ecommerceTopColor, "field 'topColor'");
  }

  @Override
  public void unbind() {
    // The local copy lets the null check and the clearing act on the same reference.
    T target = this.target;
    // Unbinding is allowed once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears each field the constructor set, so the fragment keeps no views of a discarded layout;
    // a field added to one list belongs in the other too.
    target.cardViewBackground = null;
    target.inputFirstName = null;
    target.inputSurname = null;
    target.inputAddressLineOne = null;
    target.inputAddressLineTwo = null;
    target.inputZipCode = null;
    target.inputCity = null;
    target.inputState = null;
    target.spinnerCountry = null;
    target.inputEmail = null;
    target.inputPhone = null;
    target.iconPerson = null;
    target.iconMail = null;
    target.iconPhone = null;
    target.iconMap = null;
    target.dividerOne = null;
    target.dividerTwo = null;
    target.dividerThree = null;
    target.topColor = null;

    // Clearing the reference last makes a repeated unbind reach the exception above.
    this.target = null;
  }
}
