/*
 * Decides test mode from the env name with a case-insensitive match, so "PRODUCTION" turns it off
 * and an empty or unknown name turns it on.
 */
package com.eldedex.nstack.sdk.models.local

/** The env value from the manifest's meta-data; any env but production runs in test mode. */
class Environment(val name: String) {
    val shouldEnableTestMode: Boolean
        get() = !name.equals("production", ignoreCase = true)
}
