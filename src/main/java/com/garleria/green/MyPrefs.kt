/*
 * Stores two app settings in one private SharedPreferences file: a boolean "password" flag and the
 * version for which the update log was last shown. Each call opens the file by name, and writes go
 * through apply.
 */
package com.garleria.green

import android.content.Context

/**
 * The class holds no state, so every instance reads and writes the same private file.
 */
class MyPrefs {
    /**
     * Every method uses this file name, so changing it loses the values already saved.
     */
    private val PREFS_NAME = "com.example.sp1"

    fun setPassword(context: Context, password: Boolean) {
        val settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = settings.edit()
        editor.putBoolean("password", password)
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        editor.apply()
    }

    fun getPassword(context: Context): Boolean? {
        val settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        // This returns true when the flag was never written.
        return settings.getBoolean("password", true) }

    fun getVersionForUpdateLog(context: Context): String? {
        val settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        // The key must match the one in setVersionForUpdateLog.
        return settings.getString("getVersionForUpdateLog", "") }

    fun setVersionForUpdateLog(context: Context, version: String?) {
        val settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = settings.edit()
        editor.putString("getVersionForUpdateLog", version)
        editor.apply()
    }
}
