/*
 * The accepted ids are kept as one string set in the private "h5toolbox" preferences file.
 */
package com.dt.h5toolbox.global

import android.content.Context

/**
 * The ids of the shortcut suggestions the user has accepted.
 */
object SharedPre {
    private const val PREFS_FILE = "h5toolbox"
    private const val KEY_CREATE_ICON = "create_icon_url"

    fun setCreateIconUrl(context: Context, id: String) {
        val prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
        // The stored set is copied before the add, because the set that getStringSet returns must
        // not be changed, and putting a new set makes the change get saved.
        val ids = HashSet(prefs.getStringSet(KEY_CREATE_ICON, emptySet())!!)
        ids.add(id)
        prefs.edit().putStringSet(KEY_CREATE_ICON, ids).apply()
    }

    fun hasCreateIconUrl(context: Context, id: String): Boolean =
        context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
            .getStringSet(KEY_CREATE_ICON, emptySet())!!.contains(id)
}
