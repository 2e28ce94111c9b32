package www.natefood.com.Constant.listeners;

/**
 * Callbacks from an address list row; all three identify the address by its long id.
 */
public interface AddressListener {

    /**
     * The address comes as its summary line, with the landmark apart.
     */
    void onAddressSelected(long addressId, String address, String landmark);

    void onAddressDeleted(long addressId);


    /**
     * Carries every field of the address, for the form to edit.
     */
    void onAddressEdited(long addressId, String addressLine, String landmark, String area, String city, int postalCode, String country);



}
