/*
 * Holds the access token, read from the snake case key "access_token".
 */
package www.natefood.com.api.response;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {
    @SerializedName("access_token") private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
