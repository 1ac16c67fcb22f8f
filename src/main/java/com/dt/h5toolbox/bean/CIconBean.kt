package com.dt.h5toolbox.bean

/**
 * A page entry suggested as a home-screen shortcut: its id, name, icon address and page address.
 */
data class CIconBean(val id: String, val name: String?, val icon: String, val url: String)
