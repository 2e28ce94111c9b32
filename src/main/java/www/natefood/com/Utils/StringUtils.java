package www.natefood.com.Utils;

/**
 * Small string checks.
 */
public class StringUtils {

    /**
     * True for null or a string of length 0; blank text such as " " is not empty.
     */
    public static boolean isEmpty(String text) {
        // The null check comes first, so null never reaches length().
        return text == null || text.length() == 0;
    }
}
