/*
 * Masks phone numbers and names for display by regex replacement.
 */
package net.evnezo.trip.modules.utils;

public class StringUtil {

    /**
     * 手机号中间四位打码，例如 13812345678 → 138****5678
     */
    public static String formatPhoneNum(String phone) {
        // Masks every 3-4-4 digit run; other text returns unchanged.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * 姓名首字之后打码，例如 张三丰 → 张**
     */
    public static String formatName(String name) {
        return name.replaceAll("(?<=.).", "*");
    }
}
