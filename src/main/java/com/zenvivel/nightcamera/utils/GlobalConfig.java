/*
 * Holds praise state in a private preferences file: two boolean flags and the time in milliseconds
 * of the last praise action. isOverDay turns that stored time into a check of whether the calendar
 * day has moved on since then.
 */
package com.zenvivel.nightcamera.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvivel.nightcamera.sharedpreference.SharedPreferencesCompat;

import java.util.Calendar;
import java.util.Date;

public class GlobalConfig {
    private final static String PREFS_FILE = "camera_global_config";

    public static boolean isOverDay(Context context) {
        // A stored value of 0 means setLongMillisPraise was never called, which counts as a new
        // day.
        if(getLongMillisPraise(context) == 0) {
            return true;
        }

        Date crateTime =  new Date(getLongMillisPraise(context));
        Date now = new Date();

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(now);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(crateTime);

        //查看年是否已经换了一年
        if (nowCalendar.get(Calendar.YEAR) > calendar.get(Calendar.YEAR)) {
            return true;
        } else if (nowCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {    //同一年查看月
            if (nowCalendar.get(Calendar.MONTH) > calendar.get(Calendar.MONTH)) {
                return true;
            } else if (nowCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {    //同一月是否过天
                // Fields are compared from year down to day of month. For example, stored month 4
                // day 30 and now month 5 day 1 returns true at the month test, since 5 > 4, before
                // days are compared.
                if (nowCalendar.get(Calendar.DATE) > calendar.get(Calendar.DATE)) {
                    return true;
                }
            }
        }
        // Reached for the same day and for any stored time later than now. For example, stored day
        // 21 with now day 20 of the same month gives false.
        return false;
    }

    /**
     * 获取 IsFirstPraise 标记
     */
    public static boolean getIsFirstPraise(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Defaults to false on empty preferences, unlike IsPraise, which defaults to true.
        return sharedPreferences.getBoolean("IsFirstPraise", false);
    }

    public static void setIsFirstPraise(Context context, Boolean values) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sharedPreferences.edit().putBoolean("IsFirstPraise", values));
    }

    /**
     * 获取 IsPraise 标记
     */
    public static boolean getIsPraise(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("IsPraise", true);
    }

    public static void setIsPraise(Context context, Boolean values) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sharedPreferences.edit().putBoolean("IsPraise", values));
    }

    /**
     * 获取 最后一次操作评论时的时间戳
     */
    public static long getLongMillisPraise(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getLong("LongMillisPraise", 0);
    }

    /**
     * Expects epoch milliseconds, because isOverDay wraps the value in new Date; storing 0 makes
     * isOverDay return true again.
     */
    public static void setLongMillisPraise(Context context, long values) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sharedPreferences.edit().putLong("LongMillisPraise", values));
    }
}
