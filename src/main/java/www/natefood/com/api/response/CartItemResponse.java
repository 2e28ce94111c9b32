/*
 * Cart entry returned by the server, parsed by Gson and exposed only through getters. It keeps the
 * entry id separate from the item id. The unit price, quantity, total price and stock count are
 * taken as sent, and any missing number reads as 0.
 */
package www.natefood.com.api.response;

import com.google.gson.annotations.SerializedName;

public class CartItemResponse {
    @SerializedName("id") private long id;
    @SerializedName("itemName") private String itemName;
    @SerializedName("itemImage") private String itemImage;
    @SerializedName("itemPrice") private float itemPrice;
    @SerializedName("quantity") private int quantity;
    @SerializedName("totalPrice") private float totalPrice;
    @SerializedName("itemId") private long itemId;
    @SerializedName("stocks") private int stocks;

    public long getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemImage() {
        return itemImage;
    }

    public float getItemPrice() {
        return itemPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public long getItemId() {
        return itemId;
    }

    public int getStocks() {
        return stocks;
    }
}
