/*
 * Request body for one cart entry of a user, filled by setters and serialized by Gson with
 * capitalized keys. It carries both the unit price and the total price, and nothing here works out
 * one from the other. The caller supplies both, for example a price of 50 and a quantity of 3 with
 * a total of 150.
 */
package www.natefood.com.api.request;

import com.google.gson.annotations.SerializedName;

public class CartItemRequest {

    @SerializedName("ItemId") private long itemId;
    @SerializedName("Quantity") private int quantity;
    @SerializedName("UserId") private long userId;
    @SerializedName("ItemName") private String itemName;
    @SerializedName("TotalPrice") private float totalPrice;
    @SerializedName("ItemPrice") private float itemPrice;
    @SerializedName("ItemImage") private String itemImage;

    public void setItemPrice(float itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }
}
