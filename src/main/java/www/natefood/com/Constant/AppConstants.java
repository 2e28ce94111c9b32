/*
 * Static fields share the chosen address, landmark and cart count across screens.
 */
package www.natefood.com.Constant;

public class AppConstants {


    public static String selectedAddress;
    public static String selectedLandmark;

    public static int cartCount;


}
