/*
 * Captures the running app's package name, its version values and the device's model and OS
 * release at construction time.
 */
package com.eldedex.nstack.sdk.models

import android.content.Context
import android.os.Build

class ClientAppInfo(context: Context) {
    val packageName: String = context.packageName
    val versionName: String
    val versionCode: Int
    val deviceName: String = Build.MODEL
    val osVersion: String = Build.VERSION.RELEASE

    init {
        // Flags 0 asks only for basic PackageInfo fields, which include both version values read
        // below.
        val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
        versionName = packageInfo.versionName
        versionCode = packageInfo.versionCode
    }
}
