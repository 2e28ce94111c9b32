/*
 * Declares the customer shopping calls as a Retrofit interface: categories, products per category,
 * cart edits, order placement, order history and receipts. Each method returns an unexecuted Call,
 * so nothing is sent until the caller runs execute or enqueue. Every endpoint is a POST, even the
 * plain reads.
 */
package www.natefood.com.network.api;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import www.natefood.com.api.request.CartItemRequest;
import www.natefood.com.api.request.CategoryRequest;
import www.natefood.com.api.request.OrderRequest;
import www.natefood.com.api.request.StocksRequest;
import www.natefood.com.api.response.CartItemResponse;
import www.natefood.com.api.response.CategoryResponse;
import www.natefood.com.api.response.Order;
import www.natefood.com.api.response.OrderSummaryResponse;
import www.natefood.com.api.response.ProductResponse;

public interface CustomerApi {

    @POST("api/getCategory")
    Call<ArrayList<CategoryResponse>> getCategories();

    /**
     * The request object becomes the POST body, serialized by whichever converter the Retrofit
     * instance was built with.
     */
    @POST("api/itemByCatId")
    Call<ArrayList<ProductResponse>> getItemsByCategory(@Body CategoryRequest request);

    @POST("api/addCartItem")
    Call<Integer> addCartItem(@Body CartItemRequest request);

    @POST("api/minusItemQuantity")
    Call<Integer> minusItemQuantity(@Body StocksRequest request);

    /**
     * Sent as a form body with the three named fields, whose names must match the server's
     * spelling and case exactly.
     */
    @FormUrlEncoded
    @POST("api/updateCartQuantity")
    Call<Integer> updateCartQuantity(@Field("CartItemId") long cartItemId,
                                     @Field("Quantity") int quantity,
                                     @Field("TotalPrice") float totalPrice);

    /**
     * The id fills the {UserId} segment of the path and is not sent in the body.
     */
    @POST("api/cartItems/{UserId}")
    Call<ArrayList<CartItemResponse>> getCartItems(@Path("UserId") long userId);

    @POST("api/placeOrder")
    Call<Integer> placeOrder(@Body OrderRequest request);

    @POST("api/userOrderList/{UserId}")
    Call<ArrayList<Order>> getUserOrders(@Path("UserId") long userId);

    @POST("api/viewreciept/{OrderId}")
    Call<OrderSummaryResponse> getReceipt(@Path("OrderId") long orderId);

    @POST("api/deletecartItem/{CartItemId}")
    Call<Integer> deleteCartItem(@Path("CartItemId") long cartItemId);


}
