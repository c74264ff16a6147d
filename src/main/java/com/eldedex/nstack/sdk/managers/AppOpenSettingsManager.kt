/*
 * Builds the identity and version data sent when the app opens, and keeps it in Preferences
 * between runs. getAppOpenSettings makes and saves a random guid the first time, and it reports
 * the last recorded version as oldVersion. setUpdateDate then records the current version, so it
 * belongs after a successful open. For example, with 1.0 stored and the app now at 1.1, the
 * settings carry version 1.1 and oldVersion 1.0 until setUpdateDate stores 1.1.
 */
package com.eldedex.nstack.sdk.managers

import com.eldedex.nstack.sdk.models.ClientAppInfo
import com.eldedex.nstack.sdk.util.Preferences
import com.eldedex.nstack.sdk.util.extensions.getFormatted
import java.util.Date
import java.util.UUID

/** The settings sent with app open: this install's guid, the app's version and the one that last opened. */
internal data class AppOpenSettings(
    val guid: String,
    val version: String,
    val oldVersion: String
)

internal class AppOpenSettingsManager(
    private val appInfo: ClientAppInfo,
    private val preferences: Preferences
) {

    fun getAppOpenSettings(): AppOpenSettings {
        // An empty stored guid counts as none, so it is replaced and saved, and later calls reuse
        // that value.
        val guid = preferences.loadString(KEY_GUID).ifEmpty {
            UUID.randomUUID().toString().also { preferences.saveString(KEY_GUID, it) }
        }
        // On a first run no version is stored yet, so oldVersion equals version.
        return AppOpenSettings(
            guid = guid,
            version = appInfo.versionName,
            oldVersion = preferences.loadString(KEY_VERSION).ifEmpty { appInfo.versionName }
        )
    }

    /** Records a successful app open: its date and the version it ran. */
    fun setUpdateDate() {
        preferences.saveString(KEY_UPDATE_DATE, Date().getFormatted())
        preferences.saveString(KEY_VERSION, appInfo.versionName)
    }

    private companion object {
        const val KEY_GUID = "spk_nstack_guid"
        const val KEY_VERSION = "spk_nstack_old_version"
        const val KEY_UPDATE_DATE = "spk_nstack_update_date"
    }
}
