/*
 * Request body that wraps a list of CartItem under the JSON key "Stocks".
 */
package www.natefood.com.api.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StocksRequest {
    @SerializedName("Stocks") private ArrayList<CartItem> stocks;

    public void setStocks(ArrayList<CartItem> stocks) {
        this.stocks = stocks;
    }
}
