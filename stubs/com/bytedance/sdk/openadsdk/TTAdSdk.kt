/*
 * Stand-in for the ad SDK's entry point (com.bytedance.sdk.openadsdk), which is not rebuilt here:
 * initialising registers the app's ad slots with the TogetherAd stand-in and reports success.
 */
package com.bytedance.sdk.openadsdk

import com.ifmvo.togetherad.core.TogetherAd

object TTAdSdk {
    interface InitCallback {
        fun success()
        fun fail(code: Int, message: String?)
    }

    /** adIds: each ad slot's alias with its id. */
    fun init(appId: String, adIds: Map<String, String>, callback: InitCallback) {
        TogetherAd.addProvider("csj", adIds)
        callback.success()
    }
}
