/*
 * Delivery assignment parsed by Gson, linking an order id to its delivery charge and status. The
 * assign and complete times stay raw strings and are not parsed here; a missing complete time
 * reads as null.
 */
package www.natefood.com.api.response;

import com.google.gson.annotations.SerializedName;

public class DeliveryAssignment {
    @SerializedName("orderId") private long orderId;
    @SerializedName("deliveryCharge") private float deliveryCharge;
    @SerializedName("assignTime") private String assignTime;
    @SerializedName("completeTime") private String completeTime;
    @SerializedName("status") private int status;

    public long getOrderId() {
        return orderId;
    }

    public float getDeliveryCharge() {
        return deliveryCharge;
    }

    public String getAssignTime() {
        return assignTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public int getStatus() {
        return status;
    }
}
