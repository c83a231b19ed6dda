/*
 * Static helpers that convert between millisecond timestamps, Date objects and text. Each call
 * builds its own SimpleDateFormat, so no formatter is shared between calls. Text is read and
 * written in the device's default time zone and locale.
 */
package foundation.date;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具。时间戳都是毫秒；服务器给的时间文本格式为 "yyyy-MM-dd HH:mm:ss"。
 */
public class DateUtils {

    private static final String FORMAT_SERVER = "yyyy-MM-dd HH:mm:ss";

    private static final String FORMAT_MINUTE = "yyyy-MM-dd HH:mm";

    private DateUtils() {
    }

    /**
     * 把 "yyyy-MM-dd HH:mm:ss" 的时间文本转成时间戳，解析失败返回 0。
     */
    public static long getTimeFromString(String time) {
        return getTimeFromString(time, FORMAT_SERVER);
    }

    /**
     * 按给定格式把时间文本转成时间戳，解析失败返回 0。
     */
    public static long getTimeFromString(String time, String format) {
        if (time == null) {
            return 0;
        }
        try {
            // parse reads from the start of the text and need not use all of it, so characters
            // after a valid time are ignored.
            return new SimpleDateFormat(format).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 同 getTimeFromString(String, String)。
     */
    public static long getTimestamp(String time, String format) {
        return getTimeFromString(time, format);
    }

    /**
     * 时间戳文本（毫秒）按格式输出，例如 ("1500000000000", "yyyy-MM-dd HH:mm")。
     * 不是数字时原样返回。
     */
    public static String timestamp2Date(String timestamp, String format) {
        try {
            // Long.parseLong throws NumberFormatException for null as well, so a null timestamp
            // comes back as null.
            return new SimpleDateFormat(format).format(new Date(Long.parseLong(timestamp)));
        } catch (NumberFormatException e) {
            return timestamp;
        }
    }

    public static String getTime(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * 时间戳格式化为 "yyyy-MM-dd HH:mm"。
     */
    public static String getTime(long time) {
        return getTime(new Date(time), FORMAT_MINUTE);
    }

    public static Timestamp DateToTimestamp(Date date) {
        return new Timestamp(date.getTime());
    }

    /**
     * date 往后 day 天（可为负）的同一时刻。
     */
    public static Date getNextDay(Date date, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar carries over month and year ends, so adding 1 to the last day of a month lands
        // on the 1st of the next.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }

    /**
     * 时间戳格式化为 "yyyy-MM-dd HH:mm"。
     */
    public static String toYYYYMMDDHHMM(long time) {
        return getTime(time);
    }

    /**
     * 时间文本转为 "yyyy-MM-dd HH:mm"：纯数字按毫秒时间戳处理，否则按 "yyyy-MM-dd HH:mm:ss"
     * 解析；都不行时原样返回。
     */
    public static String toYYYYMMDDHHMM(String time) {
        if (time == null) {
            return null;
        }
        // Digit-only text is taken as milliseconds and must fit in a long, because only
        // ParseException is caught below.
        if (time.matches("\\d+")) {
            return getTime(Long.parseLong(time));
        }
        try {
            return getTime(new SimpleDateFormat(FORMAT_SERVER).parse(time), FORMAT_MINUTE);
        } catch (ParseException e) {
            return time;
        }
    }
}
