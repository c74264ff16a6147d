/*
 * Caches translation JSON per locale in preferences and records when it was last saved.
 * setTranslations stamps the time and stores the JSON under the prefix plus the locale, and
 * getTranslations reads every prefixed key back into a Locale-to-JSON map.
 */
package com.eldedex.nstack.sdk.managers

import com.eldedex.nstack.sdk.util.Preferences
import com.eldedex.nstack.sdk.util.extensions.getAsJsonObject
import com.eldedex.nstack.sdk.util.extensions.getFormatted
import com.eldedex.nstack.sdk.util.extensions.getIso8601Date
import org.json.JSONObject
import java.util.Date
import java.util.Locale

internal class PrefManager(private val preferences: Preferences) {

    private fun setLastUpdateDate() {
        preferences.saveString(KEY_LAST_UPDATE_TIME, Date().getFormatted())
    }

    /**
     * An empty stored value gives null; otherwise the text is parsed as an ISO 8601 date.
     */
    fun getLastUpdateDate() = preferences.loadString(KEY_LAST_UPDATE_TIME).run {
        if (isEmpty()) null else getIso8601Date()
    }

    fun setTranslations(locale: Locale, translations: String) {
        setLastUpdateDate()
        preferences.saveString("$KEY_PREFIX_LANG_CACHE$locale", translations)
    }

    /**
     * Values for which getAsJsonObject yields null map to an empty JSONObject.
     */
    fun getTranslations(): Map<Locale, JSONObject> = preferences.loadStringsWhereKey { key ->
        key.startsWith("spk_nstack_language_cache_v2")
    }.mapKeys { (key, _) ->
        getLocaleFromKey(key)
    }.mapValues { (_, value) ->
        value.getAsJsonObject() ?: JSONObject()
    }

    private fun getLocaleFromKey(localeFromKey: String): Locale {
        // Keys end in the language, then an optional dash or underscore and country, e.g. "en_GB"
        // or "de" from Locale.toString. The language and country are read apart.
        val localeRegexResult = "$KEY_PREFIX_LANG_CACHE(\\w\\w)(?:[\\-_](\\w\\w))?".toRegex().find(localeFromKey)
        // An absent country group destructures as an empty string, so a key ending "_de" gives
        // Locale("de", "") and one ending "_en_GB" gives Locale("en", "GB").
        val (language, country) = localeRegexResult!!.destructured
        return Locale(language, country)
    }

    companion object {
        private const val KEY_LAST_UPDATE_TIME = "spk_nstack_network_update_time_v2"
        private const val KEY_PREFIX_LANG_CACHE = "spk_nstack_language_cache_v2_"
    }
}
