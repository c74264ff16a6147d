/* Stand-in for TogetherAd's CSJ provider settings (see com.ifmvo.togetherad.core.TogetherAd). */
package com.ifmvo.togetherad.csj.provider

import com.ifmvo.togetherad.core.custom.splashSkip.SplashSkipViewSimple2

object CsjProvider {
    object Splash {
        var customSkipView: SplashSkipViewSimple2? = null
        /**
         * Ignored here; TogetherAd hands this size to CSJ's splash request.
         */
        fun setImageAcceptedSize(width: Int, height: Int) {}
    }
}
