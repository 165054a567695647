/*
 * Shows a list of products in a RecyclerView in one of three styles, list, grid or feed, and
 * reports taps back through two listener interfaces. setGridStyle stores the style in a static
 * field and derives the image size from the screen width. onCreateViewHolder then picks a layout
 * from that style, and the ViewHolder reads the same field to decide whether to wire an
 * add-to-cart button. onBindViewHolder styles each row from the design settings, tags its views
 * with the Product so clicks can recover it, and loads the product image at the stored size.
 */
package com.jalvora.id_900129101837240019.modules.mProductList;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.APSImageView;
import com.jalvora.id_900129101837240019.application.util.EcommerceSettings;
import com.jalvora.id_900129101837240019.application.util.ImagesHelper;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Log;
import com.jalvora.id_900129101837240019.application.util.ScreenSize;
import com.jalvora.id_900129101837240019.application.util.Units;
import com.jalvora.id_900129101837240019.application.util.asBmpHandler.ASBMP;
import com.jalvora.id_900129101837240019.application.util.asBmpHandler.ASBmpHandler;
import com.jalvora.id_900129101837240019.ecommerce.PriceConverter;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.font.IonIconsTextView;

import java.util.ArrayList;

import org.json.JSONArray;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {
    /**
     * Replaced by the parent's context each time a view holder is created; onBindViewHolder uses
     * it for unit conversion and image loading.
     */
    private Context context;
    private ArrayList<Product> products;
    /**
     * Target image size set by setGridStyle. Both stay 0 until it is called and keep their
     * previous values for an unknown style.
     */
    int imageX;
    int imageY;
    private OnProductClick onProductClicksListener;
    OnAddToCartClick onAddToCartClick;
    EcommerceSettings ecommerceSettings;
    private JsonHelper.DesignHelper design;
    /**
     * Static, so one style is shared by every adapter and view holder in the process: setting it
     * through one adapter changes the layout and button wiring of rows that any adapter creates
     * afterwards.
     */
    static String gridStyle = "";

    public interface OnProductClick {
        void onItemClick(Product product);
    }

    public interface OnAddToCartClick {
        void OnAddToCartClick(Product product);
    }

    /**
     * The item view and, in the feed style, the add-to-cart button send their clicks to onClick,
     * which passes on the Product stored as the clicked view's tag.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.productListCardView)
        CardView cardView;
        @BindView(R.id.productGridItemImage)
        APSImageView imageViewProductItem;
        @BindView(R.id.productGridItemProductName)
        CustomTextView textViewProductName;
        @BindView(R.id.productGridItemDescription)
        CustomTextView textViewProductDescription;
        @BindView(R.id.productGridItemPrice)
        CustomTextView textViewProductPrice;
        FloatingActionButton floatingActionButtonAddToCart;
        IonIconsTextView iconCart;
        @BindView(R.id.mproductListDelimiter)
        View delimiter;

        public OnProductClick onProductClick;
        public OnAddToCartClick onAddToCartClick;

        public ViewHolder(View itemView, OnProductClick onProductClickListener, OnAddToCartClick onAddToCartClick){
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The style is read once, when the holder is built. In the other styles the button and
            // icon fields stay null, and onBindViewHolder checks for that before styling them.
            if(gridStyle.equals("feed")) {
                floatingActionButtonAddToCart = (FloatingActionButton) itemView.findViewById(R.id.mproductListGridItemProductFAB);
                floatingActionButtonAddToCart.setOnClickListener(this);
                iconCart = (IonIconsTextView) itemView.findViewById(R.id.mproductListGridItemProductCartIcon);
            }
            this.onProductClick = onProductClickListener;
            this.onAddToCartClick = onAddToCartClick;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only the button's id is singled out; any other clicked view, here the item view,
            // counts as a tap on the product. Both branches rely on onBindViewHolder having set
            // the tag, otherwise null is passed on.
            switch (view.getId()){
                case R.id.mproductListGridItemProductFAB:
                    onAddToCartClick.OnAddToCartClick((Product) view.getTag());
                    break;
                default:
                    onProductClick.onItemClick((Product) view.getTag());
                    break;
            }
        }
    }

    public ProductListAdapter(ArrayList<Product> products, OnProductClick onProductClicksListener, OnAddToCartClick onAddToCartClick, JsonHelper.DesignHelper designHelper, Context context, EcommerceSettings ecommerceSettings){
        // A null list is replaced by an empty one, so getItemCount returns 0 instead of throwing.
        // A given list is kept by reference, so later changes to it show once the adapter is
        // notified.
        if(products != null){
            this.products = products;
        }else{
            this.products = new ArrayList<>();
        }

        this.onProductClicksListener = onProductClicksListener;
        this.onAddToCartClick = onAddToCartClick;
        this.design = designHelper;
        this.context = context;
        this.ecommerceSettings = ecommerceSettings;
    }

    /**
     * Must be called before any view holder is created, since the inflated layout, the button
     * wiring and the image size all depend on it. A null style makes the string switch throw a
     * NullPointerException; an unknown one is stored but leaves imageX and imageY unchanged and
     * falls back to the small grid layout.
     */
    public void setGridStyle(String style){
        gridStyle = style;
        ScreenSize ss = Units.getScreenSize(context);
        switch (style){
            case "list":
                imageX = 110;
                imageY = 110;
                break;
            case "grid":
                if (context.getResources().getBoolean(R.bool.is_tablet)) {
                    // The screen width is taken in dp first, so the margins are dp at any density:
                    // a width of 800 dp gives 800/4-15 = 185 on tablets, one of 401 dp gives
                    // 401/2-30 = 170 on phones.
                    imageX = Units.dpToPx(context, ss.getX()) / 4 - 15;
                }else{
                    imageX = Units.dpToPx(context, ss.getX()) / 2 - 30;
                }
                // Grid images are square, so the height follows the computed width.
                imageY = imageX;
                break;
            case "feed":
                // Feed images span the converted screen width less 30, at a fixed height of 173.
                imageX = Units.dpToPx(context, ss.getX())-30;
                imageY = 173;
                break;
            default:
                break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        // The empty default style, in force until setGridStyle is called, also gets the small grid
        // layout.
        switch (gridStyle){
            case "grid":
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mproduct_list_card_grid_small, parent, false);
                break;
            case "feed":
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mproduct_list_card_grid_large, parent, false);
                break;
            case "list":
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mproduct_list_card_grid_list, parent, false);
                break;
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mproduct_list_card_grid_small, parent, false);
                break;
        }

        this.context = parent.getContext();

        // The listeners are handed to each holder here, so changing the adapter's listener fields
        // later affects only holders created after the change.
        return new ViewHolder(v, onProductClicksListener, onAddToCartClick);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Product p = products.get(position);

        String productName = p.getTitle();
        JSONArray images = p.getImages();
        String productDescription = p.getDescription();
        String productPrice = PriceConverter.getPriceAsString(p.getPrice(), ecommerceSettings.getCurrency());

        // Color.parseColor throws IllegalArgumentException on a malformed color string, so every
        // design color used below must be a valid color value.
        holder.cardView.setCardBackgroundColor(Color.parseColor(design.getContent().getColors().getForeground()));

        holder.textViewProductName.setText(productName);
        holder.textViewProductName.setShouldResize(false);
        holder.textViewProductName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, design.getContent().getFonts().getSubtitle().getSize());
        holder.textViewProductName.setTextColor(Color.parseColor(design.getContent().getColors().getSubtitle()));
        holder.textViewProductName.setFontStyle(design.getContent().getFonts().getSubtitle().getName());

        holder.textViewProductDescription.setShouldResize(false);
        holder.textViewProductDescription.setText(productDescription);
        holder.textViewProductDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, design.getContent().getFonts().getDetail().getSize());
        holder.textViewProductDescription.setFontStyle(design.getContent().getFonts().getDetail().getName());
        holder.textViewProductDescription.setTextColor(Color.parseColor(design.getContent().getColors().getDetail()));

        holder.textViewProductPrice.setText(productPrice);
        holder.textViewProductPrice.setShouldResize(false);
        // Unlike the name above, the price size is set without an explicit unit.
        holder.textViewProductPrice.setTextSize(design.getContent().getFonts().getSubtitle().getSize());
        holder.textViewProductPrice.setTextColor(Color.parseColor(design.getContent().getColors().getLink()));
        holder.textViewProductPrice.setFontStyle(design.getContent().getFonts().getSubtitle().getName());

        // The button exists only in holders built in the feed style. Its tag carries the Product
        // so that onClick can hand it to the cart listener.
        if(holder.floatingActionButtonAddToCart != null){
            holder.iconCart.setTextColor(Color.parseColor(design.getContent().getColors().getButtonText()));
            holder.floatingActionButtonAddToCart.setRippleColor(Color.parseColor(design.getContent().getColors().getButtonText()));
            holder.floatingActionButtonAddToCart.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(design.getContent().getColors().getButtonBackground())));
            holder.floatingActionButtonAddToCart.setTag(p);
        }

        holder.itemView.setTag(p);
        // In the grid style the first item hides its delimiter and every other item shows it in
        // the detail color. Because views are recycled, the visible case must be set explicitly,
        // or a reused first row would keep its delimiter hidden.
        if(gridStyle.equals("grid")) {
            if (position == 0) {
                Log.d("PRODL", "hiding delimiter on pos: " + position);
                holder.delimiter.setVisibility(View.GONE);
            } else {
                holder.delimiter.setVisibility(View.VISIBLE);
                holder.delimiter.setBackgroundColor(Color.parseColor(design.getContent().getColors().getDetail()));
            }
        }

        String imageURL = "";

        // The height is set on every bind, but the width only when an image will be shown.
        holder.imageViewProductItem.getLayoutParams().height = Units.pxToDp(context, imageY);
        // With no images the URL stays empty and the image view is hidden below.
        if(images != null && images.length() > 0) {
            ImagesHelper imh = new ImagesHelper();
            imageURL = imh.getAppropriateURL(Units.pxToDp(context, imageX), Units.pxToDp(context, imageY), images, true);
        }

        if(!TextUtils.isEmpty(imageURL)){
            holder.imageViewProductItem.getLayoutParams().width = Units.pxToDp(context, imageX);
            holder.imageViewProductItem.setVisibility(View.VISIBLE);

            ASBmpHandler.Builder bmpBuilder = new ASBmpHandler.Builder(context, p.getAppID());
            bmpBuilder.intoImageView(holder.imageViewProductItem)
                    .withUrl(imageURL)
                    .setImageScaling(ASBMP.FILL_WIDTH_HEIGHT)
                    .withDimensions(imageX, imageY)
                    .build();
        }else{
            // INVISIBLE rather than GONE keeps the space the image takes up in the row.
            holder.imageViewProductItem.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list given to the constructor, or 0 when it was null.
        return this.products.size();
    }
}
