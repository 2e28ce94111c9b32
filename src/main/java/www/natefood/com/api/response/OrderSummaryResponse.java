/*
 * Price breakdown of an order parsed by Gson: tax, delivery charge, item amount and total, plus
 * the item lines. The totals arrive as sent and are not recomputed here. The item list is read
 * from the singular key "item" and stays null if that key is missing.
 */
package www.natefood.com.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderSummaryResponse {
    @SerializedName("taxAmount") private float taxAmount;
    @SerializedName("deliveryCharge") private float deliveryCharge;
    @SerializedName("itemAmount") private float itemAmount;
    @SerializedName("totalAmount") private float totalAmount;
    @SerializedName("item") private ArrayList<OrderItem> items = null;

    public float getTaxAmount() {
        return taxAmount;
    }

    public float getDeliveryCharge() {
        return deliveryCharge;
    }

    public float getItemAmount() {
        return itemAmount;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public ArrayList<OrderItem> getItems() {
        return items;
    }

    public class OrderItem {
        /**
         * The key is all lower case, "itemname", and Gson matches keys exactly, so a camel case
         * key would not fill this field.
         */
        @SerializedName("itemname") private String itemName;
        @SerializedName("quantity") private int quantity;
        @SerializedName("price") private float price;

        public String getItemName() {
            return itemName;
        }

        public int getQuantity() {
            return quantity;
        }

        public float getPrice() {
            return price;
        }
    }
}
