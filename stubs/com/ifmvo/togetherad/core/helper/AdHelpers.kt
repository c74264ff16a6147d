/*
 * Stand-ins for TogetherAd's splash and reward helpers (see com.ifmvo.togetherad.core.TogetherAd):
 * no ad is served; a placeholder goes through the listener's steps.
 */
package com.ifmvo.togetherad.core.helper

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.listener.RewardListener
import com.ifmvo.togetherad.core.listener.SplashListener

object AdHelperSplash {
    private const val SHOW_MILLIS = 3000L

    /** Shows a placeholder in the container for a few seconds, then dismisses it. */
    fun show(activity: Activity, alias: String, container: ViewGroup, listener: SplashListener) {
        val provider = TogetherAd.pickProvider(alias) ?: return listener.onAdFailedAll("no provider for $alias")
        listener.onAdStartRequest(provider)
        val placeholder = TextView(activity).apply {
            text = "AD"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
        }
        container.addView(placeholder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Loaded and exposed at once, inside show, where TogetherAd reports these only after the
        // ad network answers.
        listener.onAdLoaded(provider)
        listener.onAdExposure(provider)
        Handler(Looper.getMainLooper()).postDelayed({
            container.removeView(placeholder)
            listener.onAdDismissed(provider)
        }, SHOW_MILLIS)
    }
}

class AdHelperReward(private val activity: Activity, private val alias: String, private val listener: RewardListener) {
    private var loadedProvider: String? = null

    fun load() {
        val provider = TogetherAd.pickProvider(alias) ?: return listener.onAdFailedAll("no provider for $alias")
        listener.onAdStartRequest(provider)
        loadedProvider = provider
        // Called before load returns, whereas TogetherAd calls them later, once the video is
        // fetched.
        listener.onAdLoaded(provider)
        listener.onAdVideoCached(provider)
    }

    /** Plays the loaded placeholder through to its reward; false when nothing is loaded. */
    fun show(): Boolean {
        val provider = loadedProvider ?: return false
        loadedProvider = null
        listener.onAdShow(provider)
        listener.onAdExpose(provider)
        listener.onAdVideoComplete(provider)
        listener.onAdRewardVerify(provider)
        listener.onAdClose(provider)
        return true
    }
}
