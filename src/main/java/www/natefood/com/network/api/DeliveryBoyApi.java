/*
 * Declares the delivery-staff calls as a Retrofit interface: login, assigned orders, earnings
 * history, marking an order delivered, and the OTP-based password reset. Every call is a POST that
 * returns an unexecuted Call.
 */
package www.natefood.com.network.api;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import www.natefood.com.api.response.DeliveryAssignment;
import www.natefood.com.api.response.DeliveryOrder;
import www.natefood.com.api.response.IdResponse;

public interface DeliveryBoyApi {

    @FormUrlEncoded
    @POST("api/loginDeliveryBoy")
    Call<IdResponse> loginDeliveryBoy(@Field("Username") String username,
                                      @Field("Password") String password);


    @POST("api/customerOrdersList/{DeliveryBoyId}")
    Call<ArrayList<DeliveryOrder>> getDeliveryOrders(@Path("DeliveryBoyId") long DeliveryBoyId);

    @POST("api/earningHistory/{deliveryBoyId}")
    Call<ArrayList<DeliveryAssignment>> getEarningHistory(@Path("deliveryBoyId") long deliveryBoyId);

    /**
     * Passes the given token string in the FcmToken form field, next to the order id.
     */
    @FormUrlEncoded
    @POST("api/deliverOrder")
    Call<Integer> deliverOrder(@Field("OrderId") long orderId,
                               @Field("FcmToken") String fcmToken);

    /**
     * The mobile number is placed in the URL path, so Retrofit percent-encodes it there instead of
     * sending it as a field.
     */
    @POST("api/sendDeliveryOtp/{MobileNumber}")
    Call<Integer> sendDeliveryOtp(@Path("MobileNumber") String mobileNumber);

    @FormUrlEncoded
    @POST("api/deliveryBoyVerifyOtp")
    Call<Integer> verifyDeliveryBoyOtp(@Field("MobileNumber") String mobileNumber,
                                       @Field("Otp") String otp);

    /**
     * Takes the password first and the mobile number second, the reverse of the OTP verify call.
     */
    @FormUrlEncoded
    @POST("api/resetDeliveryBoyPassword")
    Call<Integer> resetDeliveryBoyPassword(@Field("Password") String password,
                                           @Field("MobileNumber") String mobileNumber);
}
