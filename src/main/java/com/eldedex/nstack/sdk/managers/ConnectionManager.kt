/*
 * Reports whether the system's active network is connected, using
 * ConnectivityManager.activeNetworkInfo.
 */
package com.eldedex.nstack.sdk.managers

import android.content.Context
import android.net.ConnectivityManager

/** Connected or not, as the system reports it. */
internal class ConnectionManager(context: Context) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * With no active network the safe call gives null, and the == true check turns that into
     * false.
     */
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true
}
