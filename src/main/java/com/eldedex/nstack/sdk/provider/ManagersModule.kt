/*
 * Creates the preference-backed managers and gives them all one Preferences over the private
 * "nstack" file.
 */
package com.eldedex.nstack.sdk.provider

import android.content.Context
import com.eldedex.nstack.sdk.managers.AppOpenSettingsManager
import com.eldedex.nstack.sdk.managers.PrefManager
import com.eldedex.nstack.sdk.util.Preferences

internal class ManagersModule(private val nStackModule: NStackModule) {

    /**
     * Lazy, so the file is opened at the first provide call, and every manager built later shares
     * the same instance.
     */
    private val preferences by lazy {
        Preferences(nStackModule.provideContext().getSharedPreferences("nstack", Context.MODE_PRIVATE))
    }

    fun provideAppOpenSettingsManager() =
        AppOpenSettingsManager(nStackModule.provideClientAppInfo(), preferences)

    fun providePrefManager() = PrefManager(preferences)
}
