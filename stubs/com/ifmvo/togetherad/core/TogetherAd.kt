/*
 * Stand-in for the TogetherAd ad helpers (com.ifmvo.togetherad) and the ad SDKs behind them, which
 * no registry serves and which are not rebuilt here: it keeps the providers the app registers and
 * their weights, and the helpers show a plain placeholder instead of an ad.
 */
package com.ifmvo.togetherad.core

object TogetherAd {
    /** Provider type ("csj", "gdt", ...) to its ad ids by alias. */
    private val providers = mutableMapOf<String, Map<String, String>>()
    private var ratio: Map<String, Int> = emptyMap()

    fun addProvider(providerType: String, adIds: Map<String, String>) {
        providers[providerType] = adIds
    }

    fun setPublicProviderRatio(ratio: Map<String, Int>) {
        this.ratio = ratio
    }

    /** A provider that serves the alias, by weight (1 each when no ratio was set); null when none. */
    internal fun pickProvider(alias: String): String? {
        val candidates = providers.filterValues { alias in it }.keys
            .associateWith { ratio[it] ?: if (ratio.isEmpty()) 1 else 0 }.filterValues { it > 0 }
        var pick = (Math.random() * candidates.values.sum()).toInt()
        return candidates.entries.firstOrNull { pick -= it.value; pick < 0 }?.key
    }
}
