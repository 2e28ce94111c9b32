/*
 * User profile parsed by Gson, with getters for the name, mobile number and email. The Expose
 * marks have no effect under a default Gson instance.
 */
package www.natefood.com.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserProfile {

    @Expose
    @SerializedName("name") private String name;
    @Expose
    @SerializedName("mobileNo") private String mobileNo;
    @Expose
    @SerializedName("email") private String email;

    public String getName() {
        return name;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getEmail() {
        return email;
    }
}
