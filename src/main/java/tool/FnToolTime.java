package tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FnToolTime {

    /**
     * Now as "yyyy-MM-dd HH_mm_ss": the date comes before the first space.
     */
    public static String FnNowDateTimeForFileName() {
        return new SimpleDateFormat("yyyy-MM-dd HH_mm_ss", Locale.US).format(new Date());
    }

    /**
     * The date one month before date, both as "yyyy-MM-dd".
     */
    public static String subMonth(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(date));
        calendar.add(Calendar.MONTH, -1);
        return format.format(calendar.getTime());
    }

    /**
     * True when date2 is not before date1 ("yyyy-MM-dd"); false when either cannot be read.
     */
    public static boolean isDate2Bigger(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            return !format.parse(date2).before(format.parse(date1));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}
