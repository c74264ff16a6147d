/*
 * Reads the display width and height in pixels from the system-wide display metrics.
 */
package com.xy.audio.convert.util

import android.content.res.Resources

fun getWindowWidth(): Int {
    return Resources.getSystem().displayMetrics.widthPixels
}

fun getWindowHeight(): Int {
    return Resources.getSystem().displayMetrics.heightPixels
}
