/*
 * Product listing parsed by Gson, with name, image, price, offer price and quantity. The isExists
 * field is an int rather than a boolean, and this class gives it no meaning beyond the value sent.
 * Missing numbers read as 0.
 */
package www.natefood.com.api.response;

import com.google.gson.annotations.SerializedName;

public class ProductResponse {
    @SerializedName("id") private long id;
    @SerializedName("itemName") private String itemName;
    @SerializedName("itemImage") private String itemImage;
    @SerializedName("price") private float price;
    @SerializedName("quantity") private int quantity;
    @SerializedName("offerPrice") private float offerPrice;
    @SerializedName("isExists") private int isExists;

    public long getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemImage() {
        return itemImage;
    }

    public float getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public float getOfferPrice() {
        return offerPrice;
    }

    public int getIsExists() {
        return isExists;
    }
}
