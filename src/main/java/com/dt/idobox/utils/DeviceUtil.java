/*
 * Gives the language code of the device's default locale, such as "en".
 */
package com.dt.idobox.utils;

import java.util.Locale;

public class DeviceUtil {

    public static String getLocalLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
