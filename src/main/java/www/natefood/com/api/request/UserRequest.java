/*
 * Request body for user data, with public fields as well as setters, serialized by Gson with
 * capitalized keys. The password is sent as a plain field in the body. Unset strings are left out
 * of the JSON.
 */
package www.natefood.com.api.request;

import com.google.gson.annotations.SerializedName;

public class UserRequest {
    @SerializedName("Id") public long id;
    @SerializedName("Name") public String name;
    @SerializedName("MobileNo") public String mobileNo;
    @SerializedName("Email") public String email;
    @SerializedName("Password") public String password;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
