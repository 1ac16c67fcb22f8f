package com.lanvenor.icongrantor.util;

import android.content.Context;

/**
 * Resources of the app's own package looked up by name; 0 when there is none.
 */
public class ResourceLookup {

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
