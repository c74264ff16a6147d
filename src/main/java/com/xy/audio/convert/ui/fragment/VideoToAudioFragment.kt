package com.xy.audio.convert.ui.fragment

/**
 * These keys are file-private, so ARG_URI does not clash across files.
 */
private const val ARG_PATH = "path"
private const val ARG_URI = "uri"
