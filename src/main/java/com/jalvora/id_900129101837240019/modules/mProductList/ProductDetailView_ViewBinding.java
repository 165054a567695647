/*
 * Connects a ProductDetailView to the views of its inflated layout and later releases them. The
 * constructor looks up seven views by id in the given source view and stores each, cast to its
 * declared type, in a field of the target. unbind then clears those same fields and drops the
 * target, so it may run only once per binding.
 */
package com.jalvora.id_900129101837240019.modules.mProductList;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.APSImageView;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.font.IonIconsTextView;

public class ProductDetailView_ViewBinding<T extends ProductDetailView> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required. If an id is absent from source or its view has another type,
   * ButterKnife's Utils throws and names the field from the quoted description, leaving the fields
   * assigned before it already set.
   */
  public ProductDetailView_ViewBinding(T target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.mproductListDetailViewRoot, "field 'rootView'", LinearLayout.class);
    target.imageViewProduct = Utils.findRequiredViewAsType(source, R.id.mproductListDetailViewImageView, "field 'imageViewProduct'", APSImageView.class);
    target.fabAddToCart = Utils.findRequiredViewAsType(source, R.id.mproductListDetailViewFloatingActionButton, "field 'fabAddToCart'", FloatingActionButton.class);
    target.iconCart = Utils.findRequiredViewAsType(source, R.id.mproductListDetailViewCart, "field 'iconCart'", IonIconsTextView.class);
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.mproductListDetailViewTitle, "field 'textViewTitle'", CustomTextView.class);
    target.textViewPrice = Utils.findRequiredViewAsType(source, R.id.mproductListDetailViewPrice, "field 'textViewPrice'", CustomTextView.class);
    target.textViewText = Utils.findRequiredViewAsType(source, R.id.mproductListDetailViewText, "field 'textViewText'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the null check and the clearing use one reference. A null target means
    // unbind already ran, so a second call throws instead of quietly doing nothing.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rootView = null;
    target.imageViewProduct = null;
    target.fabAddToCart = null;
    target.iconCart = null;
    target.textViewTitle = null;
    target.textViewPrice = null;
    target.textViewText = null;

    // Clearing target last marks this binding as spent for the check above.
    this.target = null;
  }
}
