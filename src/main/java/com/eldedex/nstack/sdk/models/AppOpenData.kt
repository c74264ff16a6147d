/*
 * The app-open payload, whose parts all default to null, so any of them may be missing.
 */
package com.eldedex.nstack.sdk.models

data class AppOpenData(
    val app: UApp? = null,
    val channel: UChannel? = null,
    val update: AppUpdate? = null,
    val version: UVersion? = null,
    val dsp : ArrayList<UDsp>? =null,
)
