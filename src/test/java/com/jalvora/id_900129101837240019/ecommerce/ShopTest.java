/*
 * Drives the shop screens on Robolectric, from the product lists through the cart and checkout to
 * payment, against the local test server that AppTest provides. Each test starts the app and
 * reaches a module by its menu title. It then waits on what the views show, or on the cart table
 * that EcommerceSQLHelper reads. The checkout tests share one path: checkout() fills the cart from
 * the "Sale" feed and builds the CheckoutActivity that the cart icon asked for, and summary()
 * takes that activity past the customer form. The last test calls ProductQueryBuilder.formatURL
 * directly, with no screen.
 */
package com.jalvora.id_900129101837240019.ecommerce;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.id_900129101837240019.AppTest;
import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.navigationmodes.MainViewAppSlidingMenu;
import com.jalvora.id_900129101837240019.application.util.Util;
import com.jalvora.id_900129101837240019.modules.GenericWebFragment;
import com.jalvora.id_900129101837240019.modules.ModulesList;
import com.jalvora.id_900129101837240019.modules.mContent.MContent;
import com.jalvora.id_900129101837240019.modules.mProductList.MProductList;
import com.jalvora.id_900129101837240019.modules.mProductList.ProductDetailView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTest {

    /**
     * The running app, set by each test's startApp call and read by the cart helpers, so those
     * helpers only work after a test has started the app.
     */
    private MainViewAppSlidingMenu main;

    /** Opens the product module and waits until it lists the names (";" after each). */
    private RecyclerView products(String module, final String names) {
        // Opening goes through the app's own menu. The list can still be empty or show a previous
        // result when this returns, so products() waits until the shown names match.
        final RecyclerView list = open(main, module, MProductList.class).getView().findViewById(R.id.mproductListRecyclerView);
        waitFor(() -> shown(list).equals(names));
        return list;
    }

    /**
     * Joins, in child order, the product name of each item the RecyclerView has laid out, each
     * followed by ";". An item without a name view that is itself a TextView adds its own text,
     * which is how the empty state reads "Nothing to show;". Anything else adds "?", so an
     * unexpected row fails the comparison instead of passing unnoticed.
     */
    private static String shown(RecyclerView list) {
        String s = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            View name = v.findViewById(R.id.productGridItemProductName);
            s += (name != null ? ((TextView) name).getText() : v instanceof TextView ? ((TextView) v).getText() : "?") + ";";
        }
        return s;
    }

    /** The item's image slot keeps inside its card. */
    private static void imageFits(View item) {
        View image = item.findViewById(R.id.productGridItemImage), card = (View) image.getParent();
        // The image may fill the card's content width but not reach into its left or right
        // padding.
        assertTrue(image.getWidth() <= card.getWidth() - card.getPaddingLeft() - card.getPaddingRight());
    }

    private TextView cartIcon() {
        return (TextView) main.getToolbar().findViewWithTag("ecommerce_cart");
    }

    /**
     * Counts the cart rows in the app's database rather than trusting the toolbar badge. The
     * helper is opened and closed around the single read.
     */
    private int cartCount() {
        EcommerceSQLHelper db = new EcommerceSQLHelper(main, APP);
        db.open();
        int count = db.getCartItemCount();
        db.close();
        return count;
    }

    @Test
    @Config(qualifiers = "xhdpi") // the image slots keep their dp sizes above density one
    public void productListShowsTheModuleTagsInItsLayout() {
        main = startApp(null);
        RecyclerView grid = products("Shop", "Ceramic Mug;Travel Mug;");
        // The module tags decide the layout: "Shop" is a two-column grid without add-to-cart
        // buttons, "Gift shop" a single column without them, and "Sale" a single column with a
        // button on each item.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertNull(grid.getChildAt(0).findViewById(R.id.mproductListGridItemProductFAB));
        imageFits(grid.getChildAt(0));

        RecyclerView list = products("Gift shop", "Gift Card;");
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("25.00 SEK", text(list.getChildAt(0), R.id.productGridItemPrice));
        assertNull(list.getChildAt(0).findViewById(R.id.mproductListGridItemProductFAB));

        RecyclerView feed = products("Sale", "Canvas Tote Bag;Travel Mug;");
        assertEquals(1, ((GridLayoutManager) feed.getLayoutManager()).getSpanCount());
        assertNotNull(feed.getChildAt(0).findViewById(R.id.mproductListGridItemProductFAB));
        imageFits(feed.getChildAt(0));
    }

    @Test
    public void productListWithoutMatchingProductsShowsTheEmptyState() {
        main = startApp(null);
        products("New arrivals", "Nothing to show;");
    }

    @Test
    public void productListShowsTheCacheWhenReopenedOfflineAndReplacesAStaleOne() throws Exception {
        main = startApp(null);
        // A cache of two other products (as many as the server has now) is replaced by the server's.
        JSONArray all = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data/products.json").toPath())))
                .getJSONArray("products");
        // The cache is written before the list first opens, holding products 0 and 3 of the
        // server's data. Because the count equals what the server returns, the test can only pass
        // if the list takes the server's contents and not just its size.
        Util.writeFile(Util.getFile(main, APP, "products_100003"), new JSONArray().put(all.get(0)).put(all.get(3)).toString());
        products("Shop", "Ceramic Mug;Travel Mug;");

        // With the server stopped, leaving for Home and coming back can only show the two names
        // through the cache, which the first visit has overwritten with the server's products.
        stopServer();
        open(main, "Home", MContent.class);
        products("Shop", "Ceramic Mug;Travel Mug;");
    }

    @Test
    public void productDetailShowsTheProductAndAddsItToTheCart() {
        main = startApp(null);
        click(products("Shop", "Ceramic Mug;Travel Mug;").getChildAt(0));
        final View detail = waitForFragment(main, ProductDetailView.class).getView();
        assertEquals("Ceramic Mug", text(detail, R.id.mproductListDetailViewTitle));
        assertEquals("8.50 SEK", text(detail, R.id.mproductListDetailViewPrice));
        assertEquals("A white mug that holds 300 ml.", text(detail, R.id.mproductListDetailViewText));
        // Waits until the detail's image has loaded, which can come later than the text fields.
        waitFor(() -> ((ImageView) detail.findViewById(R.id.mproductListDetailViewImageView)).getDrawable());
        settle(500); // the module's refresh, which the detail starts, has come back: the product's name stays
        assertEquals("Ceramic Mug", text(main.getToolbar(), R.id.actionbar_title));

        click(detail.findViewById(R.id.mproductListDetailViewFloatingActionButton));
        // The toolbar cart badge ends with the item count after a space, and the database must
        // agree with it.
        assertTrue(cartIcon().getText().toString().endsWith(" 1"));
        assertEquals(1, cartCount());
        // Going back from the detail must return to the product list fragment.
        main.onBackPressed();
        waitForFragment(main, MProductList.class);
    }

    @Test
    public void cartCountShowsWhileAProductModuleShows() {
        main = startApp(null);
        // Before any product module opens, the toolbar has no cart view. It is added while a
        // product module shows and removed again on Home.
        assertNull(cartIcon());
        products("Shop", "Ceramic Mug;Travel Mug;");
        assertTrue(cartIcon().getText().toString().endsWith(" 0"));
        // Adds the second item of the "Sale" feed to the cart through its own button, without
        // opening the detail.
        click(products("Sale", "Canvas Tote Bag;Travel Mug;").getChildAt(1).findViewById(R.id.mproductListGridItemProductFAB));
        assertTrue(cartIcon().getText().toString().endsWith(" 1"));
        open(main, "Home", MContent.class);
        assertNull(cartIcon());
        assertTrue(ModulesList.getInstance().isFragmentProductModule(MProductList.class));
        assertFalse(ModulesList.getInstance().isFragmentProductModule(MContent.class));
    }

    /** Puts two Canvas Tote Bags into the cart from the feed and taps the cart icon. */
    private CheckoutActivity checkout() {
        main = startApp(null);
        // Two clicks on the same button add the same product twice; the summary later shows "2 x
        // Canvas Tote Bag".
        View fab = products("Sale", "Canvas Tote Bag;Travel Mug;").getChildAt(0).findViewById(R.id.mproductListGridItemProductFAB);
        click(fab);
        click(fab);
        click(cartIcon());
        // Robolectric records the activity start instead of performing it, so the recorded intent
        // is checked for its target and then used to build and set up the activity by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CheckoutActivity.class, next).setup().get();
    }

    @Test
    public void customerDetailsAreCheckedStoredAndShownAgain() {
        CheckoutActivity checkout = checkout();
        CustomerDetailsFragment details = waitForFragment(checkout, CustomerDetailsFragment.class);
        assertEquals(checkout.getString(R.string.ion_ios_person_outline), checkout.mainIcon.getText().toString());
        assertEquals(View.VISIBLE, checkout.buttonContinue.getVisibility());

        // With an empty form, Continue marks the first name and email and leaves the state field
        // without an error.
        click(checkout.buttonContinue);
        assertNotNull(details.inputFirstName.getError());
        assertNotNull(details.inputEmail.getError());
        assertNull(details.inputState.getError());
        fill(details, "anna.example.com");
        // Index 4 in the spinner order given in the note is Sweden, which is stored below as
        // country code "SE".
        details.spinnerCountry.setSelection(4); // Denmark, Finland, Germany, Norway, Sweden
        click(checkout.buttonContinue);
        // An email without "@" keeps the form on screen even though every other field is filled.
        assertTrue(details.isResumed());

        details.inputEmail.setText("anna@example.com");
        click(checkout.buttonContinue);
        waitForFragment(checkout, CheckoutFragment.class);
        EcommerceSQLHelper db = new EcommerceSQLHelper(checkout, APP);
        db.open();
        assertEquals("SE", db.getStoredCustomer().getCountry().getCountryCode());
        db.close();

        // A new CheckoutActivity built without the cart's intent fills the form from the customer
        // stored by the step above.
        ActivityController<CheckoutActivity> again = Robolectric.buildActivity(CheckoutActivity.class).setup();
        CustomerDetailsFragment shown = waitForFragment(again.get(), CustomerDetailsFragment.class);
        assertEquals("Anna", shown.inputFirstName.getText().toString());
        assertEquals("anna@example.com", shown.inputEmail.getText().toString());
        assertEquals("Sweden", shown.spinnerCountry.getSelectedItem());

        shown.spinnerCountry.setSelection(0);
        // A pause-to-resume round trip keeps the spinner on Denmark, picked after loading, instead
        // of reloading Sweden from the store.
        again.pause().stop().restart().start().resume(); // to the background and back
        assertEquals("Denmark", shown.spinnerCountry.getSelectedItem());
    }

    /**
     * Fills every field the form needs except the country, with the given email. Each caller picks
     * the email, so the same data can serve an invalid and a valid case.
     */
    private static void fill(CustomerDetailsFragment details, String email) {
        details.inputFirstName.setText("Anna");
        details.inputSurname.setText("Berg");
        details.inputAddressLineOne.setText("Storgatan 1");
        details.inputZipCode.setText("11122");
        details.inputCity.setText("Stockholm");
        details.inputPhone.setText("0701234567");
        details.inputEmail.setText(email);
    }

    /** Fills the customer form and goes on to the order summary. */
    private View summary(CheckoutActivity checkout) {
        // The country is left at the spinner's default here.
        fill(waitForFragment(checkout, CustomerDetailsFragment.class), "anna@example.com");
        click(checkout.buttonContinue);
        return waitForFragment(checkout, CheckoutFragment.class).getView();
    }

    @Test
    public void checkoutSummarizesTheOrderFromTheShopSettingsAndOpensTheTerms() {
        CheckoutActivity checkout = checkout();
        View summary = summary(checkout);
        assertEquals(checkout.getString(R.string.ion_ios_cart), checkout.mainIcon.getText().toString());
        assertEquals("Anna Berg", text(summary, R.id.productCartCheckoutName));
        assertEquals("Order\n2 x Canvas Tote Bag", text(summary, R.id.productCartTextViewCheckoutOrder));
        // The expected figures trace as follows. The order is 29.90 and shipping is 49.00, so the
        // base is 78.90. VAT of 25% on 78.90 is 19.725, shown as 19.73, and the total is 78.90 +
        // 19.73 = 98.63. The VAT is therefore taken on the order plus the shipping.
        assertEquals("29.90 SEK", text(summary, R.id.productCartTextViewCheckouOrderAmount));
        assertEquals("49.00 SEK", text(summary, R.id.productCartTextViewCheckoutShippingAmount));
        assertEquals("VAT 25%", text(summary, R.id.productCartTextViewCheckoutVat));
        assertEquals("19.73 SEK", text(summary, R.id.productCartTextViewCheckoutVatAmount));
        assertEquals("98.63 SEK", text(summary, R.id.productCartTextViewCheckoutTotalAmount));

        click(summary.findViewById(R.id.productCartCheckoutTermsAndConditions));
        GenericWebFragment terms = waitForFragment(checkout, GenericWebFragment.class);
        // The terms open in a GenericWebFragment whose first child is the WebView. Robolectric's
        // shadow reports the URL last loaded into it.
        WebView web = (WebView) ((ViewGroup) terms.getView()).getChildAt(0);
        assertEquals("http://localhost:8089/terms.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void unpaidOrderShowsTheFailureAndAPaidOneEmptiesTheCart() {
        CheckoutActivity checkout = checkout();
        summary(checkout);
        // On the summary, Continue sends the payment. The server reports it unpaid unless
        // setPaid(true) is called, so this first attempt fails.
        click(checkout.buttonContinue);
        View status = waitForFragment(checkout, PaymentStatusFragment.class).getView();
        assertEquals("Payment failed", text(status, R.id.ecommerceStatusTextTitle));
        assertEquals("The payment was not completed.", text(status, R.id.ecommerceStatusBreadTextOne));
        assertEquals(checkout.getString(R.string.ion_close), checkout.mainIcon.getText().toString());
        assertEquals(View.GONE, checkout.buttonContinue.getVisibility());
        // A failed payment leaves both cart items in place.
        assertEquals(2, cartCount());

        checkout.onBackPressed();
        waitForFragment(checkout, CheckoutFragment.class);
        // The paid flag is reset in finally so later tests find an unpaid server even if the wait
        // for the status screen fails.
        server.setPaid(true);
        try {
            click(checkout.buttonContinue);
            status = waitForFragment(checkout, PaymentStatusFragment.class).getView();
        } finally {
            server.setPaid(false);
        }
        assertEquals("Thank you!", text(status, R.id.ecommerceStatusTextTitle));
        assertEquals(checkout.getString(R.string.ion_checkmark), checkout.mainIcon.getText().toString());
        // Only a paid order empties the cart table.
        assertEquals(0, cartCount());
    }

    @Test
    public void formatURLAddsTheTagsAsAQuery() {
        Context context = RuntimeEnvironment.getApplication();
        String products = "http://localhost:8089/ecommerce/products";
        // A null tag array and an empty one both give the bare products address. One tag is added
        // as "?tags=mugs", and several are joined with commas, as in "?tags=mugs,sale".
        assertEquals(products, ProductQueryBuilder.formatURL(context, null, APP));
        assertEquals(products, ProductQueryBuilder.formatURL(context, new String[0], APP));
        assertEquals(products + "?tags=mugs", ProductQueryBuilder.formatURL(context, new String[]{"mugs"}, APP));
        assertEquals(products + "?tags=mugs,sale", ProductQueryBuilder.formatURL(context, new String[]{"mugs", "sale"}, APP));
    }
}
