/*
 * Request body that pairs a category id with a user id, serialized by Gson under "CategoryId" and
 * "UserId".
 */
package www.natefood.com.api.request;

import com.google.gson.annotations.SerializedName;

public class CategoryRequest {
    @SerializedName("CategoryId") private long categoryId;
    @SerializedName("UserId") private long userId;

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
