/*
 * Static helpers for empty checks, 32-character ids, reporting-window checks by calendar day, date
 * formatting and elapsed-time sums.
 */
package org.galmenix.util;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * 通用工具类
 */
public class CommonUtil {

    /**
     * 判断是否为空：null、空字符串、空集合或空Map
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null)
            return true;
        if (obj instanceof CharSequence)
            return ((CharSequence) obj).length() == 0;
        if (obj instanceof Collection)
            return ((Collection) obj).isEmpty();
        if (obj instanceof Map)
            return ((Map) obj).isEmpty();
        // Anything else, including arrays and numbers, counts as not empty, e.g. new String[0]
        // returns false.
        return false;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    /**
     * 生成32位的唯一id
     */
    public static String getUUID() {
        // randomUUID gives 36 characters with four hyphens; removing them leaves 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 今天是否在申报时间内（含开始和结束当天），未设置的一端不作限制
     */
    public static boolean isReporting(Date beginDate, Date endDate) {
        LocalDate today = LocalDate.now();
        // Both ends are compared as dates, so with begin yesterday and end today it returns true,
        // and on the day after end it returns false.
        return (beginDate == null || !today.isBefore(toLocalDate(beginDate)))
                && (endDate == null || !today.isAfter(toLocalDate(endDate)));
    }

    public static String dateTimeFormatString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public static String dateFormatString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * yyyy-MM-dd 格式的字符串转为日期
     */
    public static LocalDate stringFormatLocalDate(String date) {
        // LocalDate.parse expects ISO form with a two-digit month and day and throws
        // DateTimeParseException otherwise.
        return LocalDate.parse(date);
    }

    /**
     * 两个时间相差的秒数，结束时间为空时算到现在
     */
    public static long calcSeconds(Date beginDate, Date endDate) {
        // beginDate must not be null; integer division drops partial seconds, e.g. 5999 ms gives
        // 5.
        return ((endDate == null ? new Date() : endDate).getTime() - beginDate.getTime()) / 1000;
    }

    /**
     * 两个时间相差的小时数，结束时间为空时算到现在
     */
    public static long calcHours(Date beginDate, Date endDate) {
        // The result truncates, so 7199 seconds gives 1 hour; it is negative if begin is after
        // end.
        return calcSeconds(beginDate, endDate) / 3600;
    }

    private static LocalDate toLocalDate(Date date) {
        // Converts in the system default zone, so the same instant may fall on a different day on
        // a server in another zone.
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
