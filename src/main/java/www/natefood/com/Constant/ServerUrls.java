/*
 * Builds server and image folder URLs from the natefood.server system property or a default.
 */
package www.natefood.com.Constant;

public class ServerUrls {

   public static String baseUrl = System.getProperty("natefood.server", "http://webapp.foodshop.example/");


   /**
    * Derived once at class load, so reassigning baseUrl later leaves these unchanged.
    */
   public static String imageUrl = baseUrl + "Images/";
   public static String itemsUrl = imageUrl + "Items/";
   public static String offerUrl = imageUrl + "Offer/";

   public static String categoryUrl = imageUrl + "Category/";


}
