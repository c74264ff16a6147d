package com.xy.audio.convert.ui

/**
 * Intent extra keys for WebActivity; UserActivity passes the same strings directly.
 */
const val ARG_URL = "ARG_URL"
const val ARG_TITLE = "ARG_TITLE"
