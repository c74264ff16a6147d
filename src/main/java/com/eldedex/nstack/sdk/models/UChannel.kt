/*
 * Immutable record of channel, master, app and platform ids plus login, pay and ad switches.
 */
package com.eldedex.nstack.sdk.models

data class UChannel(
    val id: Long,
    val channelId: Int,
    val masterId: Int,
    val appId: Int,
    val platformId: Int,
    val openLoginFlag: Boolean,
    val openPayFlag: Boolean,
    val openAdFlag: Boolean
)
