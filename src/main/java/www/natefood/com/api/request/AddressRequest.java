/*
 * Request body for an address, filled through setters and serialized by Gson with capitalized JSON
 * keys such as "AddressLine" and "Postalcode". Unset numeric fields go out as 0. Under the default
 * Gson settings, null strings are left out of the JSON.
 */
package www.natefood.com.api.request;

import com.google.gson.annotations.SerializedName;

public class AddressRequest {
    @SerializedName("Id") private long id;
    @SerializedName("Area") private String area;
    @SerializedName("AddressLine") private String addressLine;
    @SerializedName("Landmark") private String landmark;
    /**
     * The postal code is an int, so leading zeros are lost; for example, 01234 is sent as 1234.
     */
    @SerializedName("Postalcode") private int postalCode;
    @SerializedName("Country") private String country;
    @SerializedName("UserId") private long userId;
    @SerializedName("City") private String city;

    public void setPostalCode(int postalCode) {
        this.postalCode = postalCode;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

}
