/*
 * Order prepared for delivery, parsed by Gson into public fields that also have getters. The
 * amount is a boxed Float, so it is null when absent. The Expose marks take effect only on a Gson
 * instance built to require them, and the default converter ignores them.
 */
package www.natefood.com.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryOrder {
    @Expose
    @SerializedName("orderId") public long orderId;
    @Expose
    @SerializedName("name") public String name;
    @Expose
    @SerializedName("orderAmount") public Float orderAmount;
    @Expose
    @SerializedName("orderAddress") public String orderAddress;
    @Expose
    @SerializedName("fcmToken") public String fcmToken;
    @Expose
    @SerializedName("phoneNumber") public String phoneNumber;

    public long getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public Float getOrderAmount() {
        return orderAmount;
    }

    public String getOrderAddress() {
        return orderAddress;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
