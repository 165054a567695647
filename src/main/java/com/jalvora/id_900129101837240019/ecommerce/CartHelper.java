package com.jalvora.id_900129101837240019.ecommerce;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.jalvora.id_900129101837240019.ApplicationSpottr;
import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Units;
import com.jalvora.id_900129101837240019.font.IonIconsTextView;

/**
 * Shows a cart icon with the number of pieces in the cart at the end of the toolbar. A tap opens
 * the checkout.
 */
public class CartHelper {
    private static final String TAG = "ecommerce_cart";
    private Toolbar toolbar;

    public CartHelper(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    /**
     * Adds the icon on the first call and then only updates its count. The helper must be open.
     */
    public void updateShoppingCartCounter(EcommerceSQLHelper cartSQLHelper) {
        final Context context = toolbar.getContext();
        IonIconsTextView icon = (IonIconsTextView) toolbar.findViewWithTag(TAG);
        if (icon == null) {
            JsonHelper.DesignHelper design = ((ApplicationSpottr) context.getApplicationContext()).getDesignHelper();
            icon = new IonIconsTextView(context, null);
            icon.setTag(TAG);
            icon.setTextColor(Color.parseColor(design.getContent().getColors().getTopbarButtons()));
            icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, design.getContent().getFonts().getTopbar().getSize());
            int padding = Units.pxToDp(context, 16);
            icon.setPadding(padding, 0, padding, 0);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, CheckoutActivity.class));
                }
            });
            toolbar.addView(icon, new Toolbar.LayoutParams(Gravity.END));
        }
        icon.setText(context.getString(R.string.ion_ios_cart) + " " + cartSQLHelper.getCartItemCount());
    }

    /**
     * Takes the icon off the toolbar, if it is there.
     */
    public static void remove(Toolbar toolbar) {
        toolbar.removeView(toolbar.findViewWithTag(TAG));
    }
}
