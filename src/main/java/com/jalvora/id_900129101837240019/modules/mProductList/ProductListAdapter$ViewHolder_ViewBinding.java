/*
 * Binds the six annotated views of a product list row to a ProductListAdapter.ViewHolder and
 * releases them again. The add-to-cart button and the cart icon are not bound here; the view
 * holder looks them up itself, and only in the feed style.
 */
package com.jalvora.id_900129101837240019.modules.mProductList;

import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.APSImageView;
import com.jalvora.id_900129101837240019.font.CustomTextView;

public class ProductListAdapter$ViewHolder_ViewBinding<T extends ProductListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required, so every row layout the adapter inflates must contain all six ids,
   * the delimiter included. A missing one throws while the view holder is being built.
   */
  public ProductListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.cardView = Utils.findRequiredViewAsType(source, R.id.productListCardView, "field 'cardView'", CardView.class);
    target.imageViewProductItem = Utils.findRequiredViewAsType(source, R.id.productGridItemImage, "field 'imageViewProductItem'", APSImageView.class);
    target.textViewProductName = Utils.findRequiredViewAsType(source, R.id.productGridItemProductName, "field 'textViewProductName'", CustomTextView.class);
    target.textViewProductDescription = Utils.findRequiredViewAsType(source, R.id.productGridItemDescription, "field 'textViewProductDescription'", CustomTextView.class);
    target.textViewProductPrice = Utils.findRequiredViewAsType(source, R.id.productGridItemPrice, "field 'textViewProductPrice'", CustomTextView.class);
    // The delimiter is read as a plain View, so no type is checked for it.
    target.delimiter = Utils.findRequiredView(source, R.id.mproductListDelimiter, "field 'delimiter'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cardView = null;
    target.imageViewProductItem = null;
    target.textViewProductName = null;
    target.textViewProductDescription = null;
    target.textViewProductPrice = null;
    target.delimiter = null;

    this.target = null;
  }
}
