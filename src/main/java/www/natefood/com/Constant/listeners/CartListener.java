package www.natefood.com.Constant.listeners;

public interface CartListener {

    /**
     * Prices are passed as strings.
     */
    void onItemAdded(long itemId, String itemName, String itemPrice);

    void onItemRemoved(long itemId);


    /**
     * Carries the item's full state, including the quantity, rather than a change.
     */
    void onItemUpdated(long itemId, String itemName, String itemPrice, String imageUrl, String itemDescription, int quantity, String itemOffer);



}
