/*
 * Response carrying a single id, which reads as 0 when the JSON lacks it.
 */
package www.natefood.com.api.response;

import com.google.gson.annotations.SerializedName;

public class IdResponse {
    @SerializedName("id") private long id;

    public long getId() {
        return id;
    }
}
