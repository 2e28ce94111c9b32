/*
 * Category parsed by Gson, with a name and a logo string. The id is a boxed Integer, so it is null
 * rather than 0 when the JSON leaves it out.
 */
package www.natefood.com.api.response;

import com.google.gson.annotations.SerializedName;

public class CategoryResponse {
    @SerializedName("id") private Integer id;
    @SerializedName("categoryName") private String categoryName;
    @SerializedName("categoryLogo") private String categoryLogo;

    public Integer getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryLogo() {
        return categoryLogo;
    }
}
