/*
 * Declares the account calls as a Retrofit interface: token request, login, OTP send and verify,
 * registration, profile, addresses, password reset and push-token storage. Only loginUser and
 * saveToken carry an Authorization header, whose value the caller supplies as a ready-made string.
 * Every call is a POST that returns an unexecuted Call.
 */
package www.natefood.com.network.api;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import www.natefood.com.api.request.AddressRequest;
import www.natefood.com.api.request.UserRequest;
import www.natefood.com.api.response.AddressResponse;
import www.natefood.com.api.response.IdResponse;
import www.natefood.com.api.response.TokenResponse;
import www.natefood.com.api.response.UserProfile;

public interface UserApi {

    /**
     * This path has no api/ prefix, unlike the other endpoints, so it resolves directly under the
     * base URL. The grant_type, username and password fields follow the OAuth 2 password-grant
     * parameter names.
     */
    @FormUrlEncoded
    @POST("userToken")
    Call<TokenResponse> requestUserToken(@Field("grant_type") String grantType,
                                         @Field("username") String username,
                                         @Field("password") String password);

    @POST("api/getuserDetails/{UserId}")
    Call<UserProfile> getUserDetails(@Path("UserId") long userId);

    @POST("api/sendOtp/{MobileNumber}")
    Call<Integer> sendOtp(@Path("MobileNumber") String mobileNumber);

    /**
     * The header value is sent exactly as passed, so any scheme prefix such as Bearer must already
     * be part of the string.
     */
    @FormUrlEncoded
    @POST("api/loginUser")
    Call<IdResponse> loginUser(@Header("Authorization") String accessToken,
                               @Field("Username") String username,
                               @Field("Password") String password);

    @FormUrlEncoded
    @POST("api/verifyOtp")
    Call<Integer> verifyOtp(@Field("MobileNumber") String mobileNumber,
                            @Field("Otp") String otp);

    @POST("api/registerUser")
    Call<Integer> registerUser(@Body UserRequest request);

    @POST("api/addAddress")
    Call<Integer> addAddress(@Body AddressRequest request);

    @POST("api/addressList/{UserId}")
    Call<ArrayList<AddressResponse>> getAddresses(@Path("UserId") long userId);

    @POST("api/updateUser")
    Call<Integer> updateUser(@Body UserRequest request);

    /**
     * Argument order is password then mobile number, matching the delivery-staff reset call.
     */
    @FormUrlEncoded
    @POST("api/resetPassword")
    Call<Integer> resetPassword(@Field("Password") String password,
                                           @Field("MobileNumber") String mobileNumber);

    @POST("api/deleteAddress/{Id}")
    Call<Integer> deleteAddress(@Path("Id") long addressId);

    @FormUrlEncoded
    @POST("api/saveToken")
    Call<Integer> saveToken(@Header("Authorization") String accessToken,
                            @Field("Id") long userId,
                            @Field("Token") String fcmToken);
}
