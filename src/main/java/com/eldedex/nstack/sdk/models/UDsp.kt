/*
 * Holds an app id with its ad app id, ad id, alias and platform.
 */
package com.eldedex.nstack.sdk.models

data class UDsp(
    val id: Long,
    val appId: Int,
    val adAppId: String,
    val adId: String,
    val alias: String,
    val platform: String
)
