/*
 * Stand-in for the TogetherAd ad helpers (com.ifmvo.togetherad) and the ad SDKs behind them, which
 * no registry serves and which are not rebuilt here: it keeps the providers the app registers and
 * the ratio it is given, and the helpers show a plain placeholder instead of an ad.
 */
package com.ifmvo.togetherad.core

object TogetherAd {
    /** Provider type ("csj", "gdt", ...) to its ad ids by alias. */
    private val providers = mutableMapOf<String, Map<String, String>>()
    private var ratio: Map<String, Int> = emptyMap()

    fun addProvider(providerType: String, adIds: Map<String, String>) {
        providers[providerType] = adIds
    }

    /**
     * Stored but never read: no provider is chosen by these weights, as TogetherAd does.
     */
    fun setPublicProviderRatio(ratio: Map<String, Int>) {
        this.ratio = ratio
    }

    /** A provider registered for the alias; null when none. */
    internal fun pickProvider(alias: String): String? = providers.filterValues { alias in it }.keys.firstOrNull()
}
