package www.natefood.com.Constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    public static String format2(String dateTime) {

        String formatedDate="";

        // Input needs a fraction after the seconds; its digits are not read. For example,
        // "2020-01-05T14:30:00.123456" yields "5 Jan 2020 ON 02:30", a 12-hour clock with no AM/PM
        // marker.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.");
        try {

            Date date = formatter.parse(dateTime);


            SimpleDateFormat formatter2 = new SimpleDateFormat("d MMM yyyy ' ON ' hh:mm");
            formatedDate = formatter2.format(date);


        } catch (ParseException e) {
            // Unparseable input gives an empty string. A null input is not caught and throws.
            formatedDate= "";
        }


        return formatedDate;
    }
}
