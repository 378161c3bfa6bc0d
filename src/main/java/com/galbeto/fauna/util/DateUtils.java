package com.galbeto.fauna.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The day of the date as "yyyy-MM-dd", e.g. "2019-10-25".
     */
    public static String convertDateToYMD(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
