package com.xy.audio.convert.ui.fragment

/**
 * The file-private key avoids clashing with the same name elsewhere in the package.
 */
private const val ARG_URI = "uri"
private const val ARG_convertPojo = "convertPojo"
