package com.dt.idobox.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvivel.nightcamera.sharedpreference.IDOBoxSharesPerefence;

import org.json.JSONObject;

/**
 * The box's stored settings: the switches the box server sends (see RqSwitchConfig) and the tab
 * titles. The switch configuration is {"ntbox_setting", "tab2", "click_gdt", "notification"
 * (booleans), "setting_intent_uri"}.
 */
public class GlobalConfigMgr {
    private static final String PREFS_FILE = "ido_box_config";
    private static final String KEY_SWITCHES = "switches";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    private static JSONObject switches(Context context) {
        try {
            return new JSONObject(prefs(context).getString(KEY_SWITCHES, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** Keeps the switches the box server sent. */
    public static void saveSwitchConfig(Context context, JSONObject config) {
        prefs(context).edit().putString(KEY_SWITCHES, config.toString()).apply();
    }

    /** Whether the box shows its settings button. */
    public static boolean getSettingSwitchForNTBox(Context context) {
        return switches(context).optBoolean("ntbox_setting", true);
    }

    public static boolean getTab2Switch(Context context) {
        return switches(context).optBoolean("tab2", true);
    }

    /** Whether the feedback tab shows the feedback slot's ad instead of the about page. */
    public static boolean isClickGDT(Context context) {
        return switches(context).optBoolean("click_gdt", false);
    }

    /** An Intent.toUri for the settings button; "" opens ISettingActivity. */
    public static String getSettingIntentUri(Context context) {
        return switches(context).optString("setting_intent_uri", "");
    }

    /** Whether the box sits in the notification bar, set on the settings screen. */
    public static boolean getNotificationSwitch(Context context) {
        return prefs(context).getBoolean("notification", switches(context).optBoolean("notification", true));
    }

    public static void setNotificationSwitch(Context context, boolean on) {
        prefs(context).edit().putBoolean("notification", on).apply();
    }

    /** Whether the box has news for the user. */
    public static void changeToolBox(Context context, boolean changed) {
        IDOBoxSharesPerefence.setToolBoxNewMsg(context, changed);
    }

    /** The user has seen the box's lists. */
    public static void clickToolBox(Context context) {
        IDOBoxSharesPerefence.setToolBoxNewMsg(context, false);
    }

    public static String getTab1TitleNameCN(Context context) {
        return prefs(context).getString("tab1_cn", Constants.TAB_chTitle);
    }

    public static String getTab2TitleNameCN(Context context) {
        return prefs(context).getString("tab2_cn", Constants.TAB_subChTitle);
    }

    public static String getTab1TitleNameEN(Context context) {
        return prefs(context).getString("tab1_en", Constants.TAB_enTitle);
    }

    public static String getTab2TitleNameEN(Context context) {
        return prefs(context).getString("tab2_en", Constants.TAB_subEnTitle);
    }

    public static void setTab1TitleNameCN(Context context, String title) {
        prefs(context).edit().putString("tab1_cn", title).apply();
    }

    public static void setTab2TitleNameCN(Context context, String title) {
        prefs(context).edit().putString("tab2_cn", title).apply();
    }

    public static void setTab1TitileNameEN(Context context, String title) {
        prefs(context).edit().putString("tab1_en", title).apply();
    }

    public static void setTab2TitleNameEN(Context context, String title) {
        prefs(context).edit().putString("tab2_en", title).apply();
    }
}
