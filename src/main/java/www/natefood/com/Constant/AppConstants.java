package www.natefood.com.Constant;

public class AppConstants {


    /**
     * Never assigned here, so these stay null and zero until some other code sets them.
     */
    public static String apiKey;
    public static String senderId;

    public static int versionCode;


}
