/*
 * A thin string store over SharedPreferences for the SDK's managers.
 */
package com.eldedex.nstack.sdk.util

import android.content.SharedPreferences

internal class Preferences(private val sharedPreferences: SharedPreferences) {

    /**
     * apply updates memory at once and writes to disk in the background, so a load that follows
     * already sees the value.
     */
    fun saveString(key: String, value: String) = sharedPreferences.edit().putString(key, value).apply()

    /** "" when nothing is stored under the key. */
    fun loadString(key: String): String = sharedPreferences.getString(key, null) ?: ""

    /**
     * Values of any stored type come back as text through toString.
     */
    fun loadStringsWhereKey(predicate: (String) -> Boolean): Map<String, String> =
        sharedPreferences.all.filterKeys(predicate).mapValues { it.value.toString() }
}
