/*
 * Lists shop products in a RecyclerView and lets the user open a product's detail view or add it
 * to the cart. onCreateView opens the cart database and fills products from a cached JSON file,
 * showing a spinner row when nothing is cached. onRedrawView reads the layout and tag settings,
 * draws any products it already holds, then calls queryProducts. queryProducts sends a REST
 * request with code 98765 and passes saveData the same file name that getCachedData reads.
 * onRestRequestCallback parses the reply and redraws only when the list changed, or when both the
 * old and the new list are empty.
 */
package com.jalvora.id_900129101837240019.modules.mProductList;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvora.id_900129101837240019.ApplicationSpottr;
import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.navigationmodes.MainActivityApplication;
import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.application.util.EcommerceSettings;
import com.jalvora.id_900129101837240019.application.util.Log;
import com.jalvora.id_900129101837240019.application.util.Response;
import com.jalvora.id_900129101837240019.application.util.Util;
import com.jalvora.id_900129101837240019.ecommerce.CartHelper;
import com.jalvora.id_900129101837240019.ecommerce.CartItem;
import com.jalvora.id_900129101837240019.ecommerce.EcommerceSQLHelper;
import com.jalvora.id_900129101837240019.ecommerce.ProductQueryBuilder;
import com.jalvora.id_900129101837240019.modules.MainFragment;
import com.jalvora.id_900129101837240019.networking.Rest;
import com.jalvora.id_900129101837240019.views.ListStateAdapter;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MProductList extends MainFragment {
    View mainView;
    private RecyclerView mRecyclerView;
    private ProductListAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private EcommerceSQLHelper cartSQLHelper;
    ProductListSettings productListSettings;

    private EcommerceSettings ecommerceSettings;
    ArrayList<Product> products;

    /**
     * Counts onRedrawView calls for the debug log only.
     */
    int onRedrawCounter = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // The database is also reopened in onResume and closed in onPause, so every cart write
        // happens between those two calls.
        cartSQLHelper = new EcommerceSQLHelper(getActivity(), getAppId());
        cartSQLHelper.open();

        mainView = inflater.inflate(R.layout.mproductlist_listview, container, false);
        mRecyclerView = (RecyclerView) mainView.findViewById(R.id.mproductListRecyclerView);
        mRecyclerView.setHasFixedSize(false);
        // A one-column grid is a placeholder; updateUI swaps in a manager whose column count
        // matches the chosen layout.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(layoutManager);
        ecommerceSettings = ((ApplicationSpottr) getActivity().getApplication()).getEcommerceSettings();

        JSONArray cachedData = getCachedData();
        // deserializeProducts returns an empty list rather than null, so after this products is
        // never null.
        products = deserializeProducts(cachedData);

        if (products == null || products.size() < 1) {
            showSpinnerItem();
        }

        super.onCreateView(inflater, container, savedInstanceState);
        return mainView;
    }

    private void showSpinnerItem() {
        // This method passes 1 as the list state; updateUI passes 2 when a response has no
        // products.
        ListStateAdapter spinnerAdapter = new ListStateAdapter(getLayoutHelper(), 1);
        layoutManager = new GridLayoutManager(getActivity(), 1);
        mRecyclerView.setAdapter(spinnerAdapter);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    private ArrayList<Product> deserializeProducts(JSONArray productsJSON) {
        ArrayList<Product> newProducts;
        // Null or empty input gives an empty list, never null.
        if (productsJSON != null && productsJSON.length() >= 1) {
            newProducts = new ArrayList<Product>();
            JSONObject product = null;
            try {
                // One JSONException ends the loop and keeps what was parsed so far. For example,
                // if the third of five products lacks "amount", the list holds two products.
                for (int i = 0; i < productsJSON.length(); i++) {
                    product = productsJSON.getJSONObject(i);
                    JSONArray imagesArray = null;
                    // "img" is the only optional key. Each other key read below throws when it is
                    // missing.
                    if (product.has("img"))
                        imagesArray = product.getJSONArray("img");

                    // The JSON "id" fills both the id and the SKU arguments.
                    Product p = new Product(product.getString("id"),
                            product.getString("updated_at"),
                            product.getString("created_at"),
                            product.getInt("version"),
                            getAppId(),
                            product.getString("id"),
                            product.getString("name"),
                            product.getString("description"),
                            imagesArray,
                            product.getLong("amount"));
                    newProducts.add(p);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            newProducts = new ArrayList<Product>();
        }

        return newProducts;
    }

    private String getCachedFileName() {
        // The cache file is keyed by the fragment tag, so a tag "shop" reads and writes
        // "products_shop", and fragments with different tags keep separate caches.
        return "products_" + getTag();
    }


    public void queryProducts() {
        if (products == null || products.size() < 1) {
            showSpinnerItem();
        }
        // productListSettings must already be set, which onRedrawView does before it calls this
        // method.
        String url = ProductQueryBuilder.formatURL(getActivity(), productListSettings.getTags(), getAppId());
        String fileName = getCachedFileName();
        Rest.Builder restBuilder = new Rest.Builder(getActivity(), url, getAppId()).saveData(fileName);
        // 98765 is the request code that onRestRequestCallback checks for.
        restRequest(restBuilder, getTag(), 98765);
    }

    /**
     * Replaces products with newProducts whenever it reports a change, so callers must read the
     * field afterwards. A count difference is a change, and so is an id missing from newProducts
     * or a matching id with another version.
     */
    private boolean productsChanged(ArrayList<Product> newProducts) {
        if (products == null || newProducts.size() != products.size()) {
            products = newProducts;
            return true;
        }

        // Each old product is looked up by id in the new list, with a nested scan of O(n²). For
        // example, old [a v1, b v1] against new [a v1, c v1] finds no b and reports a change, and
        // old [a v1] against new [a v2] reports a change on the version.
        for (int i = 0; i < products.size(); i++) {
            boolean found = false;
            for (int y = 0; y < newProducts.size(); y++) {
                if (products.get(i).getId().equals(newProducts.get(y).getId())) {
                    found = true;
                    if (products.get(i).getVersion() != newProducts.get(y).getVersion()) {
                        products = newProducts;
                        return true;
                    }
                }
            }
            if (!found) {
                products = newProducts;
                return true;
            }
        }

        return false;
    }

    @Override
    public void onRestRequestCallback(ArrayList<Response> responses, int requestCode) {
        // Replies for any other request code are ignored.
        if (requestCode == 98765) {
            Response response = responses.get(0);
            // A non-200 reply leaves the current list, or the spinner, on screen.
            if (response.getResponseCode() == 200) {
                try {
                    JSONArray productsJSON = new JSONArray(response.getBody());
                    ArrayList<Product> newProducts = deserializeProducts(productsJSON);
                    // productsChanged returns false for two empty lists, because the sizes match
                    // and the loop never runs. The first test therefore makes an empty reply
                    // replace the spinner with the empty state. updateUI is passed the field,
                    // which productsChanged has just replaced.
                    if ((newProducts.size() < 1 && products.size() < 1) || productsChanged(newProducts)) {
                        updateUI(products);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void updateUI(ArrayList<Product> products) {
        View v = mainView.findViewById(R.id.mproductListMainView);
        // The background is set before the null check, so it is applied even when there is nothing
        // to list.
        v.setBackgroundColor(Color.parseColor(getLayoutHelper().getContent().getColors().getBackground()));
        if (products == null) {
            return;
        }
        if (products.size() < 1) {
            ListStateAdapter stateAdapter = new ListStateAdapter(getLayoutHelper(), 2);
            layoutManager = new GridLayoutManager(getActivity(), 1);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(stateAdapter);
        } else {
            adapter = new ProductListAdapter(products, onProductClick, onAddToCartClick, getLayoutHelper(), getActivity(), ecommerceSettings);
            // "feed" is used when no settings have been read yet.
            String layout = "feed";
            if (productListSettings != null) {
                layout = productListSettings.getLayout();
            }

            adapter.setGridStyle(layout);

            int gridCount = 0;
            // Columns per layout on phone and tablet: grid gives 2 and 4, list gives 1 and 1, feed
            // gives 1 and 2.
            switch (layout) {
                case "grid":
                    //determine the appropriate grid count based on the screen size
                    if (getResources().getBoolean(R.bool.is_tablet)) {
                        gridCount = 4;
                    } else {
                        gridCount = 2;
                    }

                    break;
                case "list":
                    gridCount = 1;
                    break;
                case "feed":
                    //determine the appropriate grid count based on the screen size
                    if (getResources().getBoolean(R.bool.is_tablet)) {
                        gridCount = 2;
                    } else {
                        gridCount = 1;
                    }
                    break;
            }

            layoutManager = new GridLayoutManager(getActivity(), gridCount);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(adapter);
        }
    }

    private JSONArray getCachedData() {
        File f = Util.getFile(getActivity(), getAppId(), getCachedFileName());
        // A missing or zero-length file returns null, and so does content that does not parse as a
        // JSON array. onCreateView treats both cases as having no cache.
        if (f.exists() && f.length() > 0) {
            try {
                String content = Util.getStringFromFile(f);
                return new JSONArray(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        onRedrawCounter++;
        Log.d("MProduct", "onredraw count: " + onRedrawCounter);

        Gson gson = new Gson();
        try {
            // Gson maps the module's "settings" object onto the layout and tags fields. If there
            // is no "settings" object, the catch falls back to the "list" layout with no tags.
            productListSettings = gson.fromJson(moduleData.getModuleData().getJSONObject("settings").toString(), ProductListSettings.class);
        } catch (JSONException e) {
            e.printStackTrace();
            productListSettings = new ProductListSettings("list", new String[0]);
        }

        // Fall back to defaults when the settings lack a layout or tags
        if (productListSettings.getLayout() == null) {
            productListSettings.setLayout("feed");
        }

        if (productListSettings.getTags() == null) {
            productListSettings.setTags(new String[0]);
        }

        // Cached products are drawn at once, and the query that follows may replace them.
        if (products != null) {
            updateUI(products);
        }

        queryProducts();
    }

    ProductListAdapter.OnProductClick onProductClick = new ProductListAdapter.OnProductClick() {
        @Override
        public void onItemClick(Product product) {
            // getInstance returns one shared fragment, so each click overwrites its arguments with
            // the clicked product.
            ProductDetailView productDetailView = ProductDetailView.getInstance();
            Bundle bundle = new Bundle();
            bundle.putParcelable("product", product);
            productDetailView.setArguments(bundle);

            switchFragmentInContainer(productDetailView, getTag(), true);
        }
    };

    ProductListAdapter.OnAddToCartClick onAddToCartClick = new ProductListAdapter.OnAddToCartClick() {
        @Override
        public void OnAddToCartClick(Product product) {
            CartHelper cartHelper = new CartHelper(((MainActivityApplication) getActivity()).getToolbar());
            CartItem cartItem = new CartItem(product);
            // The entry is written before the counter is refreshed from the same helper, so the
            // new item is included in the count.
            cartSQLHelper.createOrUpdateCartEntry(cartItem);
            cartHelper.updateShoppingCartCounter(cartSQLHelper);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        super.openedProductModule();
        // The helper is still null if onCreateView has not run yet.
        if (cartSQLHelper != null) {
            cartSQLHelper.open();
        }
    }

    @Override
    public void onPause() {
        if (cartSQLHelper != null) {
            cartSQLHelper.close();
        }
        super.closedProductModule();
        super.onPause();
    }

    /**
     * Filled by Gson in onRedrawView, or built directly when the settings cannot be read.
     */
    private class ProductListSettings {
        private String layout = "";
        private String[] tags;


        public ProductListSettings(String layout, String[] tags) {
            this.layout = layout;
            this.tags = tags;
        }

        public String getLayout() {
            return layout;
        }

        public String[] getTags() {
            return tags;
        }

        public void setLayout(String layout) {
            this.layout = layout;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof ProductListSettings))
                return false;
            ProductListSettings lhs = (ProductListSettings) obj;
            // Matches only when the layouts are equal and the tags are equal in the same order.
            // For example, tags ["a","b"] and ["b","a"] do not match. The length check comes first
            // so compareStringArrays cannot index past the other array.
            return layout.equals(lhs.getLayout())
                    && tags.length == lhs.getTags().length
                    && compareStringArrays(lhs.getTags());
        }

        /**
         * Precondition: other is at least as long as tags; equals checks the lengths before calling.
         */
        private boolean compareStringArrays(String[] other) {
            boolean equal = true;

            for (int i = 0; i < tags.length; i++) {
                // Returns false at the first tag that differs. Empty tag arrays compare as equal.
                if (tags[i].equals(other[i]))
                    equal = true;
                else
                    return false;
            }
            return equal;
        }
    }
}
