/*
 * An immutable cart line, built either from a Product with a starting quantity of 1 or with every
 * value passed in through the package-private constructor.
 */
package com.jalvora.id_900129101837240019.ecommerce;

import com.jalvora.id_900129101837240019.modules.mProductList.Product;

/**
 * One cart line: a product id with its title, unit price (minor units) and quantity.
 */
public class CartItem {
    private String id;
    private String title;
    private long price;
    private int quantity;

    public CartItem(Product product) {
        this(product.getId(), product.getTitle(), product.getPrice(), 1);
    }

    /**
     * Package-private: outside this package a line can only start from a Product, with quantity 1.
     */
    CartItem(String id, String title, long price, int quantity) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.quantity = quantity;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }
}
