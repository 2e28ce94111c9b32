/*
 * Read-only address parsed by Gson from lower camel case keys, unlike the capitalized keys that
 * AddressRequest sends. Fields missing from the JSON stay 0 or null, so getPostalCode returns 0
 * when the key is absent.
 */
package www.natefood.com.api.response;

import com.google.gson.annotations.SerializedName;

public class AddressResponse {
    @SerializedName("id") private long id;
    @SerializedName("addressLine") private String addressLine;
    @SerializedName("landmark") private String landmark;
    @SerializedName("area") private String area;
    @SerializedName("city") private String city;
    @SerializedName("postalCode") private int postalCode;
    @SerializedName("country") private String country;

    public long getId() {
        return id;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public int getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }
}
