/* Stand-ins for TogetherAd's listeners (see com.ifmvo.togetherad.core.TogetherAd). */
package com.ifmvo.togetherad.core.listener

interface SplashListener {
    fun onAdStartRequest(providerType: String) {}
    fun onAdLoaded(providerType: String) {}
    /**
     * The helpers here never call onAdClicked or onAdFailed, only onAdFailedAll.
     */
    fun onAdClicked(providerType: String) {}
    fun onAdExposure(providerType: String) {}
    fun onAdFailed(providerType: String, failedMsg: String?) {}
    fun onAdFailedAll(failedMsg: String?) {}
    fun onAdDismissed(providerType: String) {}
}

interface RewardListener {
    fun onAdStartRequest(providerType: String) {}
    fun onAdFailed(providerType: String, failedMsg: String?) {}
    fun onAdFailedAll(failedMsg: String?) {}
    fun onAdClicked(providerType: String) {}
    fun onAdShow(providerType: String) {}
    fun onAdLoaded(providerType: String) {}
    fun onAdExpose(providerType: String) {}
    fun onAdVideoComplete(providerType: String) {}
    fun onAdVideoCached(providerType: String) {}
    fun onAdRewardVerify(providerType: String) {}
    fun onAdClose(providerType: String) {}
}
