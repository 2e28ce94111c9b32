/*
 * Cart line sent inside order and stock requests and serialized by Gson. One constructor fills the
 * id and quantity, another the name, price and quantity; whatever is not set stays 0 or null.
 */
package www.natefood.com.api.request;

import com.google.gson.annotations.SerializedName;

public class CartItem {

    @SerializedName("ItemId") private long itemId;
    @SerializedName("Quantity") private int quantity;
    @SerializedName("Price") private float price;
    @SerializedName("Itemname") private String itemName;

    public CartItem() {

    }

    public CartItem(long itemId, int quantity) {
        this.itemId = itemId;
        this.quantity = quantity;
    }

    public CartItem(String itemName, float price, int quantity) {
        this.itemName = itemName;
        this.price = price;
        this.quantity = quantity;
    }
}
