package tr.com.brisavo.core;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tr.com.brisavo.hgs.BuildConfig;

/**
 * General helpers: server URLs, dates and TC identity number checks.
 */
public class HgsGeneral {

    /**
     * Full URL of a path on the server that BuildConfig.BASE_URL points at.
     */
    public static String parseUrl(Context context, String relativePath) {
        return BuildConfig.BASE_URL + relativePath;
    }

    /**
     * The current date and time in the given SimpleDateFormat pattern.
     */
    public static String generateDate(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    /**
     * Checks a TC identity number: 11 digits, not starting with 0, with its two check digits.
     */
    public static boolean checkTckNo(String tckNo) {
        if (tckNo == null || !tckNo.matches("[1-9][0-9]{10}")) {
            return false;
        }
        int[] d = new int[11];
        for (int i = 0; i < 11; i++) {
            d[i] = tckNo.charAt(i) - '0';
        }
        int odd = d[0] + d[2] + d[4] + d[6] + d[8];
        int even = d[1] + d[3] + d[5] + d[7];
        int tenth = ((odd * 7 - even) % 10 + 10) % 10;
        int eleventh = (odd + even + d[9]) % 10;
        return d[9] == tenth && d[10] == eleventh;
    }
}
