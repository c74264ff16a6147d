/*
 * Hands out the SDK's context-bound objects and reads its keys from the app's manifest meta-data.
 * Each provide call builds a new object; only provideContext returns the one it holds.
 */
package com.eldedex.nstack.sdk.provider

import android.content.Context
import android.content.pm.PackageManager
import com.eldedex.nstack.sdk.managers.ConnectionManager
import com.eldedex.nstack.sdk.managers.NetworkManager
import com.eldedex.nstack.sdk.models.ClientAppInfo
import com.eldedex.nstack.sdk.util.extensions.ContextWrapper

/** The app's keys, from the manifest's meta-data. */
internal data class NStackMeta(
    val appIdKey: String,
    val appChannelIdKey: String,
    val apiKey: String,
    val env: String
)

internal class NStackModule(private val context: Context) {

    fun provideNStackMeta(): NStackMeta {
        // metaData is null when the application declares no meta-data, and read then treats every
        // key as missing.
        val metaData = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        // A missing key yields an empty string, and toString turns a value stored as a number,
        // such as 42, into "42".
        fun read(key: String) = metaData?.get(key)?.toString() ?: ""
        return NStackMeta(read(META_APP_ID), read(META_CHANNEL_ID), read(META_API_KEY), read(META_ENV))
    }

    fun provideClientAppInfo() = ClientAppInfo(context)

    fun provideConnectionManager() = ConnectionManager(context)

    fun provideContextWrapper() = ContextWrapper(context)

    fun provideNetworkManager() = NetworkManager()

    fun provideContext(): Context = context

    /**
     * These names must match the manifest's meta-data entries exactly.
     */
    private companion object {
        const val META_APP_ID = "com.eldedex.nstack.sdk.APP_ID"
        const val META_CHANNEL_ID = "com.eldedex.nstack.sdk.CHANNEL_ID"
        const val META_API_KEY = "com.eldedex.nstack.sdk.API_KEY"
        const val META_ENV = "com.eldedex.nstack.sdk.ENV"
    }
}
