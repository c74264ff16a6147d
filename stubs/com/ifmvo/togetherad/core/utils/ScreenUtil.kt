/* Stand-in for TogetherAd's screen helpers (see com.ifmvo.togetherad.core.TogetherAd). */
package com.ifmvo.togetherad.core.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

object ScreenUtil {
    fun getDisplayMetricsWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
    fun getDisplayMetricsHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}

val Float.dp: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)
