/*
 * A product record that MProductList builds from JSON and hands to ProductDetailView inside a
 * Bundle. Its fields are set by the constructor, and only id also has a setter. writeToParcel and
 * the Parcel constructor must read and write the same fields in the same order. The images array
 * travels through the Parcel as JSON text.
 */
package com.jalvora.id_900129101837240019.modules.mProductList;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;

public class Product implements Parcelable {
    /**
     * MProductList matches products by this id when comparing lists, and also passes it as the
     * SKU.
     */
    protected String id;
    protected String appID;
    protected String updatedAt;
    protected String createdAt;
    /**
     * productsChanged compares this value to spot an updated product with an unchanged id.
     */
    protected int version;
    protected String SKU;
    protected String title;
    protected String description;
    protected JSONArray images;
    /**
     * A raw amount that PriceConverter formats together with the shop currency.
     */
    protected long price;

    /**
     * In the argument list updatedAt comes before createdAt, so the two are easy to swap by
     * mistake.
     */
    public Product(String id, String updatedAt, String createdAt, int version, String appID, String SKU, String title, String description, JSONArray images, long price) {
        this.id = id;
        this.appID = appID;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
        this.SKU = SKU;
        this.title = title;
        this.description = description;
        this.images = images;
        this.version = version;
        this.price = price;
    }

    protected Product(Parcel in) {
        id = in.readString();
        // The read order must match writeToParcel exactly: createdAt then updatedAt here, the
        // reverse of the constructor's arguments.
        createdAt = in.readString();
        updatedAt = in.readString();
        version = in.readInt();
        appID = in.readString();
        SKU = in.readString();
        title = in.readString();
        description = in.readString();
        // A null string means there were no images. Malformed JSON is logged and also leaves
        // images null.
        String imagesJson = in.readString();
        if (imagesJson != null) {
            try {
                images = new JSONArray(imagesJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        price = in.readLong();
    }

    public String getSKU() {
        return SKU;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public JSONArray getImages() {
        return images;
    }

    public long getPrice() {
        return price;
    }

    public String getAppID() {
        return appID;
    }

    public String getId() {
        return id;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(createdAt);
        parcel.writeString(updatedAt);
        parcel.writeInt(version);
        parcel.writeString(appID);
        parcel.writeString(SKU);
        parcel.writeString(title);
        parcel.writeString(description);
        // Null images are written as a null string, and the Parcel constructor turns that back
        // into null.
        parcel.writeString(images != null ? images.toString() : null);
        parcel.writeLong(price);
    }

    /**
     * Bundle.getParcelable uses this creator to rebuild the Product in ProductDetailView.
     */
    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    @Override
    public String toString() {
        // Prints every field, with images as JSON text, for logging.
        return "Product{" +
                "id='" + id + '\'' +
                ", appID='" + appID + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", version=" + version +
                ", SKU='" + SKU + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", image=" + images +
                ", price=" + price +
                '}';
    }
}
