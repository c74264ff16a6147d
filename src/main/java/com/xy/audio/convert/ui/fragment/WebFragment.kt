package com.xy.audio.convert.ui.fragment

/**
 * These keys are public, unlike the sibling files' private ones, so callers elsewhere can use
 * them.
 */
const val ARG_URL = "ARG_URL"
const val ARG_TITLE = "ARG_TITLE"
