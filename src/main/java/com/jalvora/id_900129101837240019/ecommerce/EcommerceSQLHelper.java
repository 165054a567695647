/*
 * Stores the shop's cart and its customer in SQLite through one helper that is opened before use
 * and closed after. The cart table holds one row per product id with a running quantity, which
 * createOrUpdateCartEntry grows and getCartItemCount sums. The customer table holds at most one
 * row, replaced on each save. Readers turn rows back into CartItem and Customer objects, as
 * CheckoutFragment.updateLayout does.
 */
package com.jalvora.id_900129101837240019.ecommerce;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The shop's local storage, one database per app: the cart and the last customer. Call open()
 * before any other method; close() is SQLiteOpenHelper's.
 */
public class EcommerceSQLHelper extends SQLiteOpenHelper {
    /**
     * The writable database set by open() and shared by every query method.
     */
    private SQLiteDatabase db;

    public EcommerceSQLHelper(Context context, String appId) {
        // The file name embeds the app id, e.g. "ecommerce_42.db" for id "42", so each app keeps
        // separate carts and customers.
        super(context, "ecommerce_" + appId + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Prices are stored as integers in minor units, and the product id is the key, so a
        // product has a single line.
        db.execSQL("CREATE TABLE cart (id TEXT PRIMARY KEY, title TEXT, price INTEGER, quantity INTEGER)");
        // createOrUpdateCustomerEntry always writes id 1; country holds the display name and
        // country_code the code.
        db.execSQL("CREATE TABLE customer (id INTEGER PRIMARY KEY, name TEXT, surname TEXT, address_one TEXT, address_two TEXT,"
                + " postal_code TEXT, city TEXT, province TEXT, country TEXT, country_code TEXT, email TEXT, phone TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }

    public void open() {
        // The first call creates the file and runs onCreate.
        db = getWritableDatabase();
    }

    /**
     * Adds the item's quantity to the product's line, creating the line when the product is new.
     */
    public void createOrUpdateCartEntry(CartItem item) {
        // The insert adds a zero-quantity line only when the id is new, and the update then adds
        // the quantity either way: adding 2 and then 3 of a product leaves 5, with the title and
        // price of the last call.
        db.execSQL("INSERT OR IGNORE INTO cart VALUES (?, ?, ?, 0)", new Object[]{item.getId(), item.getTitle(), item.getPrice()});
        db.execSQL("UPDATE cart SET title = ?, price = ?, quantity = quantity + ? WHERE id = ?",
                new Object[]{item.getTitle(), item.getPrice(), item.getQuantity(), item.getId()});
    }

    void clearCart() {
        // Deletes every cart line; the customer row stays.
        db.delete("cart", null, null);
    }

    /**
     * The number of pieces in the cart, summed over all lines.
     */
    int getCartItemCount() {
        // IFNULL turns the NULL sum of an empty cart into 0.
        return (int) DatabaseUtils.longForQuery(db, "SELECT IFNULL(SUM(quantity), 0) FROM cart", null);
    }

    ArrayList<CartItem> getCartItems() {
        ArrayList<CartItem> items = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT id, title, price, quantity FROM cart", null);
        while (c.moveToNext()) {
            // Column indexes follow the SELECT list: id, title, price, quantity.
            items.add(new CartItem(c.getString(0), c.getString(1), c.getLong(2), c.getInt(3)));
        }
        c.close();
        return items;
    }

    /**
     * Returns null when no customer was stored yet.
     */
    Customer getStoredCustomer() {
        Customer customer = null;
        Cursor c = db.rawQuery("SELECT name, surname, address_one, address_two, postal_code, city, province, country,"
                + " country_code, email, phone FROM customer", null);
        // Only the first row is read; with the fixed key there is at most one.
        if (c.moveToFirst()) {
            customer = new Customer();
            customer.setName(c.getString(0));
            customer.setSurname(c.getString(1));
            customer.setAddressOne(c.getString(2));
            customer.setAddressTwo(c.getString(3));
            customer.setPostalCode(c.getString(4));
            customer.setCity(c.getString(5));
            customer.setProvince(c.getString(6));
            // Rebuilds the country from its display name and code, in that order.
            customer.setCountry(new Country(c.getString(7), c.getString(8)));
            customer.setEmail(c.getString(9));
            customer.setPhoneNumber(c.getString(10));
        }
        c.close();
        return customer;
    }

    /**
     * Keeps one customer: the stored one is replaced.
     */
    void createOrUpdateCustomerEntry(Customer customer) {
        // The fixed key 1 makes REPLACE overwrite the earlier row; the values bind in column
        // order, and getCountry() must not be null.
        db.execSQL("INSERT OR REPLACE INTO customer VALUES (1, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{
                customer.getName(), customer.getSurname(), customer.getAddressOne(), customer.getAddressTwo(),
                customer.getPostalCode(), customer.getCity(), customer.getProvince(),
                customer.getCountry().getCountryDisplayName(), customer.getCountry().getCountryCode(),
                customer.getEmail(), customer.getPhoneNumber()});
    }
}
