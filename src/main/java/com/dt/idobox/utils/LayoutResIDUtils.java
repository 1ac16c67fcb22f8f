/*
 * Resolves this app's resource ids from their names through Resources.getIdentifier, with one
 * method per resource type: layout, id, drawable and string.
 */
package com.dt.idobox.utils;

import android.content.Context;

/**
 * The app's resources looked up by name; 0 when there is none.
 */
public class LayoutResIDUtils {

    public static int getLayoutResIDByName(Context context, String name) {
        // getIdentifier searches by name at run time, which is slower than an R field. The lookup
        // uses the app's own package.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getIdResIDByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getDrawableResIDByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getStringResIDByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
