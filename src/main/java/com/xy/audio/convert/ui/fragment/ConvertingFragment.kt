package com.xy.audio.convert.ui.fragment

/**
 * Keys for this fragment's argument Bundle.
 */
private const val ARG_ConvertPojo = "ConvertPojo"
private const val ARG_PARAM2 = "param2"
