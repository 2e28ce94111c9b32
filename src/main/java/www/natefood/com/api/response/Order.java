/*
 * Order record parsed by Gson, with a nested object holding the assigned delivery person's name
 * and phone number. The transaction id comes from the snake case key "transaction_id", while the
 * other keys are camel case. getDeliveryBoy returns null when the JSON has no deliveryBoy object,
 * so callers check it before reading the name.
 */
package www.natefood.com.api.response;

import com.google.gson.annotations.SerializedName;

public class Order {
    @SerializedName("id") private long id;
    @SerializedName("transaction_id") private String transactionId;
    @SerializedName("status") private int status;
    @SerializedName("orderAmount") private float orderAmount;
    @SerializedName("orderAt") private String orderAt;
    @SerializedName("deliveryBoy") private Order.DeliveryBoy deliveryBoy;

    public long getId() {
        return id;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getStatus() {
        return status;
    }

    public float getOrderAmount() {
        return orderAmount;
    }

    public String getOrderAt() {
        return orderAt;
    }

    public Order.DeliveryBoy getDeliveryBoy() {
        return deliveryBoy;
    }

    public class DeliveryBoy {
        @SerializedName("name") private String name;
        @SerializedName("phoneNumber") private String phoneNumber;

        public String getName() {
            return name;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }
}
