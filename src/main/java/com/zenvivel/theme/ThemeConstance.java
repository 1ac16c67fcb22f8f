/*
 * Holds the shared theme directory prefix, the two archive suffixes and two language keys.
 */
package com.zenvivel.theme;

public class ThemeConstance {
   /**
    * Unset until assigned; callers append package names to it directly.
    */
   public static String THEME_ZIP_PATH;
   public static String THEME_ZIP_TYPE_APK = ".iDoZ";
   public static String THEME_ZIP_TYPE_EXTREDATA = ".iDoD";
   public static final String KEY_CN = "cn";
   public static final String KEY_EN = "en";
}
