package com.xy.audio.convert.ui.fragment

/**
 * Keys for this fragment's argument Bundle.
 */
private const val ARG_convertPojo = "convertPojo"
private const val ARG_type = "type"
private const val ARG_URI = "uri"
