/*
 * Request body for placing an order, filled by setters and serialized by Gson with capitalized
 * keys. It holds the item, tax, delivery, order and total amounts as separate floats. None of them
 * is derived here, so the caller has to keep them consistent. The line items go out as a list of
 * CartItem.
 */
package www.natefood.com.api.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderRequest {

    @SerializedName("UserId") private long userId;
    @SerializedName("OrderType") private String orderType;
    @SerializedName("ItemAmount") private float itemAmount;
    @SerializedName("TaxAmount") private float taxAmount;
    @SerializedName("DeliveryCharge") private float deliveryCharge;
    @SerializedName("OrderAmount") private float orderAmount;
    @SerializedName("TotalAmount") private float totalAmount;
    @SerializedName("OrderAddress") private String orderAddress;
    /**
     * Status is a plain int, and this class defines no values for it.
     */
    @SerializedName("Status") private int status;
    @SerializedName("Items") private ArrayList<CartItem> items;

    public void setOrderAmount(float orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Keeps the list reference as given, so changes made to that list before serialization show up
     * in the request body.
     */
    public void setItems(ArrayList<CartItem> items) {
        this.items = items;
    }

    public void setItemAmount(float itemAmount) {
        this.itemAmount = itemAmount;
    }

    public void setOrderAddress(String orderAddress) {
        this.orderAddress = orderAddress;
    }

    public void setTaxAmount(float taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setDeliveryCharge(float deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }
}
