/*
 * Shows one product's image, title, price and description, with a floating button that adds the
 * product to the cart. The product arrives as a Parcelable under "product" in the fragment
 * arguments, which MProductList sets before switching to this fragment. updateUI reads the
 * product, styles the views from the design helper and fills them in. It runs from onCreateView
 * and again from onRedrawView. A single instance is shared through getInstance, and the static
 * cart helper is opened on create and resume and closed on pause.
 */
package com.jalvora.id_900129101837240019.modules.mProductList;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvora.id_900129101837240019.ApplicationSpottr;
import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.navigationmodes.MainActivityApplication;
import com.jalvora.id_900129101837240019.application.util.APSImageView;
import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.application.util.EcommerceSettings;
import com.jalvora.id_900129101837240019.application.util.ImagesHelper;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Units;
import com.jalvora.id_900129101837240019.application.util.asBmpHandler.ASBMP;
import com.jalvora.id_900129101837240019.application.util.asBmpHandler.ASBmpHandler;
import com.jalvora.id_900129101837240019.ecommerce.CartHelper;
import com.jalvora.id_900129101837240019.ecommerce.CartItem;
import com.jalvora.id_900129101837240019.ecommerce.EcommerceSQLHelper;
import com.jalvora.id_900129101837240019.ecommerce.PriceConverter;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.font.IonIconsTextView;
import com.jalvora.id_900129101837240019.modules.MainFragment;

import org.json.JSONArray;

public class ProductDetailView extends MainFragment {
    /**
     * Static, so the helper is shared by every instance. Each onCreateView replaces it with a new
     * helper.
     */
    static EcommerceSQLHelper cartSQLHelper;
    /**
     * Created on first use and never cleared here, so every product opens in this same fragment
     * object with new arguments.
     */
    private static ProductDetailView instance;
    /**
     * ButterKnife fills these fields in onCreateView, so updateUI can only run after the bind.
     */
    @BindView(R.id.mproductListDetailViewRoot)
    LinearLayout rootView;
    @BindView(R.id.mproductListDetailViewTitle)
    CustomTextView textViewTitle;
    @BindView(R.id.mproductListDetailViewPrice)
    CustomTextView textViewPrice;
    @BindView(R.id.mproductListDetailViewText)
    CustomTextView textViewText;
    @BindView(R.id.mproductListDetailViewCart)
    IonIconsTextView iconCart;
    @BindView(R.id.mproductListDetailViewImageView)
    APSImageView imageViewProduct;
    @BindView(R.id.mproductListDetailViewFloatingActionButton)
    FloatingActionButton fabAddToCart;
    private EcommerceSettings ecommerceSettings;
    private Product product;

    public static ProductDetailView getInstance() {
        if (instance == null) {
            instance = new ProductDetailView();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mproduct_detail_view, container, false);
        // The bind has to come before updateUI, which writes to every bound view.
        ButterKnife.bind(this, root);

        cartSQLHelper = new EcommerceSQLHelper(getActivity(), getAppId());
        cartSQLHelper.open();
        updateUI();
        super.onCreateView(inflater, container, savedInstanceState);
        return root;
    }


    private void updateUI() {
        ecommerceSettings = ((ApplicationSpottr) getActivity().getApplication()).getEcommerceSettings();
        JsonHelper.DesignHelper design = getLayoutHelper();
        // getArguments must not be null. A missing product navigates back and skips all styling
        // below.
        product = getArguments().getParcelable("product");

        if (product == null) {
            onBackPressed();
            return;
        }
        JSONArray images = product.getImages();

        String imageURL = "";

        // The same value both selects the image URL and sizes the bitmap load.
        int x = Units.getScreenSize(getActivity()).getX();

        if (images != null) {
            ImagesHelper imh = new ImagesHelper();
            // ImagesHelper picks one URL from the array for this width. With no images, the URL
            // stays empty and no load is started.
            imageURL = imh.getAppropriateURLX(x, images);
        }

        rootView.setBackgroundColor(Color.parseColor(design.getContent().getColors().getForeground()));


        // TextUtils.isEmpty covers both null and "", so neither starts an image load.
        if (!TextUtils.isEmpty(imageURL)) {
            ASBmpHandler.Builder bmpBuilder = new ASBmpHandler.Builder(getActivity(), product.getAppID());
            bmpBuilder.intoImageView(imageViewProduct)
                    .withUrl(imageURL)
                    .setImageViewVisibility(View.VISIBLE)
                    .setImageScaling(ASBMP.FILL_WIDTH_HEIGHT)
                    .withDimensions(x)
                    .build();
        }


        iconCart.setTextColor(Color.parseColor(design.getContent().getColors().getButtonText()));

        fabAddToCart.setRippleColor(Color.parseColor(design.getContent().getColors().getButtonText()));
        fabAddToCart.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(design.getContent().getColors().getButtonBackground())));

        fabAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The product field is read at click time, so the button adds whichever product
                // the last updateUI loaded.
                CartItem cartItem = new CartItem(product);
                cartSQLHelper.createOrUpdateCartEntry(cartItem);
                CartHelper cartHelper = new CartHelper(((MainActivityApplication) getActivity()).getToolbar());
                // The counter is refreshed only after the cart entry is written, so it includes
                // the new item.
                cartHelper.updateShoppingCartCounter(cartSQLHelper);
            }
        });


        textViewTitle.setFontStyle(design.getContent().getFonts().getTitle().getName());
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, design.getContent().getFonts().getTitle().getSize());
        textViewTitle.setTextColor(Color.parseColor(design.getContent().getColors().getTitle()));

        // The price uses the title font but takes the link colour.
        textViewPrice.setFontStyle(design.getContent().getFonts().getTitle().getName());
        textViewPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, design.getContent().getFonts().getTitle().getSize());
        textViewPrice.setTextColor(Color.parseColor(design.getContent().getColors().getLink()));


        textViewText.setFontStyle(design.getContent().getFonts().getText().getName());
        textViewText.setShouldResize(false);
        textViewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, design.getContent().getFonts().getText().getSize());
        textViewText.setTextColor(Color.parseColor(design.getContent().getColors().getText()));


        textViewTitle.setText(product.getTitle());
        // The top bar too: the module's refresh, which redraws this, has set the module's name.
        setTitle(product.getTitle());
        // The price is formatted with the currency from the application's ecommerce settings.
        textViewPrice.setText(PriceConverter.getPriceAsString(product.getPrice(), ecommerceSettings.getCurrency()));
        textViewText.setText(product.getDescription());

    }


    @Override
    public void onResume() {
        super.onResume();
        super.openedProductModule();
        if (cartSQLHelper == null) {
            cartSQLHelper = new EcommerceSQLHelper(getActivity(), getAppId());
        }

        // The helper is opened on every resume to pair with the close in onPause. It is created
        // here too if onCreateView has not set it.
        cartSQLHelper.open();
        ((MainActivityApplication) getActivity()).onTopBarTitleChanged(product.getTitle());
    }

    @Override
    public void onPause() {
        super.onPause();
        super.closedProductModule();
        if (cartSQLHelper != null) {
            // Only the shared static helper is closed, and onResume or a new onCreateView opens it
            // again.
            cartSQLHelper.close();
        }
    }

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        // A redraw reads the arguments again and restyles every view.
        updateUI();
    }
}
