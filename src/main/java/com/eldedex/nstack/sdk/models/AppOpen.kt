/*
 * A response envelope that pairs a code and message with the app-open payload.
 */
package com.eldedex.nstack.sdk.models

data class AppOpen(
    val code: Int,
    val message: String,
    val data: AppOpenData,
)
