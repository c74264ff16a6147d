/* Stand-in for TogetherAd's splash skip view (see com.ifmvo.togetherad.core.TogetherAd). */
package com.ifmvo.togetherad.core.custom.splashSkip

/**
 * Empty: it builds no skip view, unlike TogetherAd's.
 */
class SplashSkipViewSimple2
