package com.xy.audio.convert.view

import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue

val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics

/**
 * Converts dp to px with the system density, e.g. 16.dp at density 3.0 is 48f.
 */
val Float.dp get() = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, this, displayMetrics
)

val Int.dp get() = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), displayMetrics
)
